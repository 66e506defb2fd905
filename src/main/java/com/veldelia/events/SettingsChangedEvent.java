package com.veldelia.events;

/**
 * Posted after the local settings were saved.
 */
public class SettingsChangedEvent {
}
