/*
 * Binds the reasonET field and the submit click of RemarkDialog after the base class has bound its
 * own fields. unbind clears them in reverse and finishes with the base unbind.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class RemarkDialog_ViewBinding extends BaseDialog_ViewBinding {
  private RemarkDialog target;

  private View submitView;

  public RemarkDialog_ViewBinding(RemarkDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if reasonET is missing or is not an EditText.
    target.reasonET = Utils.findRequiredViewAsType(source, R.id.reasonET, "field 'reasonET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_tv, "method 'submitClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RemarkDialog target = this.target;
    // Only one unbind is allowed; after target is cleared, a later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonET = null;

    // Removing the listener stops the submit view from reaching the dialog after unbinding.
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
