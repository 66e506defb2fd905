/*
 * Binding for BookDetailDateFrag layered on BaseFragment_ViewBinding: super binds the base fields
 * first, then the four text views and the send click are bound. unbind clears this class's fields
 * and listener, then calls super.unbind to clear the base ones.
 */
package com.veldelia.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class BookDetailDateFrag_ViewBinding extends BaseFragment_ViewBinding {
  private BookDetailDateFrag target;

  private View viewSend;

  @UiThread
  public BookDetailDateFrag_ViewBinding(final BookDetailDateFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if the id is missing, unlike the optional empty layout in the base
    // binding.
    target.venuTv = Utils.findRequiredViewAsType(source, R.id.venu_tv, "field 'venuTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send, "method 'sendClick'");
    viewSend = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling sendClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailDateFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.venuTv = null;
    target.dateTv = null;
    target.timeTv = null;
    target.msgTv = null;

    // Detached so the view no longer calls into the fragment.
    viewSend.setOnClickListener(null);
    viewSend = null;

    // Runs last; each binding class keeps its own target, so each checks for a repeated unbind
    // itself.
    super.unbind();
  }
}
