/*
 * Response envelope whose data key holds the list of feed items, plus the inherited message.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class FeedResponse extends BaseResponse {
    @SerializedName(value = "data")
    private ArrayList<FeedItem> data;

    public ArrayList<FeedItem> getData() {
        return data;
    }
}
