/*
 * Binds the checkbox field and the two click targets of TCDialog on top of BaseDialog_ViewBinding.
 * login_tv goes to loginClick and the checkbox_tv label to checkboxTvClick. unbind clears the
 * field, removes both listeners and then calls the base unbind.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class TCDialog_ViewBinding extends BaseDialog_ViewBinding {
  private TCDialog target;

  private View loginView;

  private View checkboxTextView;

  public TCDialog_ViewBinding(TCDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if checkbox is missing or is not a CheckBox.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_tv, "method 'loginClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClick(v);
      }
    });
    // The label is a separate view from the checkbox, so clicking it does not change the tick.
    view = Utils.findRequiredView(source, R.id.checkbox_tv, "method 'checkboxTvClick'");
    checkboxTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkboxTvClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TCDialog target = this.target;
    // Only one unbind is allowed; a repeat call throws once target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;

    // Clearing the listeners stops either view from calling back into the dialog.
    loginView.setOnClickListener(null);
    loginView = null;
    checkboxTextView.setOnClickListener(null);
    checkboxTextView = null;

    // The base bindings are released last.
    super.unbind();
  }
}
