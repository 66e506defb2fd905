// Stand-in for Twitter Kit: com.twitter.sdk.android.core.TwitterAuthConfig (the app's consumer
// key and secret; the request code of the sign-in activity is the kit's 140).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public int getRequestCode() {
        return 140;
    }
}
