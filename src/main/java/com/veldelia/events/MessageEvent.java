package com.veldelia.events;

/**
 * A message pushed while the app is in the foreground; it is a PopUpEvent, so the main screen shows it.
 */
public class MessageEvent extends PopUpEvent {

    /**
     * With EventBus's default event inheritance, PopUpEvent subscribers receive this too.
     */
    public MessageEvent(String message) {
        super(message);
    }
}
