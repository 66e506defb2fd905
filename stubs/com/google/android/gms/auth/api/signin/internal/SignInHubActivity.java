// Stand-in for Google Play services sign-in: com.google.android.gms.auth.api.signin.internal.SignInHubActivity.
// A small picker: the user types the email of the Google account to sign in with; Back cancels
// (status 12501, as Play services). With requestIdToken the account gets an ID token in the JWT
// form (iss, aud = the server client id, sub, and email when asked for); there is no Google key
// here to sign it with, so it is unsigned ("alg":"none").
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Locale;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", 12501));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        layout.addView(title);
        final EditText email = new EditText(this);
        email.setHint("Email");
        email.setSingleLine(true);
        layout.addView(email);
        Button next = new Button(this);
        next.setText("Next");
        layout.addView(next);
        setContentView(layout);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = email.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                    email.setError("Enter a valid email");
                    return;
                }
                Intent result = new Intent().putExtra(EXTRA_EMAIL, address);
                String clientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
                if (clientId != null) {
                    result.putExtra(EXTRA_ID_TOKEN, idToken(clientId, address, getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)));
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private static String idToken(String clientId, String email, boolean withEmail) {
        try {
            // Unlike Google's account id, sub is the lowercased email's String hash read as an
            // unsigned 32-bit number (a hash of -1 gives 4294967295), so two emails can share one
            // sub.
            JSONObject payload = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", clientId)
                    .put("sub", String.valueOf(email.toLowerCase(Locale.US).hashCode() & 0xffffffffL));
            if (withEmail) {
                payload.put("email", email);
            }
            return base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String json) {
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
