/*
 * Holds one feed entry read by Gson: a long id, a type string, a separate myUserId, an optional
 * comment and the user it concerns. Nothing is settable; the long ids are 0 and the strings and
 * user are null when their keys are missing.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

public class FeedItem {
    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "myUserId")
    private long myUserId;
    @SerializedName(value = "comment")
    private String comment;
    @SerializedName(value = "user")
    private UserDetail user;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getMyUserId() {
        return myUserId;
    }

    public String getComment() {
        return comment;
    }

    public UserDetail getUser() {
        return user;
    }
}
