package com.veldelia.events;

/**
 * Asks to drop the near users and load them again; locationChanged is true when the pin moved.
 */
public class ClearNearUsersEvent {

    /**
     * HomeGridFrag's pull-to-refresh posts false, since the location stayed put.
     */
    public final boolean locationChanged;

    public ClearNearUsersEvent(boolean locationChanged) {
        this.locationChanged = locationChanged;
    }
}
