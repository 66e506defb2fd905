/*
 * Looks up the settings layout's views under a root view, stores them in fields of a
 * SettingsLookingForFrag, and sends clicks on man_tv, women_tv and update_tv to manClick,
 * womenClick and updateClick. The constructor calls the parent binding first, then finds, casts
 * and assigns each view. It keeps a reference to each of the three clicked views so that unbind
 * can remove their listeners. unbind clears the fields and listeners, then calls the parent, and a
 * second call throws.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;
import com.veldelia.view.RangeSeekBar;

public class SettingsLookingForFrag_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SettingsLookingForFrag target;

  /**
   * Views holding click listeners, kept only so unbind can detach those listeners.
   */
  private View viewManTv;

  private View viewWomenTv;

  private View viewUpdateTv;

  /**
   * A missing id or a view of the wrong class throws, with the quoted field or method name in the
   * message.
   */
  public SettingsLookingForFrag_ViewBinding(final SettingsLookingForFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.man_tv, "field 'manTv' and method 'manClick'");
    target.manTv = Utils.castView(view, R.id.man_tv, "field 'manTv'", TextView.class);
    viewManTv = view;
    // The debouncing listener forwards one click and ignores more until it re-enables itself on a
    // later main-thread pass, so a quick double tap toggles man_tv once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.women_tv, "field 'womenTv' and method 'womenClick'");
    target.womenTv = Utils.castView(view, R.id.women_tv, "field 'womenTv'", TextView.class);
    viewWomenTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.womenClick(v);
      }
    });
    target.seriousRelCb = Utils.findRequiredViewAsType(source, R.id.serius_rel_cb, "field 'seriousRelCb'", CheckBox.class);
    target.hookUpCb = Utils.findRequiredViewAsType(source, R.id.hook_up_cb, "field 'hookUpCb'", CheckBox.class);
    target.uncertainCb = Utils.findRequiredViewAsType(source, R.id.uncertain_cb, "field 'uncertainCb'", CheckBox.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
    target.seekbarAge = Utils.findRequiredViewAsType(source, R.id.seekbar_age, "field 'seekbarAge'", RangeSeekBar.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.hideHeadingTv = Utils.findRequiredViewAsType(source, R.id.hide_heading, "field 'hideHeadingTv'", TextView.class);
    // hideLl and dateLl are declared as plain View, so they are assigned without a cast.
    target.hideLl = Utils.findRequiredView(source, R.id.hide_ll, "field 'hideLl'");
    target.hideSwitch = Utils.findRequiredViewAsType(source, R.id.hide_switch, "field 'hideSwitch'", Switch.class);
    target.studentCb = Utils.findRequiredViewAsType(source, R.id.student_cb, "field 'studentCb'", CheckBox.class);
    target.workingCb = Utils.findRequiredViewAsType(source, R.id.working_cb, "field 'workingCb'", CheckBox.class);
    target.notWorkingCb = Utils.findRequiredViewAsType(source, R.id.not_working_cb, "field 'notWorkingCb'", CheckBox.class);
    target.dateCb = Utils.findRequiredViewAsType(source, R.id.date_cb, "field 'dateCb'", CheckBox.class);
    target.dateLl = Utils.findRequiredView(source, R.id.date_ll, "field 'dateLl'");
    target.friendshipCb = Utils.findRequiredViewAsType(source, R.id.friendship_cb, "field 'friendshipCb'", CheckBox.class);
    target.businessCb = Utils.findRequiredViewAsType(source, R.id.business_cb, "field 'businessCb'", CheckBox.class);
    target.networkingCb = Utils.findRequiredViewAsType(source, R.id.networking_cb, "field 'networkingCb'", CheckBox.class);
    // update_tv has only a handler, so no field on the fragment is assigned.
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
    SettingsLookingForFrag target = this.target;
    // The guard runs before anything is cleared, so a second call changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.manTv = null;
    target.womenTv = null;
    target.seriousRelCb = null;
    target.hookUpCb = null;
    target.uncertainCb = null;
    target.ageTv = null;
    target.seekbarAge = null;
    target.versionTv = null;
    target.hideHeadingTv = null;
    target.hideLl = null;
    target.hideSwitch = null;
    target.studentCb = null;
    target.workingCb = null;
    target.notWorkingCb = null;
    target.dateCb = null;
    target.dateLl = null;
    target.friendshipCb = null;
    target.businessCb = null;
    target.networkingCb = null;

    // Removing the listeners drops the views' references to the fragment held through the
    // anonymous listeners.
    viewManTv.setOnClickListener(null);
    viewManTv = null;
    viewWomenTv.setOnClickListener(null);
    viewWomenTv = null;
    viewUpdateTv.setOnClickListener(null);
    viewUpdateTv = null;

    // The parent unbind runs last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
