// Stand-in for Google Maps: com.google.android.gms.maps.MapsInitializer. The stand-in map needs
// nothing set up; it answers ConnectionResult.SUCCESS (0), as Maps does once ready.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
