package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to a date call; only status is read back, the other fields are kept for
 * serialization.
 */
public class DateResponse {

    @SerializedName("remark")
    private String remark;

    @SerializedName("dateId")
    private int dateId;

    @SerializedName("status")
    private int status;
    @SerializedName("notiId")
    private long notiId;


    public DateResponse(String remark, int dateId, int status, long notiId) {
        this.remark = remark;
        this.dateId = dateId;
        this.status = status;
        this.notiId = notiId;
    }

    public int getStatus() {
        return status;
    }
}
