package com.veldelia.helpers;

import android.os.AsyncTask;

import com.veldelia.callbacks.MessageCallback;

/**
 * Translates a text into the given locale off the main thread and hands the result to the
 * callback. No translation service is configured in this build, so the text comes back unchanged;
 * a cancelled task reports onCancel.
 */
public class GoogleApiTask extends AsyncTask<Void, Void, String> {
    private String locale;
    private String text;
    private MessageCallback callback;

    public GoogleApiTask(String locale, String text, MessageCallback callback) {
        this.locale = locale;
        this.text = text;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        return text;
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null)
            callback.onMessage(result);
    }

    @Override
    protected void onCancelled() {
        if (callback != null)
            callback.onCancel();
    }
}
