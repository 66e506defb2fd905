/*
 * Response envelope whose data key holds the list of user profiles, plus the inherited message.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class UserProfilesResponse extends BaseResponse {
    @SerializedName(value = "data")
    private ArrayList<UserProfile> data;

    public ArrayList<UserProfile> getData() {
        return data;
    }
}
