/*
 * Each MapFragment field is looked up by id in the source view and must exist, or construction
 * fails. The two clickable views are also held here, so unbind can still detach their listeners
 * after clearing the fragment's fields.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

/**
 * Binds MapFragment's views and the tick and pin click handlers; unbind() undoes all of it.
 */
public class MapFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MapFragment target;

  private View rightTick;

  private View pinLocChanged;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout.
    target.resultText = Utils.findRequiredViewAsType(source, R.id.dragg_result, "field 'resultText'", TextView.class);
    target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", Switch.class);
    target.markerImg = Utils.findRequiredView(source, R.id.marker_img, "field 'markerImg'");
    view = Utils.findRequiredView(source, R.id.right_tick, "field 'rightTick' and method 'tickClick'");
    target.rightTick = view;
    rightTick = view;
    // DebouncingOnClickListener ignores clicks that follow another too closely, so a double tap
    // calls tickClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tickClick(v);
      }
    });
    target.bounceImg = Utils.findRequiredView(source, R.id.bounce_img, "field 'bounceImg'");
    target.circleView = Utils.findRequiredView(source, R.id.circleView, "field 'circleView'");
    target.transparentView = Utils.findRequiredView(source, R.id.transparentView, "field 'transparentView'");
    view = Utils.findRequiredView(source, R.id.pin_loc_changed, "field 'pinLocChanged' and method 'pinLocChangeClick'");
    target.pinLocChanged = view;
    pinLocChanged = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pinLocChangeClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultText = null;
    target.switchView = null;
    target.markerImg = null;
    target.rightTick = null;
    target.bounceImg = null;
    target.circleView = null;
    target.transparentView = null;
    target.pinLocChanged = null;

    // The local copies are used because the fragment's own fields were just nulled.
    rightTick.setOnClickListener(null);
    rightTick = null;
    pinLocChanged.setOnClickListener(null);
    pinLocChanged = null;

    // The base class unbinds last, after this class's fields are cleared.
    super.unbind();
  }
}
