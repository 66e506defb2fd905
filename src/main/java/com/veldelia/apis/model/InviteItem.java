/*
 * Gson fills the three strings from the JSON keys named in the annotations, and the object is
 * carried between components as a Parcel. Any of the strings may be null when its key is missing.
 */
package com.veldelia.apis.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One invite banner: its picture, and the video or link it leads to.
 */
@SuppressWarnings("unused")
public class InviteItem implements Parcelable {
    @SerializedName(value = "videoUrl")
    private String videoUrl;
    @SerializedName(value = "thumbnailUrl")
    private String thumbnailUrl;
    @SerializedName(value = "linkUrl")
    private String linkUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order videoUrl, thumbnailUrl, linkUrl must match the reads below exactly, because Parcel
     * values are positional.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(linkUrl);
    }

    protected InviteItem(Parcel in) {
        videoUrl = in.readString();
        thumbnailUrl = in.readString();
        linkUrl = in.readString();
    }

    /**
     * Rebuilds items from a Parcel, and makes arrays of them for Android's typed-array reads.
     */
    public static final Creator<InviteItem> CREATOR = new Creator<InviteItem>() {
        @Override
        public InviteItem createFromParcel(Parcel source) {
            return new InviteItem(source);
        }

        @Override
        public InviteItem[] newArray(int size) {
            return new InviteItem[size];
        }
    };
}
