/*
 * Connects ImageChooserDialog to its inflated layout. The constructor finds the camera and gallery
 * views, stores the camera view in cameraTV and sends clicks on each to cameraClick or
 * galleryClick. unbind reverses every step, and the dialog calls it from onDismiss through the
 * Unbinder it keeps.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class ImageChooserDialog_ViewBinding implements Unbinder {
  private ImageChooserDialog target;

  private View cameraView;

  private View galleryView;

  public ImageChooserDialog_ViewBinding(ImageChooserDialog target, View source) {
    this.target = target;

    View view;
    // Throws if camera_tv is missing, with a message that names both the field and the click
    // method that need it.
    view = Utils.findRequiredView(source, R.id.camera_tv, "field 'cameraTV' and method 'cameraClick'");
    target.cameraTV = Utils.castView(view, R.id.camera_tv, "field 'cameraTV'", TextView.class);
    cameraView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one quick double tap does
    // not report the choice twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cameraClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_tv, "method 'galleryClick'");
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.galleryClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImageChooserDialog target = this.target;
    // Unbinding works only once: target is cleared before the views, so a second call always
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraTV = null;

    // Removing the listeners stops the views from holding a reference to the dialog after it
    // closes.
    cameraView.setOnClickListener(null);
    cameraView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
  }
}
