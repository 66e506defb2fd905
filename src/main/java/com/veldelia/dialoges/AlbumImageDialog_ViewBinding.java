/*
 * Binds AlbumImageDialog's fields and click handlers to views found by id in the source view, on
 * top of the base dialog's bindings. unbind undoes this once and fails on a second call.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class AlbumImageDialog_ViewBinding extends BaseFullDialog_ViewBinding {
  private AlbumImageDialog target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View viewMakeProfile;

  private View viewCross;

  private View viewRemove;

  public AlbumImageDialog_ViewBinding(AlbumImageDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the id is missing or has the wrong type; the string names the
    // field in that error.
    target.picImg = Utils.findRequiredViewAsType(source, R.id.pic, "field 'picImg'", ImageView.class);
    target.btnLayout = Utils.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
    view = Utils.findRequiredView(source, R.id.make_profile_tv, "field 'makeProfileTv' and method 'makeProfileClick'");
    target.makeProfileTv = view;
    viewMakeProfile = view;
    // ButterKnife's debouncing listener ignores further clicks until it resets on the main thread,
    // so a double tap sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeProfileClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cross_img, "method 'crossClick'");
    viewCross = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.crossClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_tv, "method 'removeClick'");
    viewRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumImageDialog target = this.target;
    // A second call throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are what AlbumImageDialog.onSuccess checks through picImg to ignore late
    // responses.
    target.picImg = null;
    target.btnLayout = null;
    target.makeProfileTv = null;

    viewMakeProfile.setOnClickListener(null);
    viewMakeProfile = null;
    viewCross.setOnClickListener(null);
    viewCross = null;
    viewRemove.setOnClickListener(null);
    viewRemove = null;

    // The base bindings are released last, after this class has cleared its own.
    super.unbind();
  }
}
