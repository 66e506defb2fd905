/*
 * Holds one nearby point with a count, where latitude and longitude arrive as strings and the
 * getters convert them to doubles on each call.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

public class NearbyLocation {
    @SerializedName(value = "count")
    private int count;
    @SerializedName(value = "userLang")
    private String userLang;
    @SerializedName(value = "userLatt")
    private String userLatt;

    public double getUserLang() {
        double longitude = 0;
        try {
            // A missing key makes parseDouble throw NullPointerException and bad text throws
            // NumberFormatException. Either way the result is 0, so "48.2" gives 48.2 but a
            // failure looks the same as a real 0 coordinate.
            longitude = Double.parseDouble(userLang);
        } catch (Exception e) {
            // missing or malformed value falls back to 0
        }
        return longitude;
    }

    public double getUserLatt() {
        double latitude = 0;
        try {
            latitude = Double.parseDouble(userLatt);
        } catch (Exception e) {
            // missing or malformed value falls back to 0
        }
        return latitude;
    }


    public int getCount() {
        return count;
    }
}
