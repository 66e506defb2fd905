/*
 * Listener with one no-argument method that signals that an event happened.
 */
package com.veldelia.callbacks;

public interface EmptyCallback {

    void onEvent();
}
