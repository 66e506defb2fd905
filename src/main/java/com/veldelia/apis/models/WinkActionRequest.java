/*
 * Wink action body holding a remark, winkId, status code and notiId, all set by the constructor in
 * field order.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the wink action call; only status is read back.
 */
public class WinkActionRequest {
    @SerializedName("remark")
    private String remark;

    @SerializedName("winkId")
    private int winkId;

    @SerializedName("status")
    private int status;

    @SerializedName("notiId")
    private long notiId;


    /**
     * The ids have different widths: winkId is an int and notiId is a long, so larger values fit
     * only in notiId.
     */
    public WinkActionRequest(String remark, int winkId, int status, long notiId) {
        this.remark = remark;
        this.winkId = winkId;
        this.status = status;
        this.notiId = notiId;
    }

    public int getStatus() {
        return status;
    }
}
