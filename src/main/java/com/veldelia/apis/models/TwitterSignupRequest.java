/*
 * Signup body for a twitterId, email, refCode and gcmRegistrationId, with userFrom fixed at
 * "Android".
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class TwitterSignupRequest
{
    @SerializedName("twitterId")
    private String twitterId;

    @SerializedName("email")
    private String email;

    @SerializedName("gcmRegistrationId")
    private String gcmRegistrationId;

    @SerializedName("userFrom")
    private String userFrom = "Android";

    @SerializedName("refCode")
    private String refCode;

    public TwitterSignupRequest(long twitterId, String email, String refCode, String gcmRegistrationId)
    {
        this.email = email;
        // The numeric id is turned into its decimal string, so it is sent as a JSON string; for
        // example, 12345 becomes "12345".
        this.twitterId = "" + twitterId;
        this.refCode = refCode;
        this.gcmRegistrationId = gcmRegistrationId;
    }
}
