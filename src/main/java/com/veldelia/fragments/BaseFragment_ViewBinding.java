/*
 * ButterKnife binding for BaseFragment: the constructor fills emptyLL as optional and progressFl
 * with plain findViewById, so either may stay null, and unbind nulls both. Subclass bindings run
 * this constructor first and this unbind last; a second unbind throws IllegalStateException.
 */
package com.veldelia.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldelia.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.emptyLL = Utils.findOptionalViewAsType(source, R.id.empty_layout, "field 'emptyLL'", LinearLayout.class);
    target.progressFl = source.findViewById(R.id.progress_ll);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLL = null;
    target.progressFl = null;
  }
}
