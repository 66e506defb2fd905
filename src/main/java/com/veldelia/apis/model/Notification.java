/*
 * Represents one notification tied to an activity and another user, filled by Gson from JSON keys
 * and passed between Android components as a Parcelable. Most values are read-only; only
 * activityStatus can be changed after loading. A selected flag also travels through parcels.
 * writeToParcel and the Parcel constructor must agree on one positional order of sixteen values,
 * including a nested ActivityDetails parcelable, and CREATOR connects that constructor to
 * Android's unparcelling.
 */
package com.veldelia.apis.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Notification implements Parcelable {
    @SerializedName(value = "actionTime")
    private long actionTime;
    @SerializedName(value = "activity")
    private ActivityDetails activity;
    @SerializedName(value = "activityId")
    private int activityId;
    @SerializedName(value = "activityStatus")
    private int activityStatus;
    @SerializedName(value = "category")
    private String category;
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "img")
    private String img;
    @SerializedName(value = "incomingUserName")
    private String incomingUserName;
    @SerializedName(value = "incomingUserGender")
    private String incomingUserGender;
    @SerializedName(value = "incomingUserEmail")
    private String incomingUserEmail;
    @SerializedName(value = "incomingUserId")
    private long incomingUserId;
    @SerializedName(value = "msg")
    private String msg;
    @SerializedName(value = "readUnread")
    private int readUnread;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "userId")
    private int userId;

    /**
     * Not annotated, so Gson matches it by its own name and leaves it false when the key is
     * absent. Parcels carry it as one byte, 1 for true and 0 for false.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public long getActionTime() {
        return actionTime;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public String getCategory() {
        return category;
    }

    public String getImg() {
        return img;
    }

    public String getMsg() {
        return msg;
    }

    public long getIncomingUserId() {
        return incomingUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public ActivityDetails getActivity() {
        return activity;
    }

    public String getIncomingUserName() {
        return incomingUserName;
    }

    public String getIncomingUserGender() {
        return incomingUserGender;
    }

    public Notification() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order differs from declaration order, so a new field must be added at the same slot
        // here and in the Parcel constructor. Any mismatch shifts every later read.
        dest.writeInt(this.id);
        dest.writeLong(this.actionTime);
        dest.writeInt(this.activityId);
        dest.writeInt(this.activityStatus);
        dest.writeString(this.category);
        dest.writeString(this.img);
        dest.writeString(this.msg);
        dest.writeInt(this.readUnread);
        dest.writeLong(this.incomingUserId);
        dest.writeString(this.title);
        dest.writeInt(this.userId);
        dest.writeString(this.incomingUserEmail);
        // writeParcelable stores the object's class name with its data, so the reader can find the
        // right CREATOR for the nested activity.
        dest.writeParcelable(this.activity, flags);
        dest.writeString(this.incomingUserName);
        dest.writeString(this.incomingUserGender);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected Notification(Parcel in) {
        this.id = in.readInt();
        this.actionTime = in.readLong();
        this.activityId = in.readInt();
        this.activityStatus = in.readInt();
        this.category = in.readString();
        this.img = in.readString();
        this.msg = in.readString();
        this.readUnread = in.readInt();
        this.incomingUserId = in.readLong();
        this.title = in.readString();
        this.userId = in.readInt();
        this.incomingUserEmail = in.readString();
        // Read thirteenth, matching its write position. The ActivityDetails class loader lets the
        // stored class name be resolved.
        this.activity = in.readParcelable(ActivityDetails.class.getClassLoader());
        this.incomingUserName = in.readString();
        this.incomingUserGender = in.readString();
        // Any non-zero byte reads as true, the counterpart of the 1 or 0 written last.
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
