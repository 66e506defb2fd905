/*
 * Binds SharePostFrag's pager and description text, and wires its link, Facebook, Twitter and more
 * buttons to the matching click methods; unbind undoes all of it. Lookups fail at once when an id
 * is missing or has the wrong type. Each button goes through a debouncing listener. The Facebook
 * and Twitter handlers receive the clicked view, while linkClick and moreClick take no argument.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;
import com.veldelia.view.CourselViewPager;

public class SharePostFrag_ViewBinding extends BaseFragment_ViewBinding {
  private SharePostFrag target;

  /**
   * The four button views are kept only so unbind can remove their listeners.
   */
  private View linkView;

  private View facebookView;

  private View twitterView;

  private View moreView;

  public SharePostFrag_ViewBinding(final SharePostFrag target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CourselViewPager.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    // One local variable is reused for each button lookup; each listener is set before the next
    // lookup replaces the variable.
    View view;
    view = Utils.findRequiredView(source, R.id.link, "method 'linkClick'");
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.linkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook, "method 'facebookClick'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.facebookClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter, "method 'twitterClick'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.twitterClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'moreClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.moreClick();
      }
    });
  }

  @Override
  public void unbind() {
    SharePostFrag target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.descTv = null;

    // Removing the listeners before super.unbind stops later clicks from reaching the fragment
    // after its fields are cleared.
    linkView.setOnClickListener(null);
    linkView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    moreView.setOnClickListener(null);
    moreView = null;

    super.unbind();
  }
}
