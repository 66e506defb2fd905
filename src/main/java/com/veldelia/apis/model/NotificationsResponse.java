/*
 * Response envelope whose data key holds the list of notifications, plus the inherited message.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class NotificationsResponse extends BaseResponse {
    @SerializedName(value = "data")
    private ArrayList<Notification> data;

    public ArrayList<Notification> getData() {
        return data;
    }
}
