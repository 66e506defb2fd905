// Stand-in for Twitter Kit: com.twitter.sdk.android.core.TwitterConfig. The stand-in writes no
// log of its own, so the logger and debug settings change nothing.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    final TwitterAuthConfig twitterAuthConfig;

    private TwitterConfig(TwitterAuthConfig twitterAuthConfig) {
        this.twitterAuthConfig = twitterAuthConfig;
    }

    public static class Builder {
        private TwitterAuthConfig twitterAuthConfig;

        public Builder(Context context) {
        }

        public Builder logger(Logger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            twitterAuthConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(twitterAuthConfig);
        }
    }
}
