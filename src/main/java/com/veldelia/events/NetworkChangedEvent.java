package com.veldelia.events;

/**
 * Posted when the network connection changes.
 */
public class NetworkChangedEvent {

    /**
     * Final, so the posted connection state cannot change between subscribers.
     */
    public final boolean isConnected;

    public NetworkChangedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
