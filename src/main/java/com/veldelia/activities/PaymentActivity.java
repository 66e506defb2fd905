/*
 * Shows the prices of subscription plans and of a one-off product from in-app billing, lets the
 * user buy them, and reports each finished purchase to the backend. onCreate builds a
 * BillingHelper and starts its setup. A successful setup queries price details for seven SKUs, and
 * that query then chains a query of owned purchases. The owned purchases decide the active regular
 * and global plans, an owned PROD_PRICE item is consumed, and the current plan gets a tick view. A
 * click starts a purchase flow whose result goes through onActivityResult and purchaseListener to
 * registerSubscription, which saves the updated user and closes the screen. The inventory and
 * purchase listeners return early once onDestroy has nulled billingHelper.
 */
package com.veldelia.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.billing.BillingHelper;
import com.veldelia.billing.BillingPurchase;
import com.veldelia.billing.BillingResult;
import com.veldelia.billing.ProductDetails;
import com.veldelia.billing.PurchaseReceiver;
import com.veldelia.billing.Registry;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.SessionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also implements PurchaseReceiver's listener, so a purchases-updated broadcast re-reads owned
 * purchases while this screen is open.
 */
public class PaymentActivity extends AppCompatActivity implements PurchaseReceiver.PurchaseUpdateListener {

    public static final String TAG = "PaymentActivity";

    /**
     * Regular plan SKUs. Their order (monthly, six-month, yearly) matches the tiers 1, 2 and 3
     * that registerSubscription writes with setIsPaid and updateSubscriptionBadges reads back.
     */
    private static final String MONTHLY_SUBS = "monthly_subs";
    private static final String MONTH_6_SUBS = "month_6_subs";
    private static final String YEARLY_SUBS = "yearly_subs";
    /**
     * Global plan SKUs. launchSubscriptionPurchase tells the two families apart only by the
     * global_ prefix, so any new global SKU must keep that prefix.
     */
    private static final String GLOBAL_1_MONTH = "global_1_month";
    private static final String GLOBAL_6_MONTH = "global_6_month";
    private static final String GLOBAL_12_MONTH = "global_12_month";
    /**
     * One-off product. It is bought through the in-app flow, not the subscription flow, and an
     * owned copy found by ownedInventoryListener is consumed.
     */
    private static final String PROD_PRICE = "wwm_20_10";
    /**
     * Request code handed to both purchase flows; onActivityResult lets billingHelper decide which
     * results belong to it.
     */
    private static final int RC_REQUEST = 10001;

    /**
     * Holds the SKU of the regular plan found owned, auto-renewing and tied to the user's email;
     * the empty string means no such plan. activeGlobalSubscription works the same way for the
     * global family.
     */
    private String activeSubscription = "";
    private String activeGlobalSubscription = "";

    BillingHelper billingHelper;

    PurchaseReceiver purchaseReceiver;

    @BindView(R.id.month_1)
    TextView main1;
    @BindView(R.id.signals_month_6)
    TextView main6;
    @BindView(R.id.signals_btn6)
    TextView month6Strike;
    @BindView(R.id.signals_month)
    TextView main12;
    @BindView(R.id.signals_btn12)
    TextView months12Strike;
    @BindView(R.id.global_month1)
    TextView globalMain1;
    @BindView(R.id.global_signals_month)
    TextView globalMain6;
    @BindView(R.id.global_signals_btn6)
    TextView globalMonth6Strike;
    @BindView(R.id.global_signals_month1)
    TextView globalMain12;
    @BindView(R.id.global_signals_btn12)
    TextView globalMonths12Strike;

    @BindView(R.id.progress_fl)
    FrameLayout progressFl;

