/*
 * Connects MyFrag to its layout: each of the three tab TextViews routes debounced clicks to
 * connClick, giftClick or dateClick, and view_pager is bound as a ViewPager. Each required lookup
 * throws if its view is missing, and castView throws if the view is not a TextView. unbind clears
 * the fragment's fields, detaches the three listeners and then unbinds the base binding, and it
 * may run only once.
 */
package com.veldelia.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class MyFrag_ViewBinding extends BaseFragment_ViewBinding {
  private MyFrag target;

  /**
   * The raw tab views are kept so unbind can detach their click listeners.
   */
  private View connImgView;

  private View giftImgView;

  private View dateImgView;

  public MyFrag_ViewBinding(final MyFrag target, View source) {
    super(target, source);

    this.target = target;

    View view = Utils.findRequiredView(source, R.id.my_conn_img, "field 'myConnImg' and method 'connClick'");
    target.myConnImg = Utils.castView(view, R.id.my_conn_img, "field 'myConnImg'", TextView.class);
    connImgView = view;
    // Debounced, so a second click in quick succession is ignored and a double tap switches tabs
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_gift_img, "field 'myGiftImg' and method 'giftClick'");
    target.myGiftImg = Utils.castView(view, R.id.my_gift_img, "field 'myGiftImg'", TextView.class);
    giftImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giftClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_date_img, "field 'myDateImg' and method 'dateClick'");
    target.myDateImg = Utils.castView(view, R.id.my_date_img, "field 'myDateImg'", TextView.class);
    dateImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyFrag target = this.target;
    // Clearing target first makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myConnImg = null;
    target.myGiftImg = null;
    target.myDateImg = null;
    target.viewPager = null;

    connImgView.setOnClickListener(null);
    connImgView = null;
    giftImgView.setOnClickListener(null);
    giftImgView = null;
    dateImgView.setOnClickListener(null);
    dateImgView = null;

    super.unbind();
  }
}
