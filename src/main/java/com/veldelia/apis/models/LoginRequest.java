/*
 * Login body with a username and password plus a gcmRegistrationId. The constructor sets all three
 * once, and there are no accessors.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class LoginRequest
{
    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("gcmRegistrationId")
    private String gcmRegistrationId;


    public LoginRequest(String username, String password, String gcmRegistrationId)
    {
        this.username = username;
        this.password = password;
        this.gcmRegistrationId = gcmRegistrationId;
    }
}
