package com.veldelia.events;

/**
 * Posted with the page position whose connections changed.
 */
public class ConnectionEvent {

    /**
     * Final, so subscribers all read the same position that was posted.
     */
    public final int position;

    public ConnectionEvent(int position) {
        this.position = position;
    }
}
