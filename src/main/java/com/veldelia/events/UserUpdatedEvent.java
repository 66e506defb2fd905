package com.veldelia.events;

/**
 * Posted when the current user was replaced.
 */
public class UserUpdatedEvent {
}
