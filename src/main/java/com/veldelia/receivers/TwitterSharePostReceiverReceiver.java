/*
 * Reacts to the tweet composer's result broadcasts by showing a toast. It shows a success message
 * on upload success and a duplicate-post message on upload failure. A cancel does nothing.
 */
package com.veldelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldelia.helpers.AppUtils;

public class TwitterSharePostReceiverReceiver extends BroadcastReceiver {
    public TwitterSharePostReceiverReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action constant is compared first, so an intent with a null action matches no branch
        // and nothing happens.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            AppUtils.showToast(context,"Post shared successfully.");
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            // The toast text is fixed, so this message appears for every upload failure.
            AppUtils.showToast(context,"Same Post can not be shared more than once.");
            Intent retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
        }
    }
}
