/*
 * Wink body naming the sender and receiver by winkFromId and winkToId, with a comment. The
 * constructor takes the comment first, then the two ids.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class WinkRequest {
    @SerializedName("comment")
    private String comment;

    @SerializedName("winkFromId")
    private long winkFromId;

    @SerializedName("winkToId")
    private long winkToId;

    public WinkRequest(String comment, long winkFromId, long winkToId)
    {
        this.comment = comment;
        this.winkFromId = winkFromId;
        this.winkToId = winkToId;
    }
}
