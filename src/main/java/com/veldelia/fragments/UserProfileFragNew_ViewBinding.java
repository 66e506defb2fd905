/*
 * Connects the views of a UserProfileFragNew layout to the fragment's fields, routes their clicks
 * to its handler methods, and undoes all of it in unbind. The constructor looks up each view by id
 * under the given root and casts it where the field has a specific type. For each clickable view
 * it stores the view in a private field and installs a Butter Knife DebouncingOnClickListener that
 * forwards to one target method. unbind works once: it clears the target's fields, detaches every
 * listener through the stored views, and finally lets the parent binding clear its part.
 */
package com.veldelia.fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class UserProfileFragNew_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private UserProfileFragNew target;

  /**
   * Views that received click listeners are kept here so unbind can detach them. Views bound only
   * to fields need no such reference.
   */
  private View videoImgView;
  private View chatImgView;
  private View dateImgView;
  private View giftSmallImgView;
  private View winkImgView;
  private View giftImgView;
  private View infoImgView;
  private View flowerTvView;
  private View chocolateTvView;
  private View wineTvView;
  private View fragranceTvView;
  private View photoTvView;
  private View videoTvView;
  private View dotsImgView;
  private View backArrowView;
  private View sendGiftView;
  private View sendWinkView;
  private View backBtnView;

  @UiThread
  public UserProfileFragNew_ViewBinding(final UserProfileFragNew target, View source) {
    // The same target and root go to the parent binding before any of this class's views are
    // bound.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has another type.
    // The quoted text names the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    // One local variable is reused for each clickable view in turn.
    View view;
    // The description names both the field and the handler, so an error for a missing id reports
    // both.
    view = Utils.findRequiredView(source, R.id.video_img, "field 'videoImg' and method 'callClick'");
    // castView checks the found view against ImageView before assigning it, and throws on a
    // mismatch.
    target.videoImg = Utils.castView(view, R.id.video_img, "field 'videoImg'", ImageView.class);
    videoImgView = view;
    // Each debouncing listener suppresses rapid repeat taps and passes the tapped view to one
    // target handler, here callClick for video_img.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callClick(p0);
      }
    });
    // chat_img follows the same pattern, with chatClick as its handler.
    view = Utils.findRequiredView(source, R.id.chat_img, "field 'chatImg' and method 'chatClick'");
    target.chatImg = Utils.castView(view, R.id.chat_img, "field 'chatImg'", ImageView.class);
    chatImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chatClick(p0);
      }
    });
    // Views without handlers are assigned directly, and nothing is kept for them in this class.
    target.tabDots = Utils.findRequiredViewAsType(source, R.id.tabDots, "field 'tabDots'", TabLayout.class);
    target.progressLl = Utils.findRequiredViewAsType(source, R.id.progress_ll, "field 'progressLl'", FrameLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.nameAgeTv = Utils.findRequiredViewAsType(source, R.id.name_age_tv, "field 'nameAgeTv'", TextView.class);
    // nameLL is bound as a plain View with no type check, and the other layout containers below
    // are bound the same way.
    target.nameLL = Utils.findRequiredView(source, R.id.name_ll, "field 'nameLL'");
    // date_img binds its ImageView field, stores the view and forwards clicks to dateClick.
    view = Utils.findRequiredView(source, R.id.date_img, "field 'dateImg' and method 'dateClick'");
    target.dateImg = Utils.castView(view, R.id.date_img, "field 'dateImg'", ImageView.class);
    dateImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateClick(p0);
      }
    });
    // gift_small_img forwards its clicks to giftSmallClick.
    view = Utils.findRequiredView(source, R.id.gift_small_img, "field 'giftSmallImg' and method 'giftSmallClick'");
    target.giftSmallImg = Utils.castView(view, R.id.gift_small_img, "field 'giftSmallImg'", ImageView.class);
    giftSmallImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giftSmallClick(p0);
      }
    });
    // wink_img forwards its clicks to winkClick.
    view = Utils.findRequiredView(source, R.id.wink_img, "field 'winkImg' and method 'winkClick'");
    target.winkImg = Utils.castView(view, R.id.wink_img, "field 'winkImg'", ImageView.class);
    winkImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.winkClick(p0);
      }
    });
    // gift_img forwards its clicks to giftClick.
    view = Utils.findRequiredView(source, R.id.gift_img, "field 'giftImg' and method 'giftClick'");
    target.giftImg = Utils.castView(view, R.id.gift_img, "field 'giftImg'", ImageView.class);
    giftImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giftClick(p0);
      }
    });
    // info_img forwards its clicks to infoClick.
    view = Utils.findRequiredView(source, R.id.info_img, "field 'infoImg' and method 'infoClick'");
    target.infoImg = Utils.castView(view, R.id.info_img, "field 'infoImg'", ImageView.class);
    infoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoClick(p0);
      }
    });
    // The about-section text views that follow are field-only bindings, each checked as TextView.
    target.aboutNameTv = Utils.findRequiredViewAsType(source, R.id.about_name_tv, "field 'aboutNameTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
    target.purposeTv = Utils.findRequiredViewAsType(source, R.id.purpose_tv, "field 'purposeTv'", TextView.class);
    target.profectionTv = Utils.findRequiredViewAsType(source, R.id.profection_tv, "field 'profectionTv'", TextView.class);
    target.aboutMeTv = Utils.findRequiredViewAsType(source, R.id.about_me_tv, "field 'aboutMeTv'", TextView.class);
    // Four layout containers are bound as plain Views, with no cast.
    target.aboutMeLayout = Utils.findRequiredView(source, R.id.about_me_layout, "field 'aboutMeLayout'");
    target.giftLayout = Utils.findRequiredView(source, R.id.gift_layout, "field 'giftLayout'");
    target.giftItemLl = Utils.findRequiredView(source, R.id.gift_item_ll, "field 'giftItemLl'");
    target.giftSendLl = Utils.findRequiredView(source, R.id.gift_send_ll, "field 'giftSendLl'");
    // The four gift choices each bind a TextView field and forward clicks to their own handler,
    // starting with flowerClick here.
    view = Utils.findRequiredView(source, R.id.flower_tv, "field 'flowerTv' and method 'flowerClick'");
    target.flowerTv = Utils.castView(view, R.id.flower_tv, "field 'flowerTv'", TextView.class);
    flowerTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flowerClick(p0);
      }
    });
    // chocolate_tv forwards its clicks to chocolateClick.
    view = Utils.findRequiredView(source, R.id.chocolate_tv, "field 'chocolateTv' and method 'chocolateClick'");
    target.chocolateTv = Utils.castView(view, R.id.chocolate_tv, "field 'chocolateTv'", TextView.class);
    chocolateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chocolateClick(p0);
      }
    });
    // wine_tv forwards its clicks to wineClick.
    view = Utils.findRequiredView(source, R.id.wine_tv, "field 'wineTv' and method 'wineClick'");
    target.wineTv = Utils.castView(view, R.id.wine_tv, "field 'wineTv'", TextView.class);
    wineTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wineClick(p0);
      }
    });
    // fragnance_tv binds fragnanceTv and calls fragranceClick. The id, the field and the handler
    // must each keep matching the layout and the fragment as they are spelled there.
    view = Utils.findRequiredView(source, R.id.fragnance_tv, "field 'fragnanceTv' and method 'fragranceClick'");
    target.fragnanceTv = Utils.castView(view, R.id.fragnance_tv, "field 'fragnanceTv'", TextView.class);
    fragranceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fragranceClick(p0);
      }
    });
    // Gift and wink input views. The EditText casts fail at bind time if the layout uses another
    // widget type.
    target.selectedGiftTv = Utils.findRequiredViewAsType(source, R.id.selected_gift_tv, "field 'selectedGiftTv'", TextView.class);
    target.giftMsgEt = Utils.findRequiredViewAsType(source, R.id.gift_msg, "field 'giftMsgEt'", EditText.class);
    target.scrollDetails = Utils.findRequiredViewAsType(source, R.id.scroll_details, "field 'scrollDetails'", ScrollView.class);
    target.belowLayout = Utils.findRequiredViewAsType(source, R.id.below_layout, "field 'belowLayout'", LinearLayout.class);
    target.winkLL = Utils.findRequiredView(source, R.id.wink_layout, "field 'winkLL'");
    target.winkMsg = Utils.findRequiredViewAsType(source, R.id.wink_msg, "field 'winkMsg'", EditText.class);
    target.photoVideoLl = Utils.findRequiredView(source, R.id.photo_video_ll, "field 'photoVideoLl'");
    // photo_tv and video_tv are the last views that have both a field and a handler.
    view = Utils.findRequiredView(source, R.id.photo_tv, "field 'photoTv' and method 'photoTvClick'");
    target.photoTv = Utils.castView(view, R.id.photo_tv, "field 'photoTv'", TextView.class);
    photoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photoTvClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_tv, "field 'videoTv' and method 'videoTvClick'");
    target.videoTv = Utils.castView(view, R.id.video_tv, "field 'videoTv'", TextView.class);
    videoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoTvClick(p0);
      }
    });
    // From here on only handlers are bound. The description names a method alone, the target gets
    // no field, and the view is stored only so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.dots_img, "method 'dotImgClick'");
    dotsImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dotImgClick(p0);
      }
    });
    // back_arrow forwards its clicks to giftBackClick.
    view = Utils.findRequiredView(source, R.id.back_arrow, "method 'giftBackClick'");
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giftBackClick(p0);
      }
    });
    // send_gift forwards its clicks to sendGift.
    view = Utils.findRequiredView(source, R.id.send_gift, "method 'sendGift'");
    sendGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendGift(p0);
      }
    });
    // send_wink forwards its clicks to sendWink.
    view = Utils.findRequiredView(source, R.id.send_wink, "method 'sendWink'");
    sendWinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendWink(p0);
      }
    });
    // back_btn forwards its clicks to backClick.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'backClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the member, so a second call finds null and
    // throws instead of clearing twice.
    UserProfileFragNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null means the fragment no longer holds references into this view
    // tree.
    target.viewPager = null;
    target.videoImg = null;
    target.chatImg = null;
    target.tabDots = null;
    target.progressLl = null;
    target.nameTv = null;
    target.nameAgeTv = null;
    target.nameLL = null;
    target.dateImg = null;
    target.giftSmallImg = null;
    target.winkImg = null;
    target.giftImg = null;
    target.infoImg = null;
    target.aboutNameTv = null;
    target.ageTv = null;
    target.purposeTv = null;
    target.profectionTv = null;
    target.aboutMeTv = null;
    target.aboutMeLayout = null;
    target.giftLayout = null;
    target.giftItemLl = null;
    target.giftSendLl = null;
    target.flowerTv = null;
    target.chocolateTv = null;
    target.wineTv = null;
    target.fragnanceTv = null;
    target.selectedGiftTv = null;
    target.giftMsgEt = null;
    target.scrollDetails = null;
    target.belowLayout = null;
    target.winkLL = null;
    target.winkMsg = null;
    target.photoVideoLl = null;
    target.photoTv = null;
    target.videoTv = null;

    // Listeners are removed through the stored views because the target fields are already
    // cleared, and five of the clickable views never had target fields.
    videoImgView.setOnClickListener(null);
    videoImgView = null;
    chatImgView.setOnClickListener(null);
    chatImgView = null;
    dateImgView.setOnClickListener(null);
    dateImgView = null;
    giftSmallImgView.setOnClickListener(null);
    giftSmallImgView = null;
    winkImgView.setOnClickListener(null);
    winkImgView = null;
    giftImgView.setOnClickListener(null);
    giftImgView = null;
    infoImgView.setOnClickListener(null);
    infoImgView = null;
    flowerTvView.setOnClickListener(null);
    flowerTvView = null;
    chocolateTvView.setOnClickListener(null);
    chocolateTvView = null;
    wineTvView.setOnClickListener(null);
    wineTvView = null;
    fragranceTvView.setOnClickListener(null);
    fragranceTvView = null;
    photoTvView.setOnClickListener(null);
    photoTvView = null;
    videoTvView.setOnClickListener(null);
    videoTvView = null;
    dotsImgView.setOnClickListener(null);
    dotsImgView = null;
    backArrowView.setOnClickListener(null);
    backArrowView = null;
    sendGiftView.setOnClickListener(null);
    sendGiftView = null;
    sendWinkView.setOnClickListener(null);
    sendWinkView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    // The parent binding is cleared last, after everything this class set up.
    super.unbind();
  }
}
