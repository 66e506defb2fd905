/*
 * Unwraps the nested data object into a list of contacts and a policeNumber string. Each getter
 * returns null when data is missing or its own key is absent. Contact is imported from the
 * separate models package.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import com.veldelia.apis.models.Contact;
import java.util.ArrayList;

public class PoliceResponse extends BaseResponse {
    @SerializedName(value = "data")
    private PoliceData data;

    public ArrayList<Contact> getList() {
        return data != null ? data.list : null;
    }

    public String getPoliceNumber() {
        return data != null ? data.policeNumber : null;
    }

    private class PoliceData {
        @SerializedName(value = "list")
        private ArrayList<Contact> list;
        @SerializedName(value = "policeNumber")
        private String policeNumber;
    }
}
