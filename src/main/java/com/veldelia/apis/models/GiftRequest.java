/*
 * Gift body with the receiver's id, a gift type, the sender's name and a comment. All four are
 * fixed at construction and have no accessors.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gift body; the constructor takes otherUserId first, not in field order.
 */
public class GiftRequest {
    @SerializedName("type")
    private String type;

    @SerializedName("otherUserId")
    private long otherUserId;

    @SerializedName("senderName")
    private String senderName;

    @SerializedName("comment")
    private String comment;

    public GiftRequest(long otherUserId, String type, String senderName, String comment)
    {
        this.type = type;
        this.otherUserId = otherUserId;
        this.senderName = senderName;
        this.comment = comment;
    }
}
