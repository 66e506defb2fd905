/*
 * Binds LoginFragment's views and click handlers. The constructor runs the base binding first,
 * then looks up each required view by id, assigns it to the fragment's field and attaches a
 * debouncing listener that forwards to the matching handler. Views with both a field and a handler
 * are found once and cast, so one lookup serves both. Each clickable view is also kept in a field
 * here so unbind can detach its listener. unbind clears everything this class set and then calls
 * the base unbind, mirroring the constructor's order.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class LoginFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null by unbind; a second unbind finds it null and throws.
     */
    private LoginFragment target;

    /**
     * Kept only so unbind can remove the click listeners attached in the constructor.
     */
    private View fbView;
    private View signupView;
    private View signupLoginView;
    private View forgetView;
    private View loginView;
    private View dobCalView;
    private View locView;
    private View checkboxTvView;

    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing view or one of the wrong type fails with an exception whose text includes the
        // description string.
        target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
        target.loginEmailEt = Utils.findRequiredViewAsType(source, R.id.login_email_et, "field 'loginEmailEt'", EditText.class);
        target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'loginPasswordEt'", EditText.class);
        // The description names both the field and the method, so a lookup error points at both
        // uses of this view.
        view = Utils.findRequiredView(source, R.id.fb_tv, "field 'fbTv' and method 'fbClick'");
        target.fbTv = Utils.castView(view, R.id.fb_tv, "field 'fbTv'", TextView.class);
        fbView = view;
        // Repeat taps that arrive before the main thread runs again are dropped, so a double tap
        // does not call the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fbClick(p0);
            }
        });
        target.signupLl = Utils.findRequiredViewAsType(source, R.id.signup_ll, "field 'signupLl'", LinearLayout.class);
        target.signupNameEt = Utils.findRequiredViewAsType(source, R.id.signup_name_et, "field 'signupNameEt'", EditText.class);
        target.signupEmailEt = Utils.findRequiredViewAsType(source, R.id.signup_email_et, "field 'signupEmailEt'", EditText.class);
        target.signupDobTv = Utils.findRequiredViewAsType(source, R.id.signup_dob, "field 'signupDobTv'", TextView.class);
        target.genderSpin = Utils.findRequiredViewAsType(source, R.id.gender_spin, "field 'genderSpin'", Spinner.class);
        target.signupPasswordEt = Utils.findRequiredViewAsType(source, R.id.signup_password_et, "field 'signupPasswordEt'", EditText.class);
        target.signupLocTv = Utils.findRequiredViewAsType(source, R.id.signup_location_tv, "field 'signupLocTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.signup_tv, "field 'signupTv' and method 'signupClick'");
        target.signupTv = Utils.castView(view, R.id.signup_tv, "field 'signupTv'", TextView.class);
        signupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signupClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.signup_login_tv, "field 'signupLoginTv' and method 'signupLoginClick'");
        target.signupLoginTv = Utils.castView(view, R.id.signup_login_tv, "field 'signupLoginTv'", TextView.class);
        signupLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signupLoginClick(p0);
            }
        });
        // These three views have fields but no click handlers, so no listener is attached to them.
        target.mainLl = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mainLl'", RelativeLayout.class);
        target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_wink_image, "field 'logoImage'", ImageView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        // This view has a handler but no field on the fragment, so it is kept only here for
        // unbind.
        view = Utils.findRequiredView(source, R.id.login_forget_tv, "method 'forgetClick'");
        forgetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_tv, "method 'loginClick'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.dob_cal, "method 'dobCalClick'");
        dobCalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dobCalClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.loc_img, "method 'locClick'");
        locView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.locClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.checkbox_tv, "method 'checkboxTvClick'");
        checkboxTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkboxTvClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        // Guards against unbinding twice; target is cleared before the field resets below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every view field on the fragment so it no longer refers to views once they are
        // unbound.
        target.loginLl = null;
        target.loginEmailEt = null;
        target.loginPasswordEt = null;
        target.fbTv = null;
        target.signupLl = null;
        target.signupNameEt = null;
        target.signupEmailEt = null;
        target.signupDobTv = null;
        target.genderSpin = null;
        target.signupPasswordEt = null;
        target.signupLocTv = null;
        target.signupTv = null;
        target.signupLoginTv = null;
        target.mainLl = null;
        target.logoImage = null;
        target.checkbox = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the fragment.
        this.fbView.setOnClickListener(null);
        this.fbView = null;
        this.signupView.setOnClickListener(null);
        this.signupView = null;
        this.signupLoginView.setOnClickListener(null);
        this.signupLoginView = null;
        this.forgetView.setOnClickListener(null);
        this.forgetView = null;
        this.loginView.setOnClickListener(null);
        this.loginView = null;
        this.dobCalView.setOnClickListener(null);
        this.dobCalView = null;
        this.locView.setOnClickListener(null);
        this.locView = null;
        this.checkboxTvView.setOnClickListener(null);
        this.checkboxTvView = null;

        // The base unbind runs last, after this subclass has cleared its own bindings.
        super.unbind();
    }
}
