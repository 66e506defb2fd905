/*
 * Single-method listener that receives one boolean result from an asynchronous step.
 */
package com.veldelia.callbacks;

public interface BoolCallback {
    void onResult(boolean result);
}
