// Stand-in for Twitter Kit: com.twitter.sdk.android.core.Twitter. There is no Twitter service
// here: the kit's sign-in and composer are plain pickers (TwitterAuthClient, ComposerActivity).
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig config) {
        Twitter.config = config;
    }

    static synchronized TwitterAuthConfig getAuthConfig() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return config.twitterAuthConfig;
    }
}
