/*
 * Each instance is filled by Gson from the JSON keys named in the annotations, and it travels
 * between Android components as a Parcel. A field that is absent in the JSON stays null, or 0 for
 * the two longs.
 */
package com.veldelia.apis.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The date a notification is about: where and when, with its message.
 */
@SuppressWarnings("unused")
public class ActivityDetails implements Parcelable {
    @SerializedName(value = "place")
    private String place;
    @SerializedName(value = "meetingDate")
    private long meetingDate;
    @SerializedName(value = "message")
    private String message;
    @SerializedName(value = "greetingMsg")
    private String greetingMsg;
    @SerializedName(value = "meetingTime")
    private long meetingTime;

    public String getPlace() {
        return place;
    }

    public long getMeetingDate() {
        return meetingDate;
    }

    public String getMessage() {
        return message;
    }

    public String getGreetingMsg() {
        return greetingMsg;
    }

    public long getMeetingTime() {
        return meetingTime;
    }

    /**
     * Returns 0 because nothing in the object is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is place, meetingDate, message, greetingMsg, meetingTime, and it must match
     * the reads in the Parcel constructor; a new field goes at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so strings missing from the JSON survive the round trip as
        // null.
        dest.writeString(place);
        dest.writeLong(meetingDate);
        dest.writeString(message);
        dest.writeString(greetingMsg);
        dest.writeLong(meetingTime);
    }

    /**
     * This is the only constructor in the class, and it is used only through CREATOR.
     */
    protected ActivityDetails(Parcel in) {
        place = in.readString();
        meetingDate = in.readLong();
        message = in.readString();
        greetingMsg = in.readString();
        meetingTime = in.readLong();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ActivityDetails> CREATOR = new Creator<ActivityDetails>() {
        @Override
        public ActivityDetails createFromParcel(Parcel source) {
            return new ActivityDetails(source);
        }

        @Override
        public ActivityDetails[] newArray(int size) {
            return new ActivityDetails[size];
        }
    };
}
