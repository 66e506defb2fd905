/*
 * Pairs a date record with the user given under otherUser, both read by Gson from their keys;
 * either is null when its key is absent.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

public class DateEntry {
    @SerializedName("otherUser")
    private UserDetail otherUser;
    @SerializedName("date")
    private DateDetails date;

    public UserDetail getOtherUser() {
        return otherUser;
    }

    public DateDetails getDate() {
        return date;
    }
}
