/*
 * Binds BookDateDialog's venue, date, time, message and scroll views and its four click handlers
 * to the inflated layout, on top of the base class's optional progress view and toolbar. Unlike
 * those base views, each view here is required, so a layout missing any of these ids fails at bind
 * time. unbind reverses this work: it clears the fields, removes the listeners and then lets the
 * base binding clear its own fields.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

/**
 * Binding for BookDateDialog
 */
public class BookDateDialog_ViewBinding extends BaseFullDialog_ViewBinding {
  private BookDateDialog target;

  /**
   * References to the clickable views are kept only so unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View venuView;
  private View dateView;
  private View timeView;
  private View sendView;

  public BookDateDialog_ViewBinding(final BookDateDialog target, View source) {
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.venu_tv, "field 'venuTv' and method 'venuClick'");
    target.venuTv = Utils.castView(view, R.id.venu_tv, "field 'venuTv'", TextView.class);
    venuView = view;
    // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive in quick succession,
    // so a double tap opens one picker or sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.venuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_tv, "field 'dateTv' and method 'dateClick'");
    target.dateTv = Utils.castView(view, R.id.date_tv, "field 'dateTv'", TextView.class);
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dateClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_tv, "field 'timeTv' and method 'timeClick'");
    target.timeTv = Utils.castView(view, R.id.time_tv, "field 'timeTv'", TextView.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timeClick(v);
      }
    });
    target.msgEt = Utils.findRequiredViewAsType(source, R.id.msg_et, "field 'msgEt'", EditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // The send button is bound only as a click handler and has no field in the dialog.
    view = Utils.findRequiredView(source, R.id.send, "method 'sendClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BookDateDialog target = this.target;
    // A second unbind throws here, before the base binding's own check is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venuTv = null;
    target.dateTv = null;
    target.timeTv = null;
    target.msgEt = null;
    target.scrollView = null;

    venuView.setOnClickListener(null);
    venuView = null;
    dateView.setOnClickListener(null);
    dateView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    sendView.setOnClickListener(null);
    sendView = null;

    // The base call comes last, after this class has cleared its own fields and listeners, so its
    // fields are cleared too.
    super.unbind();
  }
}
