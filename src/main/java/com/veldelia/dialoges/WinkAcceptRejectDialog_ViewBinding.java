/*
 * Binds the two image views, the progress overlay and three click targets of
 * WinkAcceptRejectDialog on top of BaseFullDialog_ViewBinding. accept_tv, reject_tv and cross_img
 * are routed to acceptClick, rejectClick and crossImgClick. unbind clears the three fields,
 * removes the three listeners, then calls the base unbind.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;
import com.veldelia.view.RoundedImageView;

public class WinkAcceptRejectDialog_ViewBinding extends BaseFullDialog_ViewBinding {
  private WinkAcceptRejectDialog target;

  private View acceptView;

  private View rejectView;

  private View crossView;

  public WinkAcceptRejectDialog_ViewBinding(WinkAcceptRejectDialog target, View source) {
    // Base-class fields are bound before this class's lookups.
    super(target, source);

    this.target = target;

    View view;
    // Each typed lookup throws if its view is missing or has a different type, so a layout without
    // these views fails at bind time.
    target.userImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'userImg'", RoundedImageView.class);
    target.otherUserImg = Utils.findRequiredViewAsType(source, R.id.other_user_img, "field 'otherUserImg'", RoundedImageView.class);
    target.progressLL = Utils.findRequiredViewAsType(source, R.id.progress_ll, "field 'progressLL'", FrameLayout.class);
    // Each click view gets ButterKnife's debouncing listener, which drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.accept_tv, "method 'acceptClick'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.acceptClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reject_tv, "method 'rejectClick'");
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rejectClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cross_img, "method 'crossImgClick'");
    crossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.crossImgClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WinkAcceptRejectDialog target = this.target;
    // Only one unbind is allowed; after target is cleared, a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImg = null;
    target.otherUserImg = null;
    // Clearing progressLL is what makes requestCallback ignore results that arrive after
    // unbinding.
    target.progressLL = null;

    // Removing the listeners stops the views from calling the dialog after it closes.
    acceptView.setOnClickListener(null);
    acceptView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;
    crossView.setOnClickListener(null);
    crossView = null;

    // The base bindings are released last.
    super.unbind();
  }
}
