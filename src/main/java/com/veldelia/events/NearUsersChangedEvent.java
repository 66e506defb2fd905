package com.veldelia.events;

/**
 * Posted when the cached near users were reloaded.
 */
public class NearUsersChangedEvent {
}
