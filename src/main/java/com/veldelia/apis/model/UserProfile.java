/*
 * Models one user's profile (name, position, picture, gender, age, status codes and map
 * visibility), filled by Gson and parcelled between Android components. equals and hashCode depend
 * on userId alone, so sets and maps keep one entry per user. isSimilarTo compares position,
 * picture, name and the favorite flag of two profiles. A favorite flag and a transient timestamp
 * sit beside the server data, and only favorite travels in the parcel.
 */
package com.veldelia.apis.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class UserProfile implements Parcelable {
    @SerializedName("fName")
    private String fName;
    @SerializedName("userId")
    private long userId; // id
    @SerializedName("userLatt")
    private double userLatt; // latitude
    @SerializedName("userLang")
    private double userLang; // longitude
    @SerializedName("profilePic")
    private String profilePic;
    @SerializedName("gender")
    private String gender;
    @SerializedName("age")
    private int age;
    @SerializedName("hideMe")
    private int hideMe;
    @SerializedName("jobStatus")
    private int jobStatus;
    @SerializedName("rlStatus")
    private int rlStatus;
    @SerializedName("dob")
    private long dob;
    @SerializedName("showOnMap")
    private int showOnMap;
    /**
     * The sender's SessionState gender code (0 male, 1 female), sent with the published profile.
     */
    @SerializedName("sessionGender")
    private int sessionGender;
    /**
     * Not annotated, so Gson maps it by its own name; it defaults to false.
     */
    private boolean favorite;

    /**
     * transient keeps Gson from reading or writing it, and the parcel skips it too. It stays 0 on
     * any profile built from JSON or a parcel until setTimestamp is called.
     */
    private transient long timestamp;

    public long getDob() {
        return dob;
    }

    public String getFName() {
        return fName;
    }

    public long getUserId() {
        return userId;
    }

    public double getUserLatt() {
        return userLatt;
    }

    public double getUserLang() {
        return userLang;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setFName(String name) {
        this.fName = name;
    }

    public void setUserId(long id) {
        this.userId = id;
    }

    public void setUserLatt(double userLatt) {
        this.userLatt = userLatt;
    }

    public void setUserLang(double lang) {
        this.userLang = lang;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSessionGender(int sessionGender) {
        this.sessionGender = sessionGender;
    }

    public int getShowOnMap() {
        return showOnMap;
    }

    public void setShowOnMap(int showOnMap) {
        this.showOnMap = showOnMap;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getRlStatus() {
        return rlStatus;
    }

    public void setRlStatus(int rlStatus) {
        this.rlStatus = rlStatus;
    }

    public UserProfile() {
    }

    /**
     * Because equality depends on userId alone, a profile made here equals any full profile with
     * the same id.
     */
    public UserProfile(long userId) {
        this.userId = userId;
    }

    public boolean isHideMe() {
        // Only the exact value 1 means hidden; 0, 2 or a missing key all read as false.
        return hideMe == 1;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    /**
     * Identity is userId alone, so two profiles with different names or positions are equal, and
     * hashCode follows it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserProfile)) return false;
        UserProfile rhs = (UserProfile) o;

        // profiles are the same when they belong to the same user
        return userId == rhs.userId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half, as
        // Long.hashCode does. For userId 2^32 + 5 this gives 5 ^ 1 = 4, and equal ids always hash
        // alike.
        return (int) (userId ^ (userId >>> 32));
    }

    /**
     * p must not be null. Coordinates must match exactly. The picture check is one-sided: no
     * picture here but one on p means not similar, while the reverse still counts as similar. Only
     * when both have pictures are pictures compared, then names if both are set, then a favorite
     * here that p lacks. For example, same picture and name with favorite only here gives false;
     * swapped, it gives true.
     */
    public boolean isSimilarTo(UserProfile p) {
        if (this.userLatt != p.userLatt) return false;
        if (this.userLang != p.userLang) return false;
        if (TextUtils.isEmpty(this.profilePic) && !TextUtils.isEmpty(p.getProfilePic())) {
            return false;
        }
        if (!TextUtils.isEmpty(this.profilePic) && !TextUtils.isEmpty(p.getProfilePic())) {
            if (!this.profilePic.equals(p.getProfilePic())) return false;
            if (!TextUtils.isEmpty(this.fName) && !TextUtils.isEmpty(p.getFName())) {
                if (!this.fName.equals(p.getFName())) return false;
                else if (favorite && !p.favorite) return false;
            }
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Thirteen values in an order the Parcel constructor must mirror. The status codes go
        // rlStatus, hideMe, jobStatus, which is not declaration order, and the favorite byte comes
        // last.
        dest.writeString(this.fName);
        dest.writeLong(this.userId);
        dest.writeDouble(this.userLatt);
        dest.writeDouble(this.userLang);
        dest.writeString(this.profilePic);
        dest.writeString(this.gender);
        dest.writeInt(this.rlStatus);
        dest.writeInt(this.hideMe);
        dest.writeInt(this.jobStatus);
        dest.writeInt(this.age);
        dest.writeLong(this.dob);
        dest.writeInt(this.showOnMap);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
    }

    protected UserProfile(Parcel in) {
        this.fName = in.readString();
        this.userId = in.readLong();
        this.userLatt = in.readDouble();
        this.userLang = in.readDouble();
        this.profilePic = in.readString();
        this.gender = in.readString();
        this.rlStatus = in.readInt();
        this.hideMe = in.readInt();
        this.jobStatus = in.readInt();
        this.age = in.readInt();
        this.dob = in.readLong();
        this.showOnMap = in.readInt();
        // Any non-zero byte restores favorite as true.
        this.favorite = in.readByte() != 0;
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
