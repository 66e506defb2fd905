package com.veldelia.events;

/**
 * Posted when GPS was switched on.
 */
public class GpsEvent {
}
