/*
 * Stored form of a chat account under the database "users" node, written by ChatAccounts and read
 * back through DataSnapshot#getValue. The SerializedName values repeat the field names, so Gson
 * JSON uses the same keys as the database record.
 */
package com.veldelia.chat.chatmodel;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Keys in a stored record that have no matching property are ignored when reading it back.
 */
@IgnoreExtraProperties
public class ChatUser implements Serializable {

    @SerializedName(value = "uid")
    private String uid;

    @SerializedName(value = "email")
    private String email;

    @SerializedName(value = "firebaseToken")
    private String firebaseToken;

    @SerializedName(value = "userId")
    private long userId;

    @SerializedName(value = "isAndroid")
    private int isAndroid;

    public ChatUser() {
        // Default constructor required for calls to DataSnapshot#getValue(ChatUser.class)
    }

    public ChatUser(String uid, String email, String firebaseToken, long userId) {
        this.uid = uid;
        this.email = email;
        this.firebaseToken = firebaseToken;
        this.userId = userId;
        // Every record built with this constructor is marked with isAndroid set to 1; a record
        // read through the empty constructor keeps the stored value, or 0 when the key is absent.
        this.isAndroid = 1;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public long getUserId() {
        return userId;
    }

    public int getIsAndroid() {
        return isAndroid;
    }
}
