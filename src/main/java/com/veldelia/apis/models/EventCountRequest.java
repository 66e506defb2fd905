package com.veldelia.apis.models;

/**
 * The body of the user count event; nothing sends one yet.
 */
public class EventCountRequest {
}
