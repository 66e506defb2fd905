/*
 * Binds AlbumItemFrag's image and play overlay by id and sends taps on the image to itemClick.
 * unbind clears both fields and the listener, and it may run only once.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class AlbumItemFrag_ViewBinding extends BaseFragment_ViewBinding {
  private AlbumItemFrag target;

  private View viewImage;

  public AlbumItemFrag_ViewBinding(final AlbumItemFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image, "field 'imageView' and method 'itemClick'");
    // The image is both a field and a click target, so it is found once as a plain view and then
    // cast; the cast throws if the view is not an ImageView.
    target.imageView = Utils.castView(view, R.id.image, "field 'imageView'", ImageView.class);
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.itemClick(clicked);
      }
    });
    target.playImgView = Utils.findRequiredViewAsType(source, R.id.play_img, "field 'playImgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumItemFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.playImgView = null;

    // The listener is removed through the kept reference, because target's fields are already
    // nulled at this point.
    viewImage.setOnClickListener(null);
    viewImage = null;

    super.unbind();
  }
}
