/*
 * Binds the reasonET field and the submit click of WinkCommentDialog after BaseDialog_ViewBinding
 * has bound its own fields. unbind clears the field and the listener, then calls the base unbind.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class WinkCommentDialog_ViewBinding extends BaseDialog_ViewBinding {
  private WinkCommentDialog target;

  private View submitView;

  public WinkCommentDialog_ViewBinding(WinkCommentDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if reasonET is missing or is not an EditText.
    target.reasonET = Utils.findRequiredViewAsType(source, R.id.reasonET, "field 'reasonET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_tv, "method 'submitClick'");
    submitView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap calls submitClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WinkCommentDialog target = this.target;
    // Only one unbind is allowed; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonET = null;

    submitView.setOnClickListener(null);
    submitView = null;

    // The base bindings are released after this class's own.
    super.unbind();
  }
}
