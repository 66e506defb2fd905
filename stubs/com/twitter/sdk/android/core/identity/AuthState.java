// Part of the Twitter Kit stand-in, as in the kit: the state of TwitterAuthClient's field
// authState, an authorization in progress. Public here so that a caller may end one by reflection,
// as Android allows with the kit's own class.
package com.twitter.sdk.android.core.identity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

public class AuthState {
    private Callback<TwitterSession> callback;

    synchronized boolean beginAuthorize(Callback<TwitterSession> callback) {
        if (this.callback != null) {
            return false;
        }
        this.callback = callback;
        return true;
    }

    public synchronized void endAuthorize() {
        callback = null;
    }

    synchronized Callback<TwitterSession> getCallback() {
        return callback;
    }
}
