package com.veldelia.events;

/**
 * Posted with the new unread notification count.
 */
public class NotiCountEvent {

    /**
     * Kept as the text that was passed in; it is not parsed here.
     */
    public final String count;

    public NotiCountEvent(String count) {
        this.count = count;
    }
}
