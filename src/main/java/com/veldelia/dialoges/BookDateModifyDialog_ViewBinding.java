/*
 * Connects BookDateModifyDialog's fields and click handlers to the views of its layout, after the
 * superclass binding has run on the same target and source. The constructor looks up each required
 * view by id, stores it in the dialog's field, and routes venue, date, time and send clicks
 * through DebouncingOnClickListener to the matching method. unbind reverses this and may run only
 * once.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class BookDateModifyDialog_ViewBinding extends BaseFullDialog_ViewBinding {
  private BookDateModifyDialog target;

  /**
   * Kept so unbind can remove the click listeners these views hold.
   */
  private View venuView;
  private View dateView;
  private View timeView;
  private View sendView;

  public BookDateModifyDialog_ViewBinding(final BookDateModifyDialog target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the description text names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.venu_tv, "field 'venuTv' and method 'venuClick'");
    target.venuTv = Utils.castView(view, R.id.venu_tv, "field 'venuTv'", TextView.class);
    venuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.venuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_tv, "field 'dateTv' and method 'dateClick'");
    target.dateTv = Utils.castView(view, R.id.date_tv, "field 'dateTv'", TextView.class);
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_tv, "field 'timeTv' and method 'timeClick'");
    target.timeTv = Utils.castView(view, R.id.time_tv, "field 'timeTv'", TextView.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeClick(p0);
      }
    });
    target.msgEt = Utils.findRequiredViewAsType(source, R.id.msg_et, "field 'msgEt'", EditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.send, "method 'sendClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookDateModifyDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the dialog's view fields, which is what onSuccess and setVenue test before touching
    // views.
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

    // The superclass is unbound last, after this class's bindings are cleared.
    super.unbind();
  }
}
