package com.veldelia.callbacks;

/**
 * Marker interface without methods.
 */
public interface MarkerCallback {
}
