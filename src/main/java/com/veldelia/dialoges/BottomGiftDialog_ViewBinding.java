/*
 * Connects BottomGiftDialog's view fields and click handlers to its layout, after the superclass
 * binding has run on the same target and source. The constructor looks up each required view by
 * id, assigns the four fields, and routes the back arrow, the four gift buttons and send through
 * DebouncingOnClickListener to the matching dialog method. The clickable views are kept in fields
 * so unbind can remove their listeners, and unbind may be called only once.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class BottomGiftDialog_ViewBinding extends BaseBottomDialog_ViewBinding {
  private BottomGiftDialog target;

  private View backArrowView;
  private View wineView;
  private View flowerView;
  private View fragranceView;
  private View chocolateView;
  private View sendGiftView;

  public BottomGiftDialog_ViewBinding(final BottomGiftDialog target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // The two panels are bound as plain Views because only their visibility is changed.
    target.giftItemLl = Utils.findRequiredView(source, R.id.gift_item_ll, "field 'giftItemLl'");
    target.giftSendLl = Utils.findRequiredView(source, R.id.gift_send_ll, "field 'giftSendLl'");
    target.selectedGiftTv = Utils.findRequiredViewAsType(source, R.id.selected_gift_tv, "field 'selectedGiftTv'", TextView.class);
    target.giftMsgEt = Utils.findRequiredViewAsType(source, R.id.gift_msg, "field 'giftMsgEt'", EditText.class);
    // The back arrow and the gift buttons are looked up for their clicks only, so no dialog field
    // is assigned.
    view = Utils.findRequiredView(source, R.id.back_arrow, "method 'giftBackClick'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giftBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wine_tv, "method 'wineClick'");
    wineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wineClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flower_tv, "method 'flowerClick'");
    flowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flowerClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragnance_tv, "method 'fragranceClick'");
    fragranceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fragranceClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chocolate_tv, "method 'chocolateClick'");
    chocolateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chocolateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_gift, "method 'sendGift'");
    sendGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendGift(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BottomGiftDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the dialog's fields drops its references to the layout's views.
    target.giftItemLl = null;
    target.giftSendLl = null;
    target.selectedGiftTv = null;
    target.giftMsgEt = null;

    // Each listener is removed before its view reference is dropped, so the views stop holding
    // handlers that call into the dialog.
    backArrowView.setOnClickListener(null);
    backArrowView = null;
    wineView.setOnClickListener(null);
    wineView = null;
    flowerView.setOnClickListener(null);
    flowerView = null;
    fragranceView.setOnClickListener(null);
    fragranceView = null;
    chocolateView.setOnClickListener(null);
    chocolateView = null;
    sendGiftView.setOnClickListener(null);
    sendGiftView = null;

    // The superclass is unbound last, after this class's bindings are cleared.
    super.unbind();
  }
}
