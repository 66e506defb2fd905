/*
 * Body holding only another user's id, set in the constructor alone.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class OtherUserRequest
{
    @SerializedName("otherUserId")
    private long otherUserId;

    public OtherUserRequest(long otherUserId)
    {
        this.otherUserId = otherUserId;
    }

    // No setter

}
