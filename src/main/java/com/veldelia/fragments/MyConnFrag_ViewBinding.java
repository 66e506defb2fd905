/*
 * Connects a MyConnFrag to its inflated layout. The constructor looks up the required
 * recycler_view and go_pro views and stores them in the fragment's fields, and it routes debounced
 * go_pro clicks to goProClick; unbind undoes all of this. The parent binding runs first on
 * construction and last on unbind.
 */
package com.veldelia.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class MyConnFrag_ViewBinding extends BaseFragment_ViewBinding {
  private MyConnFrag target;

  private View goProView;

  public MyConnFrag_ViewBinding(final MyConnFrag target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.go_pro, "field 'goPro' and method 'goProClick'");
    target.goPro = view;
    goProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goProClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyConnFrag target = this.target;
    // A second unbind throws here, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.goPro = null;

    goProView.setOnClickListener(null);
    goProView = null;

    super.unbind();
  }
}
