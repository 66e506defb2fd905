/*
 * Binds InviteBannerItemFrag's thumbnail and play icon and routes thumbnail taps to itemClick
 * through a debouncing listener. unbind clears both fields and the listener once, then runs the
 * base unbind.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class InviteBannerItemFrag_ViewBinding extends BaseFragment_ViewBinding {
  private InviteBannerItemFrag target;

  private View imageButton;

  public InviteBannerItemFrag_ViewBinding(final InviteBannerItemFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the imageView field and the click route; castView then checks that it
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.image, "field 'imageView' and method 'itemClick'");
    target.imageView = Utils.castView(view, R.id.image, "field 'imageView'", ImageView.class);
    imageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    target.playImgView = Utils.findRequiredViewAsType(source, R.id.play_img, "field 'playImgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    InviteBannerItemFrag target = this.target;
    // A second unbind is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.playImgView = null;

    // Removing the listener drops its reference to the fragment.
    imageButton.setOnClickListener(null);
    imageButton = null;

    super.unbind();
  }
}
