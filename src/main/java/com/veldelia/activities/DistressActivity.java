/*
 * Offers up to three emergency actions read from stored distress settings: dial the police number,
 * dial the first contact, or open an SMS to every contact with a map link to the current position.
 * Buttons whose data is missing are hidden, and with no stored settings the activity closes at
 * once. Each action hands off to another app through an intent and then finishes. Permission
 * results for request codes 14 and 15 retry the dial or the text.
 */
package com.veldelia.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.models.Contact;
import com.veldelia.apis.model.PoliceResponse;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;

import java.util.ArrayList;
import java.util.List;

public class DistressActivity extends Activity {

    private PoliceResponse distressInfo;
    @BindView(R.id.d_police)
    FrameLayout policeImg;
    @BindView(R.id.d_call)
    FrameLayout callImg;
    @BindView(R.id.d_sms)
    FrameLayout smsImg;

    private String phoneNumber;

    private final String helpMessage = "I\'m in trouble send help! https://www.google.com/maps/?q=";

    /**
     * These coordinates are read from session state when the activity is created. sendSms falls
     * back to them if the live reading has a zero latitude or longitude. Example: a live 0.0, 77.2
     * with stored 12.9, 77.6 sends 12.9,77.6.
     */
    private double fallbackLatitude = SessionState.getLatitude(), fallbackLongitude = SessionState.getLongitude();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(this, "Distress");
        setContentView(R.layout.activity_distress);
        ButterKnife.bind(this);

        setupViews();
    }

    private void setupViews() {
        distressInfo = AppPreferences.getInstance(this).getDistressBody();
        // No stored settings means there is no number to act on, so the screen closes without
        // showing any buttons.
        if (distressInfo == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(distressInfo.getPoliceNumber())) {
            policeImg.setVisibility(View.GONE);
        } else {
            policeImg.setVisibility(View.VISIBLE);
        }
        // Call and SMS share one check: both appear only when the contact list has at least one
        // entry, since callClick reads entry 0.
        if (distressInfo.getList() == null || distressInfo.getList().size() == 0) {
            callImg.setVisibility(View.GONE);
            smsImg.setVisibility(View.GONE);
        } else {
            callImg.setVisibility(View.VISIBLE);
            smsImg.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.d_police)
    public void policeClick(View view) {
        phoneNumber = distressInfo.getPoliceNumber();
        dialPolice();
        finish();
    }

    @OnClick(R.id.d_call)
    public void callClick(View view) {
        // Only the first contact is dialed; the others are reached by SMS.
        phoneNumber = distressInfo.getList().get(0).getMobile();
        dialNumber(phoneNumber);
        finish();
    }

    @OnClick(R.id.d_sms)
    public void smsClick(View view) {
        sendSms();
    }

    private void sendSms() {
        List<String> numbers = new ArrayList<>();
        for (Contact contact : distressInfo.getList()) {
            numbers.add(contact.getMobile());
        }
        double lat = SessionState.getLatitude();
        double lng = SessionState.getLongitude();
        if (lng == 0 || lat == 0) {
            lat = fallbackLatitude;
            lng = fallbackLongitude;
        }

        // Coordinates are appended as latitude,longitude after the message prefix. For example,
        // 12.9 and 77.6 add 12.9,77.6.
        String message = helpMessage + lat + "," + lng;
        sendTextMessage(numbers, message);
        finish();
    }

    private void dialPolice() {
        dialNumber(phoneNumber);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 14:
                // Code 14 repeats the dial with the number already stored in phoneNumber.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPolice();
                } else {
                    Toast.makeText(this, "Phone Call Permission Denied Please enable to call.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 15:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendSms();
                } else {
                    Toast.makeText(this, "SMS Permission Denied Please enable to send SMS.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, and the user still has to place the
     * call.
     */
    private void dialNumber(String phoneNumber) {
        Uri number = Uri.parse("tel:" + phoneNumber);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        startActivity(callIntent);
    }

    private void sendTextMessage(List<String> receiverNumber, String message) {
        String numbers = "";
        // Joins the numbers with semicolon-space, so 111 and 222 give 111; 222. An empty leading
        // number leaves the string empty, so the next number replaces it rather than being
        // appended.
        for (String number : receiverNumber) {
            if (TextUtils.isEmpty(numbers))
                numbers = number;
            else
                numbers += "; " + number;
        }

        // The joined list is uri-encoded before it goes into the smsto address, and the text goes
        // in sms_body.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(numbers)));
        sendIntent.putExtra("sms_body", message);
        startActivity(sendIntent);
    }
}
