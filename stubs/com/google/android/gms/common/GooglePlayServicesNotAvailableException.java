// Stand-in for Google Play services: com.google.android.gms.common.GooglePlayServicesNotAvailableException.
// Declared by PlaceAutocomplete.IntentBuilder.build as in Play services; the stand-in's picker is
// always there, so it is never thrown.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    private GooglePlayServicesNotAvailableException() {
    }
}
