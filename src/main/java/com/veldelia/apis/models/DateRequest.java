/*
 * Body naming a date and the other user. Its JSON key is capitalized as "OtherUserId". Both fields
 * are boxed, so any left unset stay null and are omitted by Gson's defaults.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class DateRequest {
    @SerializedName("dateId")
    private Integer dateId;

    @SerializedName("OtherUserId")
    private Long otherUserId;

    public void setDateId(Integer dateId)
    {
        this.dateId = dateId;
    }

    public void setOtherUserId(Long otherUserId)
    {
        this.otherUserId = otherUserId;
    }
}
