/*
 * Connects the two views of SettingsNewFrag's layout to its fields and clears them again. The
 * constructor looks up the tab strip and the pager by id and fails if either is missing or has the
 * wrong type; unbind nulls both fields, then hands on to the base binding.
 */
package com.veldelia.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.veldelia.R;

public class SettingsNewFrag_ViewBinding extends BaseFragment_ViewBinding {
  private SettingsNewFrag target;

  public SettingsNewFrag_ViewBinding(SettingsNewFrag target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SettingsNewFrag target = this.target;
    // A second unbind finds target already null and throws, since the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    super.unbind();
  }
}
