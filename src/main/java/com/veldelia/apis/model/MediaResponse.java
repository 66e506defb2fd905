/*
 * Response envelope whose data key holds the list of media items, plus the inherited message.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MediaResponse extends BaseResponse {
    @SerializedName(value = "data")
    private ArrayList<MediaItem> data;

    public ArrayList<MediaItem> getData() {
        return data;
    }
}
