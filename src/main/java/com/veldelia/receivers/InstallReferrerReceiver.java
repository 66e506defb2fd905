/*
 * Stores the referrer string from the install referrer broadcast in AppPreferences.
 */
package com.veldelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veldelia.helpers.AppPreferences;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public InstallReferrerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String referrer = intent.getStringExtra("referrer");

        if (!TextUtils.isEmpty(referrer)) {
            // A referrer containing '&' or '=' (e.g. "a=b") is replaced by null before storing. An
            // empty or absent one is stored unchanged.
            if (referrer.contains("&") || referrer.contains("="))
                referrer = null;
        }
        AppPreferences.getInstance(context).setReferFrom(referrer);
    }
}
