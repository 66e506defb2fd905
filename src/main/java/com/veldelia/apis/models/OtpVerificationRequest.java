/*
 * Body carrying an otp together with a password and an email. The constructor takes them in that
 * order, and nothing changes them later.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class OtpVerificationRequest
{
    @SerializedName("otp")
    private String otp;

    @SerializedName("password")
    private String password;

    @SerializedName("email")
    private String email;


    public OtpVerificationRequest(String otp, String password, String email)
    {
        this.otp = otp;
        this.password = password;
        this.email = email;
    }
}
