/*
 * ButterKnife binding for WinkDialog. The constructor finds the two photo views and the progress
 * overlay in the inflated layout and wires five clickable views to the dialog's click methods.
 * unbind undoes all of it: each field set here is nulled again, which is why the dialog checks
 * progressLl for null before using it.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;
import com.veldelia.view.RoundedImageView;

public class WinkDialog_ViewBinding extends BaseFullDialog_ViewBinding {
  private WinkDialog target;

  /**
   * These five views are kept only so that unbind can remove the listeners set on them.
   */
  private View callTv;

  private View chatTv;

  private View dateTv;

  private View keepLookingTv;

  private View crossImg;

  public WinkDialog_ViewBinding(final WinkDialog target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout without these views fails at bind time rather than at first use.
    target.userImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'userImg'", RoundedImageView.class);
    target.otherUserImg = Utils.findRequiredViewAsType(source, R.id.other_user_img, "field 'otherUserImg'", RoundedImageView.class);
    target.progressLl = Utils.findRequiredViewAsType(source, R.id.progress_ll, "field 'progressLl'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.call_tv, "method 'callClick'");
    callTv = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // handled, so a quick double tap calls callClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.callClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_tv, "method 'msgClick'");
    chatTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.msgClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_tv, "method 'dateClick'");
    dateTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dateClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.keep_looking_tv, "method 'keepLookingClick'");
    keepLookingTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.keepLookingClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cross_img, "method 'crossImgClick'");
    crossImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.crossImgClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WinkDialog target = this.target;
    // A second unbind fails fast, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImg = null;
    target.otherUserImg = null;
    target.progressLl = null;

    callTv.setOnClickListener(null);
    callTv = null;
    chatTv.setOnClickListener(null);
    chatTv = null;
    dateTv.setOnClickListener(null);
    dateTv = null;
    keepLookingTv.setOnClickListener(null);
    keepLookingTv = null;
    crossImg.setOnClickListener(null);
    crossImg = null;

    // The parent binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
