package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to a wink; only status is read back.
 */
public class WinkResponse {
    @SerializedName("remark")
    private String remark;

    @SerializedName("winkId")
    private int winkId;

    @SerializedName("status")
    private int status;

    @SerializedName("notiId")
    private long notiId;


    public WinkResponse(String remark, int winkId, int status, long notiId) {
        this.remark = remark;
        this.winkId = winkId;
        this.status = status;
        this.notiId = notiId;
    }

    public int getStatus() {
        return status;
    }
}
