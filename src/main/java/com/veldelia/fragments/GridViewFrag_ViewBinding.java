/*
 * Binds GridViewFrag's recycler, banner image, refresh layout and go-global view, and routes taps
 * on the banner and go-global views to bannerClick and goGlobalClick. unbind clears those fields
 * and listeners once, then runs the base unbind.
 */
package com.veldelia.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;
import com.veldelia.pulltorefresh.CircleRefreshLayout;

public class GridViewFrag_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private GridViewFrag target;

  private View bannerButton;

  private View goGlobalButton;

  public GridViewFrag_ViewBinding(final GridViewFrag target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click handler; castView then checks that it is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.banner_img, "field 'bannerImg' and method 'bannerClick'");
    target.bannerImg = Utils.castView(view, R.id.banner_img, "field 'bannerImg'", ImageView.class);
    bannerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bannerClick(v);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CircleRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.go_global, "field 'goGlobalView' and method 'goGlobalClick'");
    // Kept as a plain View, so no type check is needed.
    target.goGlobalView = view;
    goGlobalButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goGlobalClick();
      }
    });
  }

  @Override
  public void unbind() {
    GridViewFrag target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.bannerImg = null;
    target.refreshLayout = null;
    target.goGlobalView = null;

    // Removing the listeners drops their references to the fragment.
    bannerButton.setOnClickListener(null);
    bannerButton = null;
    goGlobalButton.setOnClickListener(null);
    goGlobalButton = null;

    super.unbind();
  }
}
