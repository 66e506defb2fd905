/*
 * Shows six plan buttons and maps the tapped one to a month count and a global flag. If a PayPal
 * payment id is on hand, it sends that id with the plan to the server. A successful answer stores
 * the returned user and closes the activity. Without a payment id, only a toast is shown and
 * nothing is sent.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.models.SubscriptionRequest;
import com.veldelia.billing.BillingHelper;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;

import retrofit2.Response;

/**
 * The subscription plans paid through PayPal, for devices whose store has no subscriptions. A
 * completed payment is registered on the server, which then flips isPaid or isGlobal.
 */
public class PaypalFrag extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PaypalFrag.class.getName();

    /**
     * The plans as PaymentActivity has them: 1, 6 and 12 months, first normal, then global.
     */
    private final int[] planIds = {R.id.paypal_month_1, R.id.paypal_month_6, R.id.paypal_month_12,
            R.id.paypal_global_1, R.id.paypal_global_6, R.id.paypal_global_12};
    /**
     * This array runs parallel to planIds by index. Indexes 3 to 5 are the global plans, which is
     * why onClick passes i > 2.
     */
    private final int[] planMonths = {1, 6, 12, 1, 6, 12};

    public static PaypalFrag newInstance() {
        return new PaypalFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "Paypal");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_paypal, container, false);
        initViews(view);
        // Every plan view shares this fragment as its click listener, and onClick tells them apart
        // by id.
        for (int id : planIds) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Example: tapping paypal_global_6, at index 4, calls pay with that view's label, 6
        // months, and isGlobal true.
        for (int i = 0; i < planIds.length; i++) {
            if (planIds[i] == view.getId()) {
                // The plan views are cast to TextView, and the visible label is sent as the plan
                // text.
                pay(((TextView) view).getText().toString(), planMonths[i], i > 2);
            }
        }
    }

    private void pay(String planText, int months, boolean isGlobal) {
        // The PayPal stand-in answers unpaid unless a test has completed a payment.
        String paymentId = BillingHelper.paypalPaymentId;
        if (TextUtils.isEmpty(paymentId)) {
            AppUtils.showToast(activity, "PayPal payment was not completed. Please try after some time");
            return;
        }
        // The server's reply comes back to onSuccess or onBadResponse through the base fragment.
        enqueueCall(RestClient.getInstance(activity).paypalPayment(
                new SubscriptionRequest(paymentId, planText, months, isGlobal)));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object data = response.body();
        if (data instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) data;
            // The user is stored before the activity closes, so the preferences hold the paid
            // flags the server changed.
            AppPreferences.getInstance(activity).saveUserDetail(userResponse.getData());
            AppUtils.showToast(activity, userResponse.getMessage());
            activity.finish();
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        AppUtils.showErrorResponse(response);
    }
}
