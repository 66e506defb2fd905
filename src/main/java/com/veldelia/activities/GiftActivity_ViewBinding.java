/*
 * Looks up the konfetti view, gift image and toolbar by id for a GiftActivity and assigns them to
 * its fields. Each is checked against its expected type, failing with the field description
 * otherwise. unbind nulls those fields and throws if the bindings were already cleared.
 */
package com.veldelia.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldelia.R;

import nl.dionsegijn.konfetti.KonfettiView;

public class GiftActivity_ViewBinding implements Unbinder {
  private GiftActivity target;

  public GiftActivity_ViewBinding(GiftActivity target, View source) {
    this.target = target;

    target.bgAni = Utils.findRequiredViewAsType(source, R.id.bg_ani, "field 'bgAni'", KonfettiView.class);
    target.giftImg = Utils.findRequiredViewAsType(source, R.id.gift_img, "field 'giftImg'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    GiftActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgAni = null;
    target.giftImg = null;
    target.toolbar = null;
  }
}
