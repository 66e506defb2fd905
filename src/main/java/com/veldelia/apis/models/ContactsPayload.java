/*
 * Request body pairing a list of contacts with a separate police number. Both are set through
 * setters, and neither can be read back from this class.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContactsPayload {
    @SerializedName("list")
    private ArrayList<Contact> list;

    @SerializedName("policeNumber")
    private String policeNumber;

    public void setList(ArrayList<Contact> list) {
        this.list = list;
    }

    public void setPoliceNumber(String policeNumber) {
        this.policeNumber = policeNumber;
    }
}
