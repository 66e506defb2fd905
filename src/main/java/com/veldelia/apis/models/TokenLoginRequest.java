/*
 * Login body carrying an idTokenString with a refCode and a gcmRegistrationId. All three come from
 * the constructor, while userFrom is always "Android".
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class TokenLoginRequest
{
    @SerializedName("idTokenString")
    private String idTokenString;

    @SerializedName("refCode")
    private String refCode;

    @SerializedName("gcmRegistrationId")
    private String gcmRegistrationId;

    @SerializedName("userFrom")
    private String userFrom = "Android";

    public TokenLoginRequest(String idTokenString, String refCode, String gcmRegistrationId)
    {
        this.idTokenString = idTokenString;
        this.refCode = refCode;
        this.gcmRegistrationId = gcmRegistrationId;
    }
}
