// Stand-in for Google Play services: com.google.android.gms.common.GooglePlayServicesRepairableException.
// Declared by PlaceAutocomplete.IntentBuilder.build as in Play services; the stand-in's picker
// needs no repair, so it is never thrown.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
    private GooglePlayServicesRepairableException() {
    }
}
