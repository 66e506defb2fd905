package com.veldelia.events;

/**
 * Posted when the near users have been loaded into the session cache.
 */
public class NearUsersLoadedEvent {
}
