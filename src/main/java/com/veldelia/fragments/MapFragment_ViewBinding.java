package com.veldelia.fragments;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.a.b_2;

import com.veldelia.R;

/**
 * Binds MapFragment's views and the tick and pin click handlers; a() undoes all of it.
 */
public class MapFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MapFragment target;

  private View rightTick;

  private View pinLocChanged;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.resutText = b_2.b(source, R.id.dragg_result, "field 'resutText'", TextView.class);
    target.switchView = b_2.b(source, R.id.switch_view, "field 'switchView'", Switch.class);
    target.markerImg = b_2.a(source, R.id.marker_img, "field 'markerImg'");
    view = b_2.a(source, R.id.right_tick, "field 'rightTick' and method 'tickClick'");
    target.rightTick = view;
    // The view is also kept here so its listener can be cleared after the target's fields are
    // nulled.
    rightTick = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.tickClick(v);
      }
    });
    target.bounceImg = b_2.a(source, R.id.bounce_img, "field 'bounceImg'");
    target.circleView = b_2.a(source, R.id.circleView, "field 'circleView'");
    target.transparentView = b_2.a(source, R.id.transparentView, "field 'transparentView'");
    view = b_2.a(source, R.id.pin_loc_changed, "field 'pinLocChanged' and method 'pinLocChangeClick'");
    target.pinLocChanged = view;
    pinLocChanged = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.pinLocChangeClick(v);
      }
    });
  }

  @Override
  public void a() {
    MapFragment target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resutText = null;
    target.switchView = null;
    target.markerImg = null;
    target.rightTick = null;
    target.bounceImg = null;
    target.circleView = null;
    target.transparentView = null;
    target.pinLocChanged = null;

    // Listeners are detached so the views no longer call back into the fragment.
    rightTick.setOnClickListener(null);
    rightTick = null;
    pinLocChanged.setOnClickListener(null);
    pinLocChanged = null;

    super.a();
  }
}
