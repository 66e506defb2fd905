/*
 * ButterKnife binding for WinkGiftEmptyBalDialog. It finds the image and message views and sends
 * debounced buy-button clicks to buyClick. On unbind it nulls those fields and detaches the
 * listener before clearing the parent binding.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class WinkGiftEmptyBalDialog_ViewBinding extends BaseDialog_ViewBinding {
  private WinkGiftEmptyBalDialog target;

  private View buyBtn;

  public WinkGiftEmptyBalDialog_ViewBinding(final WinkGiftEmptyBalDialog target, View source) {
    super(target, source);

    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.msgTV = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msgTV'", TextView.class);
    View view;
    // findRequiredView throws if the layout lacks buy_btn.
    view = Utils.findRequiredView(source, R.id.buy_btn, "method 'buyClick'");
    buyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buyClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WinkGiftEmptyBalDialog target = this.target;
    // Calling unbind twice throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.msgTV = null;

    buyBtn.setOnClickListener(null);
    buyBtn = null;

    super.unbind();
  }
}
