/*
 * Binds BottomWinkDialog's message field and send button to its layout, after the superclass
 * binding has run. The send click reaches sendWinkClick through DebouncingOnClickListener. unbind
 * clears the field, removes the listener, throws if called a second time and unbinds the
 * superclass last.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class BottomWinkDialog_ViewBinding extends BaseBottomDialog_ViewBinding {
  private BottomWinkDialog target;

  private View sendWinkView;

  public BottomWinkDialog_ViewBinding(final BottomWinkDialog target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.winkMsg = Utils.findRequiredViewAsType(source, R.id.wink_msg, "field 'winkMsg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_wink, "method 'sendWinkClick'");
    sendWinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendWinkClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BottomWinkDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.winkMsg = null;

    sendWinkView.setOnClickListener(null);
    sendWinkView = null;

    super.unbind();
  }
}
