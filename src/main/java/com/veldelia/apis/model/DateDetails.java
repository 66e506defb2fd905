/*
 * Models one date record between two users, filled by Gson from JSON keys and passed between
 * Android components as a Parcelable. The id and the two party ids are read-only, while meeting
 * time, message, place and status can be changed through setters before the object is parcelled
 * again. writeToParcel and the Parcel constructor must list the nine fields in the same order with
 * the same types, and CREATOR routes Android's unparcelling into that constructor.
 */
package com.veldelia.apis.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DateDetails implements Parcelable {
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "dateCreatedAt")
    private long dateCreatedAt;
    @SerializedName(value = "dateFromId")
    private int dateFromId;
    @SerializedName(value = "dateModifiedAt")
    private long dateModifiedAt;
    @SerializedName(value = "dateToId")
    private int dateToId;
    @SerializedName(value = "meetingDate")
    private long meetingDate;
    @SerializedName(value = "message")
    private String message;
    @SerializedName(value = "place")
    private String place;
    @SerializedName(value = "status")
    private int status;

    public int getId() {
        return id;
    }

    public int getDateFromId() {
        return dateFromId;
    }

    public long getDateModifiedAt() {
        return dateModifiedAt;
    }

    public int getDateToId() {
        return dateToId;
    }

    public long getMeetingDate() {
        return meetingDate;
    }

    public String getMessage() {
        return message;
    }

    public String getPlace() {
        return place;
    }

    public int getStatus() {
        return status;
    }

    public void setMeetingDate(long meetingDate) {
        this.meetingDate = meetingDate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: int, long, int, long, int, long, string, string, int.
        // Adding or moving a field means changing the Parcel constructor too, or every later value
        // is read from the wrong position.
        dest.writeInt(this.id);
        dest.writeLong(this.dateCreatedAt);
        dest.writeInt(this.dateFromId);
        dest.writeLong(this.dateModifiedAt);
        dest.writeInt(this.dateToId);
        dest.writeLong(this.meetingDate);
        dest.writeString(this.message);
        dest.writeString(this.place);
        dest.writeInt(this.status);
    }

    /**
     * Gson and hand-built records start here with every number at 0 and both strings null.
     */
    public DateDetails() {
    }

    protected DateDetails(Parcel in) {
        // A Parcel carries no field names, so each read takes the next value of the matching type
        // in exactly the order writeToParcel wrote them.
        this.id = in.readInt();
        this.dateCreatedAt = in.readLong();
        this.dateFromId = in.readInt();
        this.dateModifiedAt = in.readLong();
        this.dateToId = in.readInt();
        this.meetingDate = in.readLong();
        this.message = in.readString();
        this.place = in.readString();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<DateDetails> CREATOR = new Parcelable.Creator<DateDetails>() {
        @Override
        public DateDetails createFromParcel(Parcel source) {
            return new DateDetails(source);
        }

        @Override
        public DateDetails[] newArray(int size) {
            return new DateDetails[size];
        }
    };
}
