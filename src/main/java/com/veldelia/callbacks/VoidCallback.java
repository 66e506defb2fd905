/*
 * Listener with a single no-argument method signalling that work is done.
 */
package com.veldelia.callbacks;

public interface VoidCallback {
    void onDone();
}
