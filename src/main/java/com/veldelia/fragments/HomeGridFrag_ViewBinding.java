/*
 * Binds HomeGridFrag's empty view, recycler, logo, empty text, refresh layout, go-global view,
 * reconnect row and reconnect icon from the inflated layout. Taps on go_global and reconnect_ll
 * are routed to goGlobalClick and reconnectClick through debouncing listeners, which also drop a
 * tap that comes too soon after another. unbind nulls every one of these fields. The fragment's
 * null checks on views, such as in the banner loop and showEmptyMessage, depend on that after the
 * view is gone.
 */
package com.veldelia.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;
import com.veldelia.pulltorefresh.CircleRefreshLayout;

/**
 * Binds HomeGridFrag's views and click handlers. The binding keeps the fragment until unbind.
 */
public class HomeGridFrag_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null after unbind; a second unbind then throws.
   */
  private HomeGridFrag target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners.
   */
  private View goGlobalButton;

  private View reconnectButton;

  public HomeGridFrag_ViewBinding(final HomeGridFrag target, View source) {
    super(target, source);

    this.target = target;

    // Stored as a plain View, so no type check is made.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_ll, "field 'emptyView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CircleRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.go_global, "field 'goGlobalView' and method 'goGlobalClick'");
    target.goGlobalView = view;
    goGlobalButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goGlobalClick();
      }
    });
    // One lookup fills both the reconnectLl field and the click route, so both always refer to the
    // same view.
    view = Utils.findRequiredView(source, R.id.reconnect_ll, "field 'reconnectLl' and method 'reconnectClick'");
    target.reconnectLl = view;
    reconnectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reconnectClick();
      }
    });
    target.reconnectImg = Utils.findRequiredViewAsType(source, R.id.reconnect_img, "field 'reconnectImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeGridFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the state check above catches a repeated unbind.
    this.target = null;

    target.emptyView = null;
    target.recyclerView = null;
    target.logoImage = null;
    target.emptyTv = null;
    target.refreshLayout = null;
    target.goGlobalView = null;
    target.reconnectLl = null;
    target.reconnectImg = null;

    // Removing the listeners drops their hold on the fragment.
    goGlobalButton.setOnClickListener(null);
    goGlobalButton = null;
    reconnectButton.setOnClickListener(null);
    reconnectButton = null;

    super.unbind();
  }
}
