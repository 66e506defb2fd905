/*
 * Decides whether two coordinates lie within a radius, using the spherical law of cosines with
 * miles or, for units containing Km, kilometres. One lazily created, stateless instance is shared
 * through getInstance.
 */
package com.veldelia.helpers;

import android.text.TextUtils;

public class DistanceCalculator {
    private static DistanceCalculator instance;

    /**
     * A zero radius becomes 10, and 8 km or 5 miles of slack is added, so with Km and radius 0,
     * points up to 18 km away pass.
     */
    public boolean isWithinRadius(double latitude, double longitude, double lat2, double lng2, double radius, String units) {
        char unit = 'M';

        if (!TextUtils.isEmpty(units) && units.contains("Km"))
            unit = 'K';
        if (radius == 0)
            radius = 10;


        double distance = calculateDistance(latitude, longitude, lat2, lng2, unit);
        if (unit == 'K')
            radius += 8;
        else radius += 5;
        return (distance - radius) <= 0;
    }


    /**
     * The angle in degrees times 60 times 1.1515 gives statute miles; K scales that to kilometres
     * and N to nautical miles.
     */
    private double calculateDistance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Floating-point rounding can push the cosine slightly above 1 for identical points, so it
        // is clamped first; acos would return NaN.
        dist = Math.acos(Math.max(-1, Math.min(1, dist)));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return dist;
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    public static DistanceCalculator getInstance() {
        if (instance == null)
            instance = new DistanceCalculator();
        return instance;

    }
}
