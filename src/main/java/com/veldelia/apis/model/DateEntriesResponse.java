/*
 * Response envelope whose data key holds the list of date entries, each pairing a date record with
 * a user.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class DateEntriesResponse extends BaseResponse {
    @SerializedName(value = "data")
    private ArrayList<DateEntry> data;

    public ArrayList<DateEntry> getData() {
        return data;
    }
}
