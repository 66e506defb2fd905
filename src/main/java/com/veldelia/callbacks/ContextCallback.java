/*
 * Listener that hands over an Android Context; ContextResponseHandler uses one to capture its
 * context.
 */
package com.veldelia.callbacks;

import android.content.Context;

public interface ContextCallback {
    void onContext(Context context);
}
