// Stand-in for Google Play services sign-in: com.google.android.gms.auth.api.Auth.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class Auth {

    // Reads the result of SignInHubActivity: an account for the typed email, or none when the
    // user went back. Null when there is no result at all, as in Play services.
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            // Unlike Play services, no status is read; the email alone decides.
            String email = data.getStringExtra(SignInHubActivity.EXTRA_EMAIL);
            return new GoogleSignInResult(email == null ? null
                    : new GoogleSignInAccount(email, data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN)));
        }
    };
}
