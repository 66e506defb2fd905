/*
 * Attaches LoginFragNew to its inflated layout. It finds four required views and stores them in
 * the fragment's fields, then sets click listeners on nine views that call the matching fragment
 * handlers. Each listener is a DebouncingOnClickListener, so taps that follow the previous one too
 * closely are ignored. unbind reverses all of this and then calls super.unbind, and a second call
 * throws IllegalStateException.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class LoginFragNew_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Kept so unbind can clear the fragment's fields. When it is null, unbinding has already
   * happened.
   */
  private LoginFragNew target;

  /**
   * This and the other eight view fields are kept only so unbind can detach their listeners.
   */
  private View forgetView;

  private View twitterView;

  private View googleView;

  private View simpleLoginView;

  private View backArrowView;

  private View loginView;

  private View fbView;

  private View termsView;

  private View signupView;

  public LoginFragNew_ViewBinding(final LoginFragNew target, View source) {
    // Runs the base binding before this class assigns any of its own views.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type. The quoted text names the field in that error message.
    target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
    target.socialLl = Utils.findRequiredViewAsType(source, R.id.social_ll, "field 'socialLl'", LinearLayout.class);
    target.loginEmailEt = Utils.findRequiredViewAsType(source, R.id.login_email_et, "field 'loginEmailEt'", EditText.class);
    target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'loginPasswordEt'", EditText.class);
    // One local variable is reused for each clickable view. Every view is also copied into its own
    // field before its listener is set.
    View view;
    view = Utils.findRequiredView(source, R.id.login_forget_tv, "method 'forgetClick'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_login, "method 'twitterClick'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twitterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.google_login, "method 'googleClick'");
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.simple_login, "method 'simpleLoginClick'");
    simpleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.simpleLoginClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_arrow, "method 'backClick'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick(p0);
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
    view = Utils.findRequiredView(source, R.id.fb_tv, "method 'fbClick'");
    fbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fbClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.t_c, "method 'termsClick'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_tv, "method 'signupClick'");
    signupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signupClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragNew target = this.target;
    // Checking and nulling target first makes a repeated unbind fail at once instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets it detect a destroyed view, as onSuccess does with
    // loginEmailEt.
    target.loginLl = null;
    target.socialLl = null;
    target.loginEmailEt = null;
    target.loginPasswordEt = null;

    // Removing each listener stops the views from holding the fragment through the anonymous
    // classes that capture target.
    forgetView.setOnClickListener(null);
    forgetView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    simpleLoginView.setOnClickListener(null);
    simpleLoginView = null;
    backArrowView.setOnClickListener(null);
    backArrowView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    fbView.setOnClickListener(null);
    fbView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    signupView.setOnClickListener(null);
    signupView = null;

    // The base binding is cleared last, after this class has released everything it set.
    super.unbind();
  }
}
