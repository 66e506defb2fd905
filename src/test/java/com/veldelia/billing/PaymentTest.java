/*
 * Drives PaymentActivity against the billing helper and the backend. setUp logs Anna in, opens the
 * My Gifts screen, taps go_pro and builds the payment screen from the intent that tap starts. With
 * nothing set by the test, each purchase fails and logs an error;
 * BillingHelper.setPurchaseForTest, or a paypalPaymentId set by the test, lets the next purchase
 * go through. Each outcome is checked on the server through onServer and in the stored
 * AppPreferences copy, so both the upload and the local state are covered.
 */
package com.veldelia.billing;

import static com.veldelia.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.CommonActivity;
import com.veldelia.activities.PaymentActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.FragmentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 22: the payment screen against the store and PayPal stand-ins, which answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The payment screen under test; purchasesSetByTheTestReachTheServer replaces it when it
     * reopens the screen.
     */
    private PaymentActivity screen;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.login("anna@example.com", "anna123");
        // The way a free user gets there: go_pro on My Gifts.
        Bundle args = new Bundle();
        args.putString("screen_name", "my_gift_screen");
        CommonActivity gifts = Robolectric.buildActivity(CommonActivity.class,
                new Intent().putExtra("common_arg", args)).setup().get();
        AppHost.idle();
        click(gifts.findViewById(R.id.go_pro));
        // getNextStartedActivity returns the intent go_pro started; the activity only exists once
        // open builds it.
        screen = open(shadowOf(gifts).getNextStartedActivity());
    }

    private static PaymentActivity open(Intent intent) {
        // setup runs create, start and resume, and AppHost.idle follows so that callers read the
        // screen after the work queued during setup.
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        AppHost.idle();
        return activity;
    }


    private static UserDetail onServer() throws Exception {
        // Reads the user fresh from the server with a blocking execute, so asserts see what was
        // stored, not the app's cached copy.
        return RestClient.getInstance(RuntimeEnvironment.getApplication()).getUserDetail().execute().body().getData();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidShowsPricesAndPurchasesFail() throws Exception {
        assertEquals("USD 4.99", text(R.id.month_1));
        assertEquals("USD 24.99", text(R.id.signals_month_6));
        assertEquals("USD 27.49", text(R.id.signals_btn6));
        assertEquals("USD 79.99", text(R.id.global_signals_month1));
        assertEquals("USD 2.99", text(R.id.wink_price_tv));
        assertEquals("Your Balance : 5 Wink(s) & 3 Gift(s)", text(R.id.no_of_wink_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.month_1_tick).getVisibility());

        click(screen.findViewById(R.id.monthly_ll));
        click(screen.findViewById(R.id.wink_buy_ll));
        int failures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PaymentActivity.TAG)) {
            // Counts only the billing failure messages; the two clicks above must give exactly
            // two.
            if (item.msg.endsWith("Error purchasing: Purchase canceled: no payment was made.")) failures++;
        }
        assertEquals(2, failures);
        assertFalse(screen.isFinishing());
        UserDetail user = onServer();
        // Failed purchases leave the server unchanged: still unpaid, and still the five winks
        // shown in the balance line.
        assertEquals(0, user.getIsPaid());
        assertEquals(5, user.getWinkBalance());
    }

    @Test
    public void purchasesSetByTheTestReachTheServer() throws Exception {
        BillingHelper.setPurchaseForTest("monthly_subs");
        click(screen.findViewById(R.id.monthly_ll));
        assertEquals(1, onServer().getIsPaid());
        // The paid flag must reach both the server and the stored copy of the user.
        assertEquals(1, AppPreferences.getInstance(screen).getUserDetail().getIsPaid());
        assertEquals("Thank you for your purchase", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Opened again: the badge of the saved plan; the pack of winks and gifts adds to the balances.
        screen = open(new Intent(screen, PaymentActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.month_1_tick).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.year_tick).getVisibility());
        BillingHelper.setPurchaseForTest("wwm_20_10");
        click(screen.findViewById(R.id.wink_buy_ll));
        // Worked numbers: the pack adds 20 winks to the balance of 5, giving 25, and 10 gifts to
        // 3, giving 13.
        assertEquals(25, onServer().getWinkBalance());
        assertEquals(13, AppPreferences.getInstance(screen).getGiftBalance());
    }

    @Test
    public void paypalPaysOnlyWithAPaymentSetByTheTest() throws Exception {
        FragmentNavigator.getInstance().showPaypal(screen);
        AppHost.idle();
        click(screen.findViewById(R.id.paypal_global_6));
        // Without a payment id, the PayPal path stops at this toast and the server keeps isGlobal
        // at 0.
        assertEquals("PayPal payment was not completed. Please try after some time", ShadowToast.getTextOfLatestToast());
        assertEquals(0, onServer().getIsGlobal());

        BillingHelper.paypalPaymentId = "PAYID-TEST-1";
        click(screen.findViewById(R.id.paypal_global_6));
        // With the id set, the same button now stores 2 on the server and in the local copy, then
        // closes the screen.
        assertEquals(2, onServer().getIsGlobal());
        assertEquals(2, AppPreferences.getInstance(screen).getUserDetail().getIsGlobal());
        assertTrue(screen.isFinishing());
    }
}
