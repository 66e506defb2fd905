package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the date action call; only status is read back, the other fields are kept for
 * serialization.
 */
public class DateActionRequest {

    @SerializedName("remark")
    private String remark;

    @SerializedName("dateId")
    private int dateId;

    /**
     * The JSON keys come from the SerializedName values, so renaming a field leaves the body
     * unchanged; only editing an annotation changes it.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("notiId")
    private long notiId;


    public DateActionRequest(String remark, int dateId, int status, long notiId) {
        this.remark = remark;
        this.dateId = dateId;
        this.status = status;
        this.notiId = notiId;
    }

    public int getStatus() {
        return status;
    }
}
