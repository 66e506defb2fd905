/*
 * Binds the yes and no views of ProfilePictureDialog on top of BaseDialog_ViewBinding. The base
 * constructor runs first; the yes view is then stored in yesTv and wired to yesClick, and the no
 * view is wired to noClick. unbind releases these two views before handing over to the base class.
 */
package com.veldelia.dialoges;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class ProfilePictureDialog_ViewBinding extends BaseDialog_ViewBinding {
  private ProfilePictureDialog target;

  private View yesView;

  private View noView;

  public ProfilePictureDialog_ViewBinding(ProfilePictureDialog target, View source) {
    // Base-class fields are bound before this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yes, "field 'yesTv' and method 'yesClick'");
    target.yesTv = view;
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.yesClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no, "method 'noClick'");
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProfilePictureDialog target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yesTv = null;

    yesView.setOnClickListener(null);
    yesView = null;
    noView.setOnClickListener(null);
    noView = null;

    // The base unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
