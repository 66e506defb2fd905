package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a date with the other user; either may be null if its key is absent.
 */
public class DateEntry {
    @SerializedName("otherUser")
    private UserProfile2 otherUser;
    @SerializedName("date")
    private DateDetails date;

    public UserProfile2 getOtherUser() {
        return otherUser;
    }

    public DateDetails getDate() {
        return date;
    }
}
