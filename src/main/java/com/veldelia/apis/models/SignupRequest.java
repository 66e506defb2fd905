/*
 * Signup body assembled entirely through setters after the implicit default constructor; it has no
 * getters. It holds name, email, gender, birth date, password, fbLoginId, refCode,
 * gcmRegistrationId, registredFrom, pincode and location fields, with userFrom fixed at "Android".
 * Boxed and object fields left unset stay null and are dropped by Gson's defaults, while the
 * primitive coordinates are always sent.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class SignupRequest
{
    @SerializedName("fName")
    private String fName;

    @SerializedName("email")
    private String email;

    @SerializedName("gender")
    private String gender;

    /**
     * dob is boxed while its setter takes a primitive long. It is therefore null and omitted until
     * setDob is called, and it cannot be cleared back to null afterwards.
     */
    @SerializedName("dob")
    private Long dob;

    @SerializedName("userFrom")
    private String userFrom = "Android";

    @SerializedName("userCountry")
    private String userCountry;

    @SerializedName("password")
    private String password;

    /**
     * The JSON key comes from the SerializedName string, so the field can be renamed freely but
     * that string must keep its exact spelling.
     */
    @SerializedName("registredFrom")
    private String registredFrom;

    @SerializedName("gcmRegistrationId")
    private String gcmRegistrationId;

    @SerializedName("fbLoginId")
    private String fbLoginId;

    /**
     * Coordinates are primitive, so they are sent as 0.0 if their setters are never called.
     */
    @SerializedName("userLang")
    private double userLang;

    @SerializedName("userLatt")
    private double userLatt;

    @SerializedName("location")
    private String location;

    @SerializedName("pincode")
    private String pincode;

    @SerializedName("refCode")
    private String refCode;



    public void setDob(long dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public void setFbLoginId(String fbLoginId) {
        this.fbLoginId = fbLoginId;
    }

    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegistredFrom(String registredFrom) {
        this.registredFrom = registredFrom;
    }

    public void setUserLang(double userLang) {
        this.userLang = userLang;
    }

    public void setUserLatt(double userLatt) {
        this.userLatt = userLatt;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }
}
