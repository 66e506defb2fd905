// Stand-in for Twitter Kit: com.twitter.sdk.android.core.DefaultLogger.
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {
    /**
     * Kept but unused, unlike the kit's logger, which writes to Logcat at this level.
     */
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
