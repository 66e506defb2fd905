/*
 * Listener that receives a boolean status whenever something is toggled.
 */
package com.veldelia.callbacks;

public interface ToggleCallback {

    void onToggle(boolean status);
}
