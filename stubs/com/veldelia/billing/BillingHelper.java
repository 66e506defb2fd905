// Stand-in for the Google Play store, reached through In-app Billing v3 (TrivialDrive's IabHelper,
// here BillingHelper). There is no store on this machine: it answers as the store does for a user
// who pays nothing. Setup succeeds, the app's SKUs have prices, nothing is owned and every purchase
// flow ends in a failure result. Only a test's own call to setPurchaseForTest makes the next
// purchase flow of one SKU end paid. It also stands in for PayPal (paypalPaymentId), unpaid as well.
package com.veldelia.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;

    /**
     * The store's price list, in US dollars.
     */
    private static final Map<String, Double> PRICES = new HashMap<>();

    static {
        PRICES.put("monthly_subs", 4.99);
        PRICES.put("month_6_subs", 24.99);
        PRICES.put("yearly_subs", 39.99);
        PRICES.put("global_1_month", 9.99);
        PRICES.put("global_6_month", 49.99);
        PRICES.put("global_12_month", 79.99);
        PRICES.put("wwm_20_10", 2.99);
    }

    private static String paidSku;

    /**
     * Stands in for the PayPal checkout of PaypalFrag too: the id of a completed PayPal payment,
     * null (unpaid) unless a test sets one.
     */
    public static String paypalPaymentId;

    /**
     * For tests only: the next purchase flow of this SKU ends paid; null takes it back.
     */
    public static void setPurchaseForTest(String sku) {
        paidSku = sku;
    }

    // Answers arrive later on the main thread, as the store's do.
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final SetupListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public boolean subscriptionsSupported() {
        return true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final InventoryListener listener) {
        final Registry inventory = new Registry();
        List<String> skus = new ArrayList<>();
        if (querySkuDetails && moreItemSkus != null) skus.addAll(moreItemSkus);
        if (querySkuDetails && moreSubsSkus != null) skus.addAll(moreSubsSkus);
        for (String sku : skus) {
            if (PRICES.containsKey(sku)) inventory.addPurchaseHistory(new ProductDetails(sku, "USD", PRICES.get(sku)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * The owned purchases: none.
     */
    public void queryOwnedPurchasesAsync(InventoryListener listener) throws AsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Always false, since no purchase activity is started here; IabHelper returns true for its own
     * flow's request code and handles the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens no store screen and never throws for an operation already running, unlike IabHelper;
     * the result is just posted to the main thread.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   final PurchaseListener listener, String developerPayload) {
        final BillingPurchase purchase;
        final BillingResult result;
        if (sku.equals(paidSku)) {
            paidSku = null;
            long now = System.currentTimeMillis();
            purchase = new BillingPurchase(itemType, "GPA.0000-" + now, sku, now, "token-" + sku + "-" + now,
                    developerPayload, "subs".equals(itemType));
            result = new BillingResult(RESPONSE_OK, "Success");
        } else {
            purchase = null;
            result = new BillingResult(RESPONSE_USER_CANCELED, "Purchase canceled: no payment was made.");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(result, purchase);
            }
        });
    }

    public void launchInAppPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
                                        String developerPayload) {
        launchPurchaseFlow(activity, sku, "inapp", null, requestCode, listener, developerPayload);
    }

    public void consumeAsync(final List<BillingPurchase> purchases, final ConsumeListener listener) throws AsyncInProgressException {
        final List<BillingResult> results = new ArrayList<>();
        for (BillingPurchase purchase : purchases) {
            results.add(new BillingResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchases, results);
            }
        });
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Registry inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(List<BillingPurchase> purchases, List<BillingResult> results);
    }

    public static class AsyncInProgressException extends Exception {
    }
}
