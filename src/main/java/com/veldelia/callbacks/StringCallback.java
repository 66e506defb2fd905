/*
 * Single-method listener that delivers one String value to its receiver.
 */
package com.veldelia.callbacks;

public interface StringCallback {

    void onStringValue(String value);
}
