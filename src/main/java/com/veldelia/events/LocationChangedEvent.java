package com.veldelia.events;

/**
 * Posted when the location provider is switched on or off.
 */
public class LocationChangedEvent {

    /**
     * Final, so every subscriber sees the state as it was posted.
     */
    public final boolean isEnabled;

    public LocationChangedEvent(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
