/*
 * Subscription body holding a paymentId, a text, a duration and a type label, all fixed at
 * construction.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class SubscriptionRequest {

    @SerializedName("paymentId")
    private String paymentId;

    @SerializedName("subsDur")
    private int subsDur;

    @SerializedName("subsType")
    private String subsType;

    @SerializedName("text")
    private String text;

    public SubscriptionRequest(String paymentId, String text, int subsDur, boolean isGlobal)
    {
        this.text = text;
        this.paymentId = paymentId;
        this.subsDur = subsDur;
        // isGlobal picks one of two labels: true gives "GLOBAL" and false gives "NORMAL".
        this.subsType = isGlobal ? "GLOBAL" : "NORMAL";
    }
}
