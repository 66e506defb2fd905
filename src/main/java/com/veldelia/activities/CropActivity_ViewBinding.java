/*
 * Connects a CropActivity to its layout. The crop view and progress view are looked up by id and
 * assigned to its fields, and four buttons get debounced click listeners that call pickImage,
 * rotateLeft, rotateRight and buttonDone. Each required lookup fails with its description string
 * if the id is missing. unbind clears the fields and listeners, and a second call throws.
 */
package com.veldelia.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.isseiaoki.simplecropview.CropImageView;
import com.veldelia.R;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  /**
   * The button views are kept here only so unbind can detach their listeners, since the activity
   * holds no field for them.
   */
  private View pickImageView;

  private View rotateLeftView;

  private View rotateRightView;

  private View doneView;

  public CropActivity_ViewBinding(final CropActivity target, View source) {
    this.target = target;

    View view;
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
    target.progressL = Utils.findRequiredView(source, R.id.progress_l, "field 'progressL'");
    view = Utils.findRequiredView(source, R.id.buttonPickImage, "method 'pickImage'");
    pickImageView = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable post runs, which
    // filters out rapid repeat taps on the same or another bound button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pickImage(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRotateLeft, "method 'rotateLeft'");
    rotateLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.rotateLeft(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRotateRight, "method 'rotateRight'");
    rotateRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.rotateRight(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDone, "method 'buttonDone'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonDone(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail fast instead of clearing an activity that
    // was already released.
    this.target = null;

    target.mCropView = null;
    target.progressL = null;

    pickImageView.setOnClickListener(null);
    pickImageView = null;
    rotateLeftView.setOnClickListener(null);
    rotateLeftView = null;
    rotateRightView.setOnClickListener(null);
    rotateRightView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
