/*
 * Connects BaseFullDialog's optional progress view and toolbar to an inflated layout, and clears
 * them again when unbind is called.
 */
package com.veldelia.dialoges;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldelia.R;

/**
 * Binding for BaseFullDialog
 */
public class BaseFullDialog_ViewBinding implements Unbinder {
  private BaseFullDialog target;

  public BaseFullDialog_ViewBinding(BaseFullDialog target, View source) {
    this.target = target;

    // Both lookups tolerate absence, so either field can stay null when the layout lacks that
    // view.
    target.progressFl = source.findViewById(R.id.progress_ll);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseFullDialog target = this.target;
    // A second unbind throws, so each binding may be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressFl = null;
    target.toolbar = null;
  }
}
