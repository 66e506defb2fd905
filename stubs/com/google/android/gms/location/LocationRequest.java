// Stand-in for Google Play services location: com.google.android.gms.location.LocationRequest.
// The fused provider stand-in turns the priority into a LocationManager provider and the interval
// into its minimum time.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    // Play services' defaults: balanced power, one hour.
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;

    /**
     * An unknown priority is kept here, where Play services throws IllegalArgumentException.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    // LocationManager has no fastest rate: it is asked for updates at the interval only.
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
