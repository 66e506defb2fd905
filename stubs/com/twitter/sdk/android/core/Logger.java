// Stand-in for Twitter Kit: com.twitter.sdk.android.core.Logger.
package com.twitter.sdk.android.core;

/**
 * No methods here, unlike the kit's Logger with isLoggable, d, i, w and e.
 */
public interface Logger {
}
