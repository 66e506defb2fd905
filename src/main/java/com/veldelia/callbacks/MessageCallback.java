/*
 * Listener with two outcomes: either a string message is supplied or the action is cancelled.
 */
package com.veldelia.callbacks;

public interface MessageCallback {
    void onMessage(String msg);
    void onCancel();
}
