package com.veldelia.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldelia.R;

public class NavDrawerActivity_ViewBinding implements Unbinder {
  private NavDrawerActivity target;

  /**
   * Looks up R.id.container in the given view as a required view and stores it in the activity's
   * field.
   */
  public NavDrawerActivity_ViewBinding(NavDrawerActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  public void unbind() {
    NavDrawerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
