package com.veldelia.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The ids a wink or date notification action sends back: the activity (wink or date) id and the
 * server's notification id. A missing notification id is sent as 0.
 */
public class NotificationData implements Parcelable {
    private int activityId;
    private long notId;

    public NotificationData(String activityId, String notId) {
        this.activityId = Integer.parseInt(activityId);
        this.notId = TextUtils.isEmpty(notId) ? 0 : Long.parseLong(notId);
    }

    public int getActivityId() {
        return activityId;
    }

    public long getNotId() {
        return notId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activityId);
        dest.writeLong(this.notId);
    }

    protected NotificationData(Parcel in) {
        this.activityId = in.readInt();
        this.notId = in.readLong();
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel source) {
            return new NotificationData(source);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
}
