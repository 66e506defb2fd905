/*
 * Response envelope whose data key holds the list of nearby locations, plus the inherited message.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class NearbyResponse extends BaseResponse {
    @SerializedName(value = "data")
    private ArrayList<NearbyLocation> data;

    public ArrayList<NearbyLocation> getData() {
        return data;
    }
}
