package com.veldelia.events;

/**
 * Posted when the user accepted the terms.
 */
public class TermsAcceptedEvent {
}
