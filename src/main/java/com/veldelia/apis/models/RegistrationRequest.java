/*
 * Registration body built from a gcmRegistrationId. Country code, coordinates and location are
 * added by setters, and userFrom is fixed at "Android".
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest
{
    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("userFrom")
    private String userFrom = "Android";

    @SerializedName("gcmRegistrationId")
    private String gcmRegistrationId;

    /**
     * Coordinates are primitive doubles, so unlike ProfileRequest's boxed ones they are always
     * serialized, as 0.0 if never set.
     */
    @SerializedName("userLang")
    private double userLang;

    @SerializedName("userLatt")
    private double userLatt;

    @SerializedName("location")
    private String location;


    public RegistrationRequest(String gcmRegistrationId)
    {
        this.gcmRegistrationId = gcmRegistrationId;
    }


    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setUserLang(double userLang) {
        this.userLang = userLang;
    }

    public void setUserLatt(double userLatt) {
        this.userLatt = userLatt;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
