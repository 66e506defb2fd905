/*
 * Response envelope whose data key holds a list of user details, plus the inherited message.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class UserBatchResponse extends BaseResponse {
    @SerializedName(value = "data")
    private ArrayList<UserDetail> data;

    public ArrayList<UserDetail> getData() {
        return data;
    }
}
