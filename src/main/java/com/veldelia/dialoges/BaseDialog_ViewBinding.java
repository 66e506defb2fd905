/*
 * Binds BaseDialog's optional progress panel from the inflated view and clears it on unbind.
 * findViewById returns null when the layout lacks progress_ll, so the field simply stays null; a
 * second unbind throws.
 */
package com.veldelia.dialoges;

import android.view.View;

import butterknife.Unbinder;

import com.veldelia.R;

public class BaseDialog_ViewBinding implements Unbinder {
  private BaseDialog target;

  public BaseDialog_ViewBinding(BaseDialog target, View source) {
    this.target = target;

    target.progressFl = source.findViewById(R.id.progress_ll);
  }

  @Override
  public void unbind() {
    BaseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressFl = null;
  }
}
