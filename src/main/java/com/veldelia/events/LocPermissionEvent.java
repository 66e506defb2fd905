package com.veldelia.events;

/**
 * Posted when the location permission was granted.
 */
public class LocPermissionEvent {
}
