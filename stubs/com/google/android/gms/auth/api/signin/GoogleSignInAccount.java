// Stand-in for Google Play services sign-in: com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (the account the user typed in SignInHubActivity).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    /**
     * Unlike Play services, there is no getEmail.
     */
    public String getIdToken() {
        return idToken;
    }
}
