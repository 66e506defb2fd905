/*
 * Binds AlbumFrag's two carousels, their add buttons, the empty placeholders and the close button
 * by id. It routes the three clicks to plusImgClick, plusVideoClick and closeBtnClick, passing the
 * clicked view. unbind clears the fragment's fields and removes the listeners before the
 * superclass releases its own bindings, and it may be called only once.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;
import com.veldelia.view.CourselViewPager;

public class AlbumFrag_ViewBinding extends BaseFragment_ViewBinding {
  private AlbumFrag target;

  private View viewPlusImg;

  private View viewPlusVideo;

  /**
   * The close button is kept only here, since the fragment has no field for it, so unbind can
   * still remove its listener.
   */
  private View viewCloseBtn;

  public AlbumFrag_ViewBinding(final AlbumFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.imgViewpager = Utils.findRequiredViewAsType(source, R.id.img_viewpager, "field 'imgViewpager'", CourselViewPager.class);
    view = Utils.findRequiredView(source, R.id.plus_img, "field 'plusImg' and method 'plusImgClick'");
    target.plusImg = view;
    viewPlusImg = view;
    // Clicks that arrive before the re-enable task posted by an earlier debounced click has run
    // are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.plusImgClick(clicked);
      }
    });
    target.videoViewpager = Utils.findRequiredViewAsType(source, R.id.video_viewpager, "field 'videoViewpager'", CourselViewPager.class);
    view = Utils.findRequiredView(source, R.id.plus_video, "field 'plusVideo' and method 'plusVideoClick'");
    target.plusVideo = view;
    viewPlusVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.plusVideoClick(clicked);
      }
    });
    target.videoEmpty = Utils.findRequiredViewAsType(source, R.id.video_empty, "field 'videoEmpty'", ImageView.class);
    target.imageEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'imageEmpty'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeBtnClick'");
    viewCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeBtnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumFrag target = this.target;
    // target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgViewpager = null;
    target.plusImg = null;
    target.videoViewpager = null;
    target.plusVideo = null;
    target.videoEmpty = null;
    target.imageEmpty = null;

    viewPlusImg.setOnClickListener(null);
    viewPlusImg = null;
    viewPlusVideo.setOnClickListener(null);
    viewPlusVideo = null;
    viewCloseBtn.setOnClickListener(null);
    viewCloseBtn = null;

    super.unbind();
  }
}
