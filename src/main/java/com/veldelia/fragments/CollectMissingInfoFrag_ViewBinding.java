/*
 * Binding for CollectMissingInfoFrag on top of BaseFragment_ViewBinding: it fills the form's views
 * and wires four debounced clicks for the image, date of birth, continue and back, keeping each
 * clicked view so unbind can detach its listener. Every lookup here is required, so a layout
 * missing any of these ids fails when binding.
 */
package com.veldelia.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class CollectMissingInfoFrag_ViewBinding extends BaseFragment_ViewBinding {
  private CollectMissingInfoFrag target;

  private View viewUserImg;

  private View viewDob;

  private View viewBack;

  private View viewContinue;

  @UiThread
  public CollectMissingInfoFrag_ViewBinding(final CollectMissingInfoFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // user_img is both a field and a click target, so it is found once, cast for the field, and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.user_img, "field 'userImg' and method 'imgClick'");
    target.userImg = Utils.castView(view, R.id.user_img, "field 'userImg'", ImageView.class);
    viewUserImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgClick(v);
      }
    });
    target.imageLoder = Utils.findRequiredViewAsType(source, R.id.image_loder, "field 'imageLoder'", ProgressBar.class);
    target.nameIL = Utils.findRequiredViewAsType(source, R.id.name_input_layout, "field 'nameIL'", TextInputLayout.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.emailIL = Utils.findRequiredViewAsType(source, R.id.email_input_layout, "field 'emailIL'", TextInputLayout.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.radioGp = Utils.findRequiredViewAsType(source, R.id.radio_gp, "field 'radioGp'", RadioGroup.class);
    target.maleRadioBt = Utils.findRequiredViewAsType(source, R.id.male_radio, "field 'maleRadioBt'", RadioButton.class);
    target.femaleRadioBt = Utils.findRequiredViewAsType(source, R.id.female_radio, "field 'femaleRadioBt'", RadioButton.class);
    target.dobIL = Utils.findRequiredViewAsType(source, R.id.dob_input_layout, "field 'dobIL'", TextInputLayout.class);
    // Same pattern as user_img; the click opens the date picker through dobClick.
    view = Utils.findRequiredView(source, R.id.dob_et, "field 'dobEt' and method 'dobClick'");
    target.dobEt = Utils.castView(view, R.id.dob_et, "field 'dobEt'", EditText.class);
    viewDob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dobClick(v);
      }
    });
    target.refEt = Utils.findRequiredViewAsType(source, R.id.ref_et, "field 'refEt'", EditText.class);
    // continueTv and back only take clicks; no fragment field holds them.
    view = Utils.findRequiredView(source, R.id.continueTv, "method 'continueClick'");
    viewContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continueClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'backClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // backClick takes no View, so the clicked view is not passed on.
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectMissingInfoFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled fields are what the fragment's null checks on imageLoder, userImg and nameEt detect
    // after the view is destroyed.
    target.userImg = null;
    target.imageLoder = null;
    target.nameIL = null;
    target.nameEt = null;
    target.emailIL = null;
    target.emailEt = null;
    target.radioGp = null;
    target.maleRadioBt = null;
    target.femaleRadioBt = null;
    target.dobIL = null;
    target.dobEt = null;
    target.refEt = null;

    // Each of the four listeners is removed before its stored view is dropped.
    viewUserImg.setOnClickListener(null);
    viewUserImg = null;
    viewDob.setOnClickListener(null);
    viewDob = null;
    viewContinue.setOnClickListener(null);
    viewContinue = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // Runs last to clear the base fields emptyLL and progressFl.
    super.unbind();
  }
}
