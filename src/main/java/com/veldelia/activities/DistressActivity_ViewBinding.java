/*
 * Connects a DistressActivity to its layout. Each of the three buttons is looked up by id, cast to
 * FrameLayout and stored in the activity's field. Each also gets a debounced click listener that
 * calls the matching click method. unbind clears the fields and listeners, and throws if called a
 * second time.
 */
package com.veldelia.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class DistressActivity_ViewBinding implements Unbinder {
  private DistressActivity target;

  /**
   * These views are kept apart from the activity fields so unbind can still detach the listeners
   * after those fields are nulled.
   */
  private View policeView;

  private View callView;

  private View smsView;

  public DistressActivity_ViewBinding(final DistressActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.d_police, "field 'policeImg' and method 'policeClick'");
    // The same view serves as both field and click target. castView fails with the field
    // description if the view at that id is not a FrameLayout.
    target.policeImg = Utils.castView(view, R.id.d_police, "field 'policeImg'", FrameLayout.class);
    policeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.policeClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.d_call, "field 'callImg' and method 'callClick'");
    target.callImg = Utils.castView(view, R.id.d_call, "field 'callImg'", FrameLayout.class);
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.callClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.d_sms, "field 'smsImg' and method 'smsClick'");
    target.smsImg = Utils.castView(view, R.id.d_sms, "field 'smsImg'", FrameLayout.class);
    smsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.smsClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DistressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.policeImg = null;
    target.callImg = null;
    target.smsImg = null;

    policeView.setOnClickListener(null);
    policeView = null;
    callView.setOnClickListener(null);
    callView = null;
    smsView.setOnClickListener(null);
    smsView = null;
  }
}
