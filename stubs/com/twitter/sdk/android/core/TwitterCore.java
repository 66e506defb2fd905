// Stand-in for Twitter Kit: com.twitter.sdk.android.core.TwitterCore. The active session is kept
// for the process.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;

    private final TwitterAuthConfig authConfig;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore(Twitter.getAuthConfig());
        }
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