    @BindView(R.id.wink_price_tv)
    TextView winkPriceTV;
    @BindView(R.id.no_of_wink_tv)
    TextView winkBalTV;
    @BindView(R.id.month_1_tick)
    View month1SubsTv;
    @BindView(R.id.month_6_tick)
    View month6SubsTv;
    @BindView(R.id.year_tick)
    View yearSubsTv;
    @BindView(R.id.global_month_1_tick)
    View globalMonth1SubsTv;
    @BindView(R.id.global_month_6_tick)
    View globalMonth6SubsTv;
    @BindView(R.id.global_year_tick)
    View globalYearSubsTv;

    /**
     * Built in the setup callback just before the first inventory query, and
     * priceInventoryListener walks it. It therefore stays null until setup reaches subscription
     * support.
     */
    private List<String> skuList;
    /**
     * Price details keyed by SKU. A SKU the inventory lacks is simply not put in, and
     * refreshPrices treats that absence as an error.
     */
    private HashMap<String, ProductDetails> skuDetailsMap;
    /**
     * Set by the setup callback before the result is checked, so it records that setup ended, not
     * that it succeeded.
     */
    private boolean setupDone;

    /**
     * Launcher that starts this screen from the given activity.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionState.setCurrentActivity(this);
        AppUtils.setCurrentScreen(this, "Payment");

        setContentView(R.layout.frag_premium);

        // Views must be bound before the strike-through flags below read and change them.
        ButterKnife.bind(this);
        skuDetailsMap = new HashMap<>();
        createBillingHelper();

        // These four views show crossed-out reference prices; refreshPrices fills in their text.
        month6Strike.setPaintFlags(month6Strike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        months12Strike.setPaintFlags(months12Strike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        globalMonth6Strike.setPaintFlags(globalMonth6Strike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        globalMonths12Strike.setPaintFlags(globalMonths12Strike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // On a fresh instance setupDone is still false, so setup starts once for each creation.
        if (!setupDone) {
            setupBilling();
        }

    }

    private void createBillingHelper() {
        Log.d(TAG, "Creating IAB helper.");
        billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.enableDebugLogging(false);
        Log.d(TAG, "Starting setup.");
    }


    private void setupBilling() {
        // Setup is asynchronous, so prices and owned plans stay unknown until onSetupFinished
        // runs.
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                    setupDone = true;
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    showError("Problem setting up in-app billing: " + result);

                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) {
                    return;
                }
                // Without subscription support the screen hands off to
                // FragmentNavigator.showPaypal. It then registers no receiver and loads no prices.
                if (!billingHelper.subscriptionsSupported()) {
                    FragmentNavigator.getInstance().showPaypal(PaymentActivity.this);
                    return;
                }
                // Register for broadcast messages about updated purchases.
                purchaseReceiver = new PurchaseReceiver(PaymentActivity.this);
                // purchaseReceiver is created only in this callback, which is why onDestroy checks
                // it for null before unregistering.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(purchaseReceiver, broadcastFilter);
                // All seven SKUs are passed as both detail lists. priceInventoryListener then
                // reads each id's details back out of the returned inventory.
                skuList = new ArrayList<String>();
                skuList.add(MONTHLY_SUBS);
                skuList.add(MONTH_6_SUBS);
                skuList.add(YEARLY_SUBS);
                skuList.add(GLOBAL_1_MONTH);
                skuList.add(GLOBAL_6_MONTH);
                skuList.add(GLOBAL_12_MONTH);
                skuList.add(PROD_PRICE);
                // If the query cannot start, the exception is only printed, and the price views
                // stay unfilled.
                try {
                    billingHelper.queryInventoryAsync(true, skuList, skuList, priceInventoryListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated() {
        // Called from PurchaseReceiver. The helper runs one async operation at a time, so if a
        // query is already running this refresh is skipped with a logged error.
        try {
            billingHelper.queryOwnedPurchasesAsync(ownedInventoryListener);
        } catch (BillingHelper.AsyncInProgressException e) {
            showError("Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper == null) {
            return;
        }
        // The helper claims results from its own purchase flow and reports them to
        // purchaseListener; any other result goes to the superclass.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so let the superclass handle it
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if setup got as far as subscription support.
        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }
        if (billingHelper != null) {
            // Nulling the field is what the listeners' billingHelper == null checks rely on to
            // drop callbacks that arrive after the activity is gone.
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    private void launchSubscriptionPurchase(final String sku) {
        if (!billingHelper.subscriptionsSupported()) {
            showError("Subscriptions not supported on your device yet. Sorry!");
            return;
        }
        // The user's email becomes the developer payload. ownedInventoryListener later accepts a
        // plan only if its payload equals this email, ignoring case.
        String payload = SessionState.getCurrentUser().getEmail();
        List<String> skus = null;
        // A plan replaces only the active plan of its own family (regular or global).
        String activePlan = sku.startsWith("global_") ? activeGlobalSubscription : activeSubscription;
        // Example: with activeSubscription set to monthly_subs, buying yearly_subs passes
        // [monthly_subs] as the plan to replace. Buying global_6_month checks
        // activeGlobalSubscription instead and passes null when it is empty. Buying the plan that
        // is already active also passes null.
        if (!TextUtils.isEmpty(activePlan) && !activePlan.equals(sku)) {
            skus = new ArrayList<String>();
            skus.add(activePlan);
        }
        setLoading(true);
        Log.d(TAG, "Launching purchase flow for gas subscription.");
        // Any exception lands here with the same busy-helper message, and the loading state is
        // reset.
        try {
            billingHelper.launchPurchaseFlow(PaymentActivity.this, sku, "subs", skus, RC_REQUEST, purchaseListener, payload);
        } catch (Exception e) {
            showError("Error launching purchase flow. Another async operation in progress.");
            setLoading(false);
        }
    }

    private void launchProductPurchase(final String sku) {
        String payload = SessionState.getCurrentUser().getEmail();
        setLoading(true);
        Log.d(TAG, "Launching purchase flow for gas product.");
        try {
            // Products use the in-app flow with no plan to replace, but they share
            // purchaseListener and RC_REQUEST with subscriptions.
            billingHelper.launchInAppPurchaseFlow(PaymentActivity.this, sku, RC_REQUEST, purchaseListener, payload);
        } catch (Exception e) {
            showError("Error launching purchase flow. Another async operation in progress.");
            setLoading(false);
        }
    }

    /**
     * Checks the developer payload of a purchase; every purchase is currently accepted.
     */
    boolean isPurchaseValid(BillingPurchase purchase) {
        String payload = purchase.getDeveloperPayload();
        if (!TextUtils.isEmpty(payload) && payload.equals("")) {
            return true;
        }
        return true;
    }

