/*
 * Holds the message string that each response envelope extending this class reads from the reply.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName(value = "message")
    private String message;

    public String getMessage() {
        return message;
    }

}
