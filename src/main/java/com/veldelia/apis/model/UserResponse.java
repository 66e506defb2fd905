package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps one User under "data"; getData returns null when the key is absent.
 */
public class UserResponse extends BaseResponse {
    @SerializedName(value = "data")
    private UserProfile2 data;

    public UserProfile2 getData() {
        return data;
    }
}
