package com.veldelia.events;

/**
 * A message to show as a popup on the main screen.
 */
public class PopUpEvent {

    /**
     * Final; MessageEvent sets it through this constructor.
     */
    public final String message;

    public PopUpEvent(String message) {
        this.message = message;
    }
}
