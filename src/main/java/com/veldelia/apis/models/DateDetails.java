/*
 * Gson body describing a date: id, place, meeting time, greeting message and the two user ids.
 * Every field is set through a setter. dateId is a boxed Integer, so it stays null, and is left
 * out by Gson's default settings, until setDateId is called.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class DateDetails {
    @SerializedName("dateId")
    private Integer dateId;

    @SerializedName("place")
    private String place;

    @SerializedName("meetingTime")
    private long meetingTime;

    @SerializedName("meetingDate")
    private long meetingDate;

    @SerializedName("greetingMsg")
    private String greetingMsg;

    @SerializedName("dateFromId")
    private long dateFromId;

    @SerializedName("dateToId")
    private long dateToId;

    public void setDateId(int dateId)
    {
        this.dateId = dateId;
    }

    public void setPlace(String place)
    {
        this.place = place;
    }

    public void setMeetingTime(long meetingTime)
    {
        this.meetingTime = meetingTime;
        // meetingDate has no setter of its own and always mirrors meetingTime, so both JSON keys
        // carry the same value.
        this.meetingDate = meetingTime;
    }

    public void setGreetingMsg(String greetingMsg)
    {
        this.greetingMsg = greetingMsg;
    }

    public void setDateFromId(long dateFromId)
    {
        this.dateFromId = dateFromId;
    }

    public void setDateToId(long dateToId)
    {
        this.dateToId = dateToId;
    }
}
