/*
 * Looks up the views of a profile layout under a root view, stores them in fields of a
 * ProfileFragNew, and sends clicks on nine of those views to the fragment's handler methods. The
 * constructor calls the parent binding first, then finds, casts and assigns each view in turn. It
 * also keeps its own reference to every view that gets a click listener. unbind clears the
 * fragment's fields and those listeners, then hands over to the parent, and it can succeed only
 * once for each binding.
 */
package com.veldelia.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;
import com.veldelia.view.RoundedImageView;

public class ProfileFragNew_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The bound fragment, needed by unbind to null its fields; unbind sets it to null, and that null
   * is how a second unbind is detected.
   */
  private ProfileFragNew target;

  /**
   * Each of these view fields holds a view that was given a click listener, so unbind can remove
   * that listener without looking the view up again.
   */
  private View viewUserImg;

  private View viewDobEt;

  private View viewGenderEt;

  private View viewInterest1Tv;

  private View viewInterest2Tv;

  private View viewInterest3Tv;

  private View viewInterest4Tv;

  private View viewReferralTv;

  private View viewUpdateTv;

  /**
   * source is the root searched for every id; a missing id makes findRequiredView throw, and a
   * view of the wrong class makes castView throw, each with the quoted field or method name in the
   * message.
   */
  public ProfileFragNew_ViewBinding(final ProfileFragNew target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click target, so the stored field and the
    // listened-to view are always the same object.
    view = Utils.findRequiredView(source, R.id.user_img, "field 'userImg' and method 'imgClick'");
    target.userImg = Utils.castView(view, R.id.user_img, "field 'userImg'", RoundedImageView.class);
    viewUserImg = view;
    // The debouncing listener forwards a click to doClick and ignores further clicks until it
    // re-enables itself on a later main-thread pass, so a double tap reaches imgClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgClick(v);
      }
    });
    // Views with no click handler are bound only as fields and need no saved reference, since
    // unbind has no listener to remove from them.
    target.abtEt = Utils.findRequiredViewAsType(source, R.id.about_et, "field 'abtEt'", EditText.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.dob_et, "field 'dobEt' and method 'dobClick'");
    target.dobEt = Utils.castView(view, R.id.dob_et, "field 'dobEt'", EditText.class);
    viewDobEt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dobClick(v);
      }
    });
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.gender_et, "field 'genderEt' and method 'genderClick'");
    target.genderEt = Utils.castView(view, R.id.gender_et, "field 'genderEt'", EditText.class);
    viewGenderEt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.genderClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.interest_1_tv, "field 'interest1Tv' and method 'interest1Click'");
    target.interest1Tv = Utils.castView(view, R.id.interest_1_tv, "field 'interest1Tv'", TextView.class);
    viewInterest1Tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.interest1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.interest_2_tv, "field 'interest2Tv' and method 'interest2Click'");
    target.interest2Tv = Utils.castView(view, R.id.interest_2_tv, "field 'interest2Tv'", TextView.class);
    viewInterest2Tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.interest2Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.interest_3_tv, "field 'interest3Tv' and method 'interest3Click'");
    target.interest3Tv = Utils.castView(view, R.id.interest_3_tv, "field 'interest3Tv'", TextView.class);
    viewInterest3Tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.interest3Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.interest_4_tv, "field 'interest4Tv' and method 'interest4Click'");
    target.interest4Tv = Utils.castView(view, R.id.interest_4_tv, "field 'interest4Tv'", TextView.class);
    viewInterest4Tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.interest4Click(v);
      }
    });
    // The radio groups and buttons from here down are plain fields; their checked state is read
    // and written by the fragment, not by this binding.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.imageLoder = Utils.findRequiredViewAsType(source, R.id.image_loder, "field 'imageLoder'", ProgressBar.class);
    target.radioGp = Utils.findRequiredViewAsType(source, R.id.radio_gp, "field 'radioGp'", RadioGroup.class);
    target.seriousRelRd = Utils.findRequiredViewAsType(source, R.id.serius_rel_radio, "field 'seriousRelRd'", RadioButton.class);
    target.hookUpRd = Utils.findRequiredViewAsType(source, R.id.hook_up_radio, "field 'hookUpRd'", RadioButton.class);
    target.uncertainRd = Utils.findRequiredViewAsType(source, R.id.uncertain_radio, "field 'uncertainRd'", RadioButton.class);
    target.professionRadioGp = Utils.findRequiredViewAsType(source, R.id.profession_radio_gp, "field 'professionRadioGp'", RadioGroup.class);
    target.studentRd = Utils.findRequiredViewAsType(source, R.id.student_radio, "field 'studentRd'", RadioButton.class);
    target.workingRd = Utils.findRequiredViewAsType(source, R.id.working_radio, "field 'workingRd'", RadioButton.class);
    target.nonWorkingRd = Utils.findRequiredViewAsType(source, R.id.non_working_radio, "field 'nonWorkingRd'", RadioButton.class);
    target.inputLayoutProfession = Utils.findRequiredViewAsType(source, R.id.input_layout_profession, "field 'inputLayoutProfession'", TextInputLayout.class);
    target.professionEt = Utils.findRequiredViewAsType(source, R.id.profession_et, "field 'professionEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.referral_tv, "field 'referralTv' and method 'referralClick'");
    target.referralTv = Utils.castView(view, R.id.referral_tv, "field 'referralTv'", TextView.class);
    viewReferralTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // referralClick takes no argument, so the clicked view is not passed on, unlike the other
        // handlers.
        target.referralClick();
      }
    });
    target.dateRd = Utils.findRequiredViewAsType(source, R.id.date_radio, "field 'dateRd'", RadioButton.class);
    target.dateRdGp = Utils.findRequiredViewAsType(source, R.id.date_radio_gp, "field 'dateRdGp'", RadioGroup.class);
    target.friendshipRd = Utils.findRequiredViewAsType(source, R.id.friendship_radio, "field 'friendshipRd'", RadioButton.class);
    target.businessRd = Utils.findRequiredViewAsType(source, R.id.business_radio, "field 'businessRd'", RadioButton.class);
    target.networkingRd = Utils.findRequiredViewAsType(source, R.id.networking_radio, "field 'networkingRd'", RadioButton.class);
    // update_tv has a click handler but no field on the fragment, so only the listener reference
    // is kept and nothing is assigned to target.
    view = Utils.findRequiredView(source, R.id.update_tv, "method 'updateClick'");
    viewUpdateTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the fields can still be nulled after the
    // guard has marked the binding as cleared.
    ProfileFragNew target = this.target;
    // Runs before any clearing, so a repeated unbind throws without touching the fragment or the
    // listeners a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the fragment's references to the views, so they can be
    // released while the fragment object itself is kept.
    target.userImg = null;
    target.abtEt = null;
    target.nameEt = null;
    target.dobEt = null;
    target.emailEt = null;
    target.genderEt = null;
    target.interest1Tv = null;
    target.interest2Tv = null;
    target.interest3Tv = null;
    target.interest4Tv = null;
    target.scrollView = null;
    target.imageLoder = null;
    target.radioGp = null;
    target.seriousRelRd = null;
    target.hookUpRd = null;
    target.uncertainRd = null;
    target.professionRadioGp = null;
    target.studentRd = null;
    target.workingRd = null;
    target.nonWorkingRd = null;
    target.inputLayoutProfession = null;
    target.professionEt = null;
    target.referralTv = null;
    target.dateRd = null;
    target.dateRdGp = null;
    target.friendshipRd = null;
    target.businessRd = null;
    target.networkingRd = null;

    // The anonymous listeners reference the fragment through target, so removing them stops the
    // views from keeping the fragment reachable.
    viewUserImg.setOnClickListener(null);
    viewUserImg = null;
    viewDobEt.setOnClickListener(null);
    viewDobEt = null;
    viewGenderEt.setOnClickListener(null);
    viewGenderEt = null;
    viewInterest1Tv.setOnClickListener(null);
    viewInterest1Tv = null;
    viewInterest2Tv.setOnClickListener(null);
    viewInterest2Tv = null;
    viewInterest3Tv.setOnClickListener(null);
    viewInterest3Tv = null;
    viewInterest4Tv.setOnClickListener(null);
    viewInterest4Tv = null;
    viewReferralTv.setOnClickListener(null);
    viewReferralTv = null;
    viewUpdateTv.setOnClickListener(null);
    viewUpdateTv = null;

    // The parent unbind runs last, after this class has cleared everything it bound itself.
    super.unbind();
  }
}
