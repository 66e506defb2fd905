/*
 * Looks up the signup screen's views in the inflated layout, assigns them to SignupFrag's fields
 * and wires four click handlers to its methods. unbind reverses this by clearing every field and
 * detaching each listener, and it can run only once per binding.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class SignupFrag_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared in unbind; null marks the bindings as already released.
   */
  private SignupFrag target;

  /**
   * Views with a click listener are kept so unbind can detach their listeners.
   */
  private View signupView;

  private View dobCalView;

  private View checkboxTvView;

  private View loginBackView;

  public SignupFrag_ViewBinding(final SignupFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has another type, so the
    // fragment's layout must contain all of these views.
    target.signupNameEt = Utils.findRequiredViewAsType(source, R.id.signup_name_et, "field 'signupNameEt'", EditText.class);
    target.signupEmailEt = Utils.findRequiredViewAsType(source, R.id.signup_email_et, "field 'signupEmailEt'", EditText.class);
    target.signupDobTv = Utils.findRequiredViewAsType(source, R.id.signup_dob, "field 'signupDobTv'", TextView.class);
    target.genderSpin = Utils.findRequiredViewAsType(source, R.id.gender_spin, "field 'genderSpin'", Spinner.class);
    target.signupPasswordEt = Utils.findRequiredViewAsType(source, R.id.signup_password_et, "field 'signupPasswordEt'", EditText.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_wink_image, "field 'logoImage'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.signup_tv, "method 'signupClick'");
    signupView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap on
    // sign up sends a single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.signupClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dob_cal, "method 'dobCalClick'");
    dobCalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.dobCalClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_tv, "method 'checkboxTvClick'");
    checkboxTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.checkboxTvClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_back, "method 'backClick'");
    loginBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.backClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SignupFrag target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signupNameEt = null;
    target.signupEmailEt = null;
    target.signupDobTv = null;
    target.genderSpin = null;
    target.signupPasswordEt = null;
    target.logoImage = null;
    target.checkbox = null;

    signupView.setOnClickListener(null);
    signupView = null;
    dobCalView.setOnClickListener(null);
    dobCalView = null;
    checkboxTvView.setOnClickListener(null);
    checkboxTvView = null;
    loginBackView.setOnClickListener(null);
    loginBackView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
