/*
 * Binds BaseBottomDialog's optional progress panel from the inflated view and clears it again on
 * unbind. The lookup uses findViewById, so a layout without progress_ll leaves the field null
 * instead of failing; unbind throws if called a second time.
 */
package com.veldelia.dialoges;

import android.view.View;

import butterknife.Unbinder;

import com.veldelia.R;

public class BaseBottomDialog_ViewBinding implements Unbinder {
  private BaseBottomDialog target;

  public BaseBottomDialog_ViewBinding(BaseBottomDialog target, View source) {
    this.target = target;

    target.progressFl = source.findViewById(R.id.progress_ll);
  }

  @Override
  public void unbind() {
    BaseBottomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressFl = null;
  }
}
