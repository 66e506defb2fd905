/*
 * Connects PaymentActivity to the views under source. The constructor finds each view by id,
 * stores it in one of the activity's fields and wires seven clickable rows to the activity's click
 * methods; unbind undoes both. Every lookup is required, so source must already hold every listed
 * id before the constructor runs. unbind may run only once per binding.
 */
package com.veldelia.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the activity's fields; it is null once unbind has run, and that
   * marks the binding as cleared.
   */
  private PaymentActivity target;
  /**
   * The clickable rows are kept as fields only so that unbind can take their listeners off again.
   */
  private View highView;
  private View mediumView;
  private View lowView;
  private View globalHighView;
  private View globalMediumView;
  private View globalLowView;
  private View winkBuyView;

  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the layout lacks the id, and the quoted text names the
    // field in that failure; it does not fall back to null.
    target.main1 = Utils.findRequiredViewAsType(source, R.id.month_1, "field 'main1'", TextView.class);
    target.main6 = Utils.findRequiredViewAsType(source, R.id.signals_month_6, "field 'main6'", TextView.class);
    target.month6Strike = Utils.findRequiredViewAsType(source, R.id.signals_btn6, "field 'month6Strike'", TextView.class);
    target.main12 = Utils.findRequiredViewAsType(source, R.id.signals_month, "field 'main12'", TextView.class);
    target.months12Strike = Utils.findRequiredViewAsType(source, R.id.signals_btn12, "field 'months12Strike'", TextView.class);
    target.globalMain1 = Utils.findRequiredViewAsType(source, R.id.global_month1, "field 'globalMain1'", TextView.class);
    target.globalMain6 = Utils.findRequiredViewAsType(source, R.id.global_signals_month, "field 'globalMain6'", TextView.class);
    target.globalMonth6Strike = Utils.findRequiredViewAsType(source, R.id.global_signals_btn6, "field 'globalMonth6Strike'", TextView.class);
    target.globalMain12 = Utils.findRequiredViewAsType(source, R.id.global_signals_month1, "field 'globalMain12'", TextView.class);
    target.globalMonths12Strike = Utils.findRequiredViewAsType(source, R.id.global_signals_btn12, "field 'globalMonths12Strike'", TextView.class);
    target.progressFl = Utils.findRequiredViewAsType(source, R.id.progress_fl, "field 'progressFl'", FrameLayout.class);
    target.winkPriceTV = Utils.findRequiredViewAsType(source, R.id.wink_price_tv, "field 'winkPriceTV'", TextView.class);
    target.winkBalTV = Utils.findRequiredViewAsType(source, R.id.no_of_wink_tv, "field 'winkBalTV'", TextView.class);
    // These six are bound with no type cast, so any kind of View in the layout fits them.
    target.month1SubsTv = Utils.findRequiredView(source, R.id.month_1_tick, "field 'month1SubsTv'");
    target.month6SubsTv = Utils.findRequiredView(source, R.id.month_6_tick, "field 'month6SubsTv'");
    target.yearSubsTv = Utils.findRequiredView(source, R.id.year_tick, "field 'yearSubsTv'");
    target.globalMonth1SubsTv = Utils.findRequiredView(source, R.id.global_month_1_tick, "field 'globalMonth1SubsTv'");
    target.globalMonth6SubsTv = Utils.findRequiredView(source, R.id.global_month_6_tick, "field 'globalMonth6SubsTv'");
    target.globalYearSubsTv = Utils.findRequiredView(source, R.id.global_year_tick, "field 'globalYearSubsTv'");
    // The yearly row calls highClick, the six-month row calls mediumClick and the monthly row
    // calls lowClick; the global rows below follow the same order.
    view = Utils.findRequiredView(source, R.id.yearly_ll, "method 'highClick'");
    highView = view;
    // The debouncing listener drops other debounced clicks until the main thread has run once
    // more, so a double tap calls one handler, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The listener holds the final target, so the activity stays reachable through this view
        // until unbind clears the listener.
        target.highClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.month6_ll, "method 'mediumClick'");
    mediumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.mediumClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.monthly_ll, "method 'lowClick'");
    lowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lowClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.global_yearly_ll, "method 'globalHighClick'");
    globalHighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.globalHighClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.global_month6_ll, "method 'globalMediumClick'");
    globalMediumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.globalMediumClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.global_monthly_ll, "method 'globalLowClick'");
    globalLowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.globalLowClick(clicked);
      }
    });
    // The wink purchase row is the only handler outside the three-tier pattern.
    view = Utils.findRequiredView(source, R.id.wink_buy_ll, "method 'winkBuyClick'");
    winkBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.winkBuyClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be collected while the activity itself lives
    // on.
    target.main1 = null;
    target.main6 = null;
    target.month6Strike = null;
    target.main12 = null;
    target.months12Strike = null;
    target.globalMain1 = null;
    target.globalMain6 = null;
    target.globalMonth6Strike = null;
    target.globalMain12 = null;
    target.globalMonths12Strike = null;
    target.progressFl = null;
    target.winkPriceTV = null;
    target.winkBalTV = null;
    target.month1SubsTv = null;
    target.month6SubsTv = null;
    target.yearSubsTv = null;
    target.globalMonth1SubsTv = null;
    target.globalMonth6SubsTv = null;
    target.globalYearSubsTv = null;

    // Removing each listener drops the view's hold on the activity through the listener's captured
    // target.
    highView.setOnClickListener(null);
    highView = null;
    mediumView.setOnClickListener(null);
    mediumView = null;
    lowView.setOnClickListener(null);
    lowView = null;
    globalHighView.setOnClickListener(null);
    globalHighView = null;
    globalMediumView.setOnClickListener(null);
    globalMediumView = null;
    globalLowView.setOnClickListener(null);
    globalLowView = null;
    winkBuyView.setOnClickListener(null);
    winkBuyView = null;
  }
}
