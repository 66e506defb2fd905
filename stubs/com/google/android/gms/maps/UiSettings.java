// Stand-in for Google Maps: com.google.android.gms.maps.UiSettings.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    // The stand-in map draws no zoom buttons; its camera moves by drag and moveCamera.
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
