/*
 * Response envelope whose data key holds a single user detail, plus the inherited message.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

public class UserResponse extends BaseResponse {
    @SerializedName(value = "data")
    private UserDetail data;

    public UserDetail getData() {
        return data;
    }
}
