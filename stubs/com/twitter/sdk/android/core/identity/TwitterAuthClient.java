// Stand-in for Twitter Kit: com.twitter.sdk.android.core.identity.TwitterAuthClient.
// authorize opens OAuthActivity, where the user types a Twitter user name (and, if they want to
// share it, an email); as with the kit, the caller hands its onActivityResult on, and the
// callback then gets a session for that user, which becomes the active one. Back fails the
// authorization. requestEmail answers the email given at sign-in, or fails without one.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;
import java.util.Map;

public class TwitterAuthClient {
    private static final Map<Long, String> emails = new HashMap<>();

    final AuthState authState = new AuthState();
    private final int requestCode = TwitterCore.getInstance().getAuthConfig().getRequestCode();

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (!authState.beginAuthorize(callback)) {
            Log.e("Twitter", "Authorize already in progress");
            return;
        }
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = authState.getCallback();
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        authState.endAuthorize();
        if (resultCode != Activity.RESULT_OK) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        long userId = data.getLongExtra(OAuthActivity.EXTRA_USER_ID, 0);
        TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra(OAuthActivity.EXTRA_TOKEN),
                data.getStringExtra(OAuthActivity.EXTRA_SECRET)), userId, data.getStringExtra(OAuthActivity.EXTRA_SCREEN_NAME));
        synchronized (emails) {
            emails.put(userId, data.getStringExtra(OAuthActivity.EXTRA_EMAIL));
        }
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session, null));
    }

    /**
     * Looks the email up in a map kept for this process, unlike Twitter Kit, which asks the
     * Twitter API; a user not signed in through this client gets failure.
     */
    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        final String email;
        synchronized (emails) {
            email = emails.get(session.getUserId());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(email)) {
                    callback.failure(new TwitterException("Your application may not have access to email addresses or the user may not have an email address."));
                } else {
                    callback.success(new Result<>(email, null));
                }
            }
        });
    }
}
