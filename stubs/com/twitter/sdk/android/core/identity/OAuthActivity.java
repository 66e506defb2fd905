// Stand-in for Twitter Kit: com.twitter.sdk.android.core.identity.OAuthActivity.
// A small picker: the user types the Twitter user name to sign in as and, optionally, an email to
// share with the app; Back cancels. The user id is made from the name, so a name always signs in
// as the same user.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Locale;

public class OAuthActivity extends Activity {
    static final String EXTRA_SCREEN_NAME = "screen_name";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_SECRET = "ts";
    /**
     * Twitter Kit's OAuthActivity returns no email; the kit fetches it with a separate
     * requestEmail call.
     */
    static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("Sign in to Twitter");
        layout.addView(title);
        final EditText name = new EditText(this);
        name.setHint("Username");
        name.setSingleLine(true);
        layout.addView(name);
        final EditText email = new EditText(this);
        email.setHint("Email to share (optional)");
        email.setSingleLine(true);
        layout.addView(email);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        layout.addView(signIn);
        setContentView(layout);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String screenName = name.getText().toString().trim();
                if (screenName.startsWith("@")) {
                    screenName = screenName.substring(1);
                }
                String address = email.getText().toString().trim();
                if (!screenName.matches("[A-Za-z0-9_]{1,15}")) {
                    name.setError("Enter a Twitter username");
                    return;
                }
                if (!TextUtils.isEmpty(address) && !Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                    email.setError("Enter a valid email");
                    return;
                }
                // Twitter assigns real ids; here the lower-cased name's hashCode, read as unsigned
                // 32 bits, gives names differing only in case one shared id.
                long userId = screenName.toLowerCase(Locale.US).hashCode() & 0xffffffffL;
                setResult(RESULT_OK, new Intent()
                        .putExtra(EXTRA_SCREEN_NAME, screenName)
                        .putExtra(EXTRA_USER_ID, userId)
                        .putExtra(EXTRA_TOKEN, userId + "-" + random(40))
                        .putExtra(EXTRA_SECRET, random(45))
                        .putExtra(EXTRA_EMAIL, address));
                finish();
            }
        });
    }

    private static String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
