/*
 * Describes one album media entry with an image path, an optional video path and a sort position,
 * filled by Gson and passed between Android components as a Parcelable. Only the video path can be
 * changed after loading. writeToParcel and the Parcel constructor share one positional order (int,
 * string, string, int), and CREATOR hands incoming parcels to that constructor.
 */
package com.veldelia.apis.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class MediaItem implements Parcelable {
    @SerializedName(value = "albumId")
    private int albumId;
    @SerializedName(value = "imgPath")
    private String imgPath;
    @SerializedName(value = "videoPath")
    private String videoPath;
    @SerializedName(value = "sortOrder")
    private int sortOrder;

    public int getAlbumId() {
        return albumId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getSortOrder() {
        return sortOrder;
    }
    
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }


    public MediaItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are read back by position only, so changing this order without changing the
        // Parcel constructor would put imgPath into videoPath and misread the ints.
        dest.writeInt(this.albumId);
        dest.writeString(this.imgPath);
        dest.writeString(this.videoPath);
        dest.writeInt(this.sortOrder);
    }

    protected MediaItem(Parcel in) {
        // Each read must mirror the write above in order and type.
        this.albumId = in.readInt();
        this.imgPath = in.readString();
        this.videoPath = in.readString();
        this.sortOrder = in.readInt();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
