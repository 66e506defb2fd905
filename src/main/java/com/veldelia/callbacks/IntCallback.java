/*
 * Single-method listener that delivers one int value to its receiver.
 */
package com.veldelia.callbacks;

public interface IntCallback {
    void onIntValue(int value);
}