    /**
     * Handles the first query. It copies the details of each skuList id found in the inventory
     * into skuDetailsMap, draws the prices, and only then starts the owned-purchase query, because
     * the helper allows one async operation at a time.
     */
    BillingHelper.InventoryListener priceInventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Registry inventory) {
            setLoading(false);
            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                showError("Failed to fetch inventory: " + result);
                return;
            }

            if (result.isSuccess()) {
                for (int i = 0; i < skuList.size(); i++) {
                    String id = skuList.get(i);
                    ProductDetails skuDetails = inventory.getSkuDetails(id);
                    if (skuDetails != null) {
                        skuDetailsMap.put(id, skuDetails);
                    }
                }
            }
            // refreshPrices may call finish when a detail is missing, and the owned query below is
            // still started afterwards.
            refreshPrices();
            Log.d(TAG, "Setup successful. Querying inventory.");
            try {
                billingHelper.queryOwnedPurchasesAsync(ownedInventoryListener);
            } catch (BillingHelper.AsyncInProgressException e) {
                showError("Error querying inventory. Another async operation in progress.");
            }
            if (progressFl != null) {
                progressFl.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Decides the active plan in each family from owned purchases. A plan counts only if it is
     * owned, auto-renewing and carries the current user's email as payload, compared ignoring
     * case. Within a family the first match in the order 1, 6 and 12 months wins.
     */
    BillingHelper.InventoryListener ownedInventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(final BillingResult result, Registry inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                showError("Failed to query inventory: " + result);
                return;
            }

            if (result.isSuccess()) {
                String newEmail = SessionState.getCurrentUser().getEmail();
                // With no email no plan could match. The listener stops here, which also skips the
                // product consumption and the badge update below.
                if (TextUtils.isEmpty(newEmail)) {
                    AppUtils.showToast(PaymentActivity.this, "Email not exist. Please try after some time");
                    return;
                }
                BillingPurchase purchase1 = inventory.getPurchase(MONTHLY_SUBS);
                BillingPurchase purchase6 = inventory.getPurchase(MONTH_6_SUBS);
                BillingPurchase purchase12 = inventory.getPurchase(YEARLY_SUBS);
                if (purchase1 != null && purchase1.isAutoRenewing() && !TextUtils.isEmpty(purchase1.getDeveloperPayload())
                        && purchase1.getDeveloperPayload().equalsIgnoreCase(newEmail)) {
                    activeSubscription = MONTHLY_SUBS;
                } else if (purchase6 != null && purchase6.isAutoRenewing() && !TextUtils.isEmpty(purchase6.getDeveloperPayload())
                        && purchase6.getDeveloperPayload().equalsIgnoreCase(newEmail)) {
                    activeSubscription = MONTH_6_SUBS;
                } else if (purchase12 != null && purchase12.isAutoRenewing() && !TextUtils.isEmpty(purchase12.getDeveloperPayload())
                        && purchase12.getDeveloperPayload().equalsIgnoreCase(newEmail)) {
                    activeSubscription = YEARLY_SUBS;
                } else {
                    // No match clears the value, so a plan that has lapsed or stopped renewing no
                    // longer blocks buying it again.
                    activeSubscription = "";
                }
                purchase1 = inventory.getPurchase(GLOBAL_1_MONTH);
                purchase6 = inventory.getPurchase(GLOBAL_6_MONTH);
                purchase12 = inventory.getPurchase(GLOBAL_12_MONTH);
                if (purchase1 != null && purchase1.isAutoRenewing() && !TextUtils.isEmpty(purchase1.getDeveloperPayload())
                        && purchase1.getDeveloperPayload().equalsIgnoreCase(newEmail)) {
                    activeGlobalSubscription = GLOBAL_1_MONTH;
                } else if (purchase6 != null && purchase6.isAutoRenewing() && !TextUtils.isEmpty(purchase6.getDeveloperPayload())
                        && purchase6.getDeveloperPayload().equalsIgnoreCase(newEmail)) {
                    activeGlobalSubscription = GLOBAL_6_MONTH;
                } else if (purchase12 != null && purchase12.isAutoRenewing() && !TextUtils.isEmpty(purchase12.getDeveloperPayload())
                        && purchase12.getDeveloperPayload().equalsIgnoreCase(newEmail)) {
                    activeGlobalSubscription = GLOBAL_12_MONTH;
                } else {
                    activeGlobalSubscription = "";
                }

            }
            // An owned product purchase is collected and consumed; consumeListener only logs the
            // outcome.
            BillingPurchase gasPurchase = inventory.getPurchase(PROD_PRICE);
            List<BillingPurchase> itemList = new ArrayList<BillingPurchase>();
            if (gasPurchase != null && isPurchaseValid(gasPurchase))
                itemList.add(gasPurchase);
            if (itemList.size() > 0) {
                Log.d(TAG, "We have gas. Consuming it.");
                try {
                    billingHelper.consumeAsync(itemList, consumeListener);
                } catch (BillingHelper.AsyncInProgressException e) {
                    showError("Error consuming gas. Another async operation in progress.");
                }
            }
            // Runs after both active plans are set, because badges prefer them over the tiers
            // stored on the user.
            updateSubscriptionBadges();
            setLoading(false);
        }
    };

    // Called when consumption is complete
    BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
        @Override
        public void onConsumeFinished(List<BillingPurchase> purchaseList, List<BillingResult> resultList) {
            Log.d(TAG, "Consumption finished. Purchase: ");
        }
    };

    // Called when subscription purchase is complete
    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                showError("Error purchasing: " + result.getMessage());
                setLoading(false);
                return;
            }
            if (!isPurchaseValid(purchase)) {
                showError("Error purchasing. Authenticity verification failed.");
                setLoading(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Only a successful result reaches the backend call, and registerSubscription then
            // manages the progress view.
            registerSubscription(purchase);

        }
    };

    /**
     * Only writes to the error log; nothing is shown to the user.
     */
    void showError(String errorMessage) {
        Log.e(TAG, "**** TrivialDrive Error: " + errorMessage);
    }

    /**
     * The neutral button has a null listener, so OK just dismisses the dialog.
     */
    void showAlert(String errorMessage) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(errorMessage);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + errorMessage);
        bld.create().show();
    }


    /**
     * Needs all seven details. If any one is missing it shows a toast and finishes the activity
     * instead of showing a partial price list.
     */
    private void refreshPrices() {
        if (progressFl == null) {
            return;
        }
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        // The balance line comes from AppPreferences, not from billing.
        winkBalTV.setText("Your Balance : " + appPreferences.getWinkBalance() + " Wink(s) & " + appPreferences.getGiftBalance() + " Gift(s)");
        ProductDetails sku3m = skuDetailsMap.get(MONTHLY_SUBS);
        ProductDetails sku6m = skuDetailsMap.get(MONTH_6_SUBS);
        ProductDetails sku12m = skuDetailsMap.get(YEARLY_SUBS);
        ProductDetails global3m = skuDetailsMap.get(GLOBAL_1_MONTH);
        ProductDetails global6m = skuDetailsMap.get(GLOBAL_6_MONTH);
        ProductDetails global12m = skuDetailsMap.get(GLOBAL_12_MONTH);
        ProductDetails winKPrice = skuDetailsMap.get(PROD_PRICE);
        if (sku3m == null || sku6m == null || sku12m == null || global3m == null
                || global6m == null || global12m == null || winKPrice == null) {
            AppUtils.showToast(PaymentActivity.this, "Some Problem Occurred. Please Try After some time");
            finish();
            return;
        }
        progressFl.setVisibility(View.GONE);
        main1.setText(sku3m.getPrice());
        main6.setText(sku6m.getPrice());
        // The crossed-out price is the store amount raised by ten percent, written after the
        // currency code with two decimals. For example, an amount of 10 in USD shows USD 11.00
        // beside the real price.
        month6Strike.setText(sku6m.getPriceCurrencyCode() + " " + String.format("%.2f", sku6m.getPriceAmount() * 1.1));
        main12.setText(sku12m.getPrice());
        months12Strike.setText(sku12m.getPriceCurrencyCode() + " " + String.format("%.2f", sku12m.getPriceAmount() * 1.1));

        globalMain1.setText(global3m.getPrice());
        globalMain6.setText(global6m.getPrice());
        globalMonth6Strike.setText(global6m.getPriceCurrencyCode() + " " + String.format("%.2f", global6m.getPriceAmount() * 1.1));
        globalMain12.setText(global12m.getPrice());
        globalMonths12Strike.setText(global12m.getPriceCurrencyCode() + " " + String.format("%.2f", global12m.getPriceAmount() * 1.1));

        winkPriceTV.setText(winKPrice.getPrice());
    }

    /**
     * Each plan button answers with an alert if its plan is already the active one in its family.
     * Otherwise it starts the purchase, and a different active plan in that family is passed along
     * as the plan to replace.
     */
    @OnClick(R.id.yearly_ll)
    public void highClick(View view) {
        if (!TextUtils.isEmpty(activeSubscription) && activeSubscription.equals(YEARLY_SUBS)) {
            showAlert("Already subscribed with yearly");
            return;
        }
        launchSubscriptionPurchase(YEARLY_SUBS);
    }

    @OnClick(R.id.month6_ll)
    public void mediumClick(View view) {
        if (!TextUtils.isEmpty(activeSubscription) && activeSubscription.equals(MONTH_6_SUBS)) {
            showAlert("Already subscribed with 6 monthly");
            return;
        }
        launchSubscriptionPurchase(MONTH_6_SUBS);
    }

    @OnClick(R.id.monthly_ll)
    public void lowClick(View view) {
        if (!TextUtils.isEmpty(activeSubscription) && activeSubscription.equals(MONTHLY_SUBS)) {
            showAlert("Already subscribed with monthly");
            return;
        }
        launchSubscriptionPurchase(MONTHLY_SUBS);
    }

    /**
     * The global buttons check only activeGlobalSubscription, so an active regular plan never
     * blocks them.
     */
    @OnClick(R.id.global_yearly_ll)
    public void globalHighClick(View view) {
        if (!TextUtils.isEmpty(activeGlobalSubscription) && activeGlobalSubscription.equals(GLOBAL_12_MONTH)) {
            showAlert("Already subscribed with yearly");
            return;
        }
        launchSubscriptionPurchase(GLOBAL_12_MONTH);
    }

    @OnClick(R.id.global_month6_ll)
    public void globalMediumClick(View view) {
        if (!TextUtils.isEmpty(activeGlobalSubscription) && activeGlobalSubscription.equals(GLOBAL_6_MONTH)) {
            showAlert("Already subscribed with 6 monthly");
            return;
        }
        launchSubscriptionPurchase(GLOBAL_6_MONTH);
    }

    @OnClick(R.id.global_monthly_ll)
    public void globalLowClick(View view) {
        if (!TextUtils.isEmpty(activeGlobalSubscription) && activeGlobalSubscription.equals(GLOBAL_1_MONTH)) {
            showAlert("Already subscribed with monthly");
            return;
        }
        launchSubscriptionPurchase(GLOBAL_1_MONTH);
    }

    /**
     * The product has no already-owned check here.
     */
    @OnClick(R.id.wink_buy_ll)
    public void winkBuyClick(View view) {
        launchProductPurchase(PROD_PRICE);
    }

    private void setLoading(boolean isLoading) {
    }

    /**
     * Sends the purchase to the backend through RestClient. On an HTTP success it saves the
     * updated user and closes the screen. An HTTP error shows a support toast and keeps the screen
     * open, and a network failure only hides the progress view.
     */
    private void registerSubscription(final BillingPurchase subscriptionPurchas) {
        if (progressFl != null) {
            progressFl.setVisibility(View.VISIBLE);
        }
        RestClient.getInstance(this).subscribe(subscriptionPurchas).enqueue(new ContextResponseHandler<UserResponse>() {
            @Override
            public void onSuccess(Response<UserResponse> response) {
                if (progressFl != null) {
                    progressFl.setVisibility(View.GONE);
                }
                if (response.isSuccessful()) {
                    AppPreferences appPreferences = AppPreferences.getInstance(PaymentActivity.this);
                    UserResponse registerResponse = response.body();
                    UserDetail user = SessionState.getCurrentUser();
                    // Without user data in the body, the tier is derived locally from the SKU.
                    // month_6_subs sets isPaid to 2, global_12_month sets isGlobal to 3, and a SKU
                    // from neither family, such as PROD_PRICE, sets nothing.
                    if (registerResponse == null || registerResponse.getData() == null) {
                        int activeSubs = 0;
                        if (subscriptionPurchas.getSku().equals(MONTHLY_SUBS)) activeSubs = 1;
                        if (subscriptionPurchas.getSku().equals(MONTH_6_SUBS)) activeSubs = 2;
                        if (subscriptionPurchas.getSku().equals(YEARLY_SUBS)) activeSubs = 3;
                        if (activeSubs > 0) {
                            user.setIsPaid(activeSubs);
                        }
                        // Reset so that a regular SKU never also sets a global tier.
                        activeSubs = 0;
                        if (subscriptionPurchas.getSku().equals(GLOBAL_1_MONTH)) activeSubs = 1;
                        if (subscriptionPurchas.getSku().equals(GLOBAL_6_MONTH)) activeSubs = 2;
                        if (subscriptionPurchas.getSku().equals(GLOBAL_12_MONTH)) activeSubs = 3;
                        if (activeSubs > 0) {
                            user.setIsGlobal(activeSubs);
                        }
                    } else {
                        // The server's user replaces the local one, but album and interests are
                        // copied over from the local user.
                        UserDetail profileInternal = user;
                        user = registerResponse.getData();
                        user.setAlbum(profileInternal.getAlbum());
                        user.setUserIntrests(profileInternal.getUserIntrests());
                    }
                    appPreferences.saveUserDetail(user);
                    if (registerResponse != null) {
                        AppUtils.showToast(PaymentActivity.this, registerResponse.getMessage());
                    }
                    finish();
                } else {
                    AppUtils.showToast(PaymentActivity.this, "Something went wrong, Please contact our support team.");
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                if (progressFl != null) {
                    progressFl.setVisibility(View.GONE);
                }
            }

            // Supplies this activity as the context that ContextResponseHandler asks for.
            @Override
            protected void onContextReady(ContextCallback contextCallback) {
                contextCallback.onContext(PaymentActivity.this);
            }
        });
    }

    /**
     * Shows the tick for each family's plan. A plan found in the store wins; otherwise the stored
     * tier decides, where 1 means monthly, 2 means six months and any other non-zero value means
     * yearly. This method only makes ticks visible and never hides one.
     */
    private void updateSubscriptionBadges() {
        UserDetail user = SessionState.getCurrentUser();
        int activeSubs = user.getIsPaid();
        if (TextUtils.isEmpty(activeSubscription)) {
            if (activeSubs != 0) {
                if (activeSubs == 1)
                    month1SubsTv.setVisibility(View.VISIBLE);
                else if (activeSubs == 2)
                    month6SubsTv.setVisibility(View.VISIBLE);
                else
                    yearSubsTv.setVisibility(View.VISIBLE);
            }
        } else {
            // A value that is neither of the first two SKUs falls through to the yearly tick.
            if (activeSubscription.equals(MONTHLY_SUBS))
                month1SubsTv.setVisibility(View.VISIBLE);
            else if (activeSubscription.equals(MONTH_6_SUBS))
                month6SubsTv.setVisibility(View.VISIBLE);
            else
                yearSubsTv.setVisibility(View.VISIBLE);
        }
        // Repeats the same choice for the global family, using the user's global tier.
        activeSubs = user.getIsGlobal();
        if (TextUtils.isEmpty(activeGlobalSubscription)) {
            if (activeSubs != 0) {
                if (activeSubs == 1)
                    globalMonth1SubsTv.setVisibility(View.VISIBLE);
                else if (activeSubs == 2)
                    globalMonth6SubsTv.setVisibility(View.VISIBLE);
                else
                    globalYearSubsTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (activeGlobalSubscription.equals(GLOBAL_1_MONTH))
                globalMonth1SubsTv.setVisibility(View.VISIBLE);
            else if (activeGlobalSubscription.equals(GLOBAL_6_MONTH))
                globalMonth6SubsTv.setVisibility(View.VISIBLE);
            else
                globalYearSubsTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
