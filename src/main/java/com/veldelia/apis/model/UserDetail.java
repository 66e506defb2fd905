/*
 * Holds one user's profile as a plain record whose fields Gson fills from JSON keys named by the
 * @SerializedName annotations, and lets Android pass that record between components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order and with matching types. CREATOR is how the framework reaches that constructor. Many
 * server flags are stored as ints, and the boolean getters report true only when such a value
 * equals 1. Most remaining members are direct getters and setters with no extra logic.
 */
package com.veldelia.apis.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are private and have no setters in many cases, so their values come only from Gson
 * reflection, from a Parcel, or from the few setters below.
 */
public class UserDetail implements Parcelable {
    @SerializedName("connectionCount")
    private int connectionCount;
    @SerializedName("connectedToMe")
    private boolean connectedToMe;
    @SerializedName("userId")
    private long userId;
    @SerializedName("fName")
    private String fName;
    @SerializedName("gender")
    private String gender;
    @SerializedName("dob")
    private long dob;
    @SerializedName("profilePic")
    private String profilePic;
    @SerializedName("profilePicSmall")
    private String profilePicSmall;
    @SerializedName("aboutUser")
    private String aboutUser;
    @SerializedName("location")
    private String location;
    @SerializedName("album")
    private ArrayList<MediaItem> album;
    @SerializedName("searchDistance")
    private float searchDistance;
    @SerializedName("currentWork")
    private String currentWork;
    @SerializedName("isOnline")
    private int isOnline;
    /**
     * Kept as the raw int from the server; getIsPaid and setIsPaid pass it through unchanged,
     * unlike the flags that have boolean getters.
     */
    @SerializedName("isPaid")
    private int isPaid;
    @SerializedName("isGlobal")
    private int isGlobal;
    @SerializedName("userIntrests")
    private UserTraits userIntrests;
    @SerializedName("username")
    private String username;
    @SerializedName("authorities")
    private List<String> authorities;
    @SerializedName("accountNonExpired")
    private boolean accountNonExpired;
    @SerializedName("accountNonLocked")
    private boolean accountNonLocked;
    @SerializedName("credentialsNonExpired")
    private boolean credentialsNonExpired;
    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("email")
    private String email;
    @SerializedName("fbLoginId")
    private String fbLoginId;
    @SerializedName("gcmRegistrationId")
    private String gcmRegistrationId;
    @SerializedName("kmMile")
    private String kmMile;
    @SerializedName("lastActive")
    private long lastActive;
    @SerializedName("maxAge")
    private int maxAge;
    @SerializedName("minAge")
    private int minAge;
    @SerializedName("registredFrom")
    private String registredFrom;
    @SerializedName("showMatch")
    private int showMatch;
    @SerializedName("showNewMsg")
    private int showNewMsg;
    @SerializedName("status")
    private int status;
    @SerializedName("userCountry")
    private String userCountry;
    @SerializedName("userFrom")
    private String userFrom;
    @SerializedName("userLang")
    private double userLang;
    @SerializedName("userLatt")
    private double userLatt;
    @SerializedName("userSchool")
    private String userSchool;
    @SerializedName("userState")
    private String userState;

    /**
     * Read as a flag by isInterestedinFemale, which treats only the value 1 as true.
     */
    @SerializedName("interestedinFemale")
    private int interestedinFemale;
    /**
     * Read as a flag by isInterestedinMale, with the same rule that only 1 counts as true.
     */
    @SerializedName("interestedinMale")
    private int interestedinMale;

    @SerializedName("createdAt")
    private long createdAt;

    @SerializedName("userCity")
    private String userCity;

    @SerializedName("discovery")
    private int discovery;

    @SerializedName("noMoreWink")
    private int noMoreWink;

    /**
     * Stored as an int but exposed through isMqttEnabled, so any value other than 1 reads as
     * false.
     */
    @SerializedName("mqttEnabled")
    private int mqttEnabled;

    @SerializedName("subsFrom")
    private String subsFrom;


    @SerializedName("amIBlocked")
    private boolean amIBlocked;


    @SerializedName("rlStatus")
    private int rlStatus;

    @SerializedName("lookingFor")
    private String lookingFor;

    @SerializedName("hideMe")
    private int hideMe;


    @SerializedName("jobLookingFor")
    private String jobLookingFor;
    @SerializedName("jobStatus")
    private int jobStatus;
    @SerializedName("jobDescription")
    private String jobDescription;

    @SerializedName("winkBalance")
    private int winkBalance;

    @SerializedName("giftBalance")
    private int giftBalance;


    @SerializedName("videoId")
    private String videoId;

    @SerializedName("referalCode")
    private String referalCode;

    /**
     * Starts at 1 whenever the no-argument constructor runs, so a JSON body without this key
     * leaves it at 1. The Parcel constructor always overwrites it with the parcelled value.
     */
    @SerializedName("showOnMap")
    private int showOnMap=1;

    private boolean verified;

    public int getConnectionCount() {
        return connectionCount;
    }

    /**
     * Used for construction by Gson and by callers that then fill the object through setters. It
     * leaves every field at its default or initializer value.
     */
    public UserDetail() {

    }


    /**
     * Reads each value in exactly the order writeToParcel wrote it. If a field is added, removed
     * or reordered in only one of the two methods, every later read lands on the wrong bytes and
     * yields garbage or a type mismatch. Booleans travel as single bytes, and any nonzero byte
     * reads back as true.
     */
    protected UserDetail(Parcel in) {
        username = in.readString();
        // createStringArrayList is the counterpart of writeStringList, and it restores a null list
        // as null.
        authorities = in.createStringArrayList();
        accountNonExpired = in.readByte() != 0;
        accountNonLocked = in.readByte() != 0;
        credentialsNonExpired = in.readByte() != 0;
        enabled = in.readByte() != 0;
        userId = in.readLong();
        aboutUser = in.readString();
        createdAt = in.readLong();
        currentWork = in.readString();
        discovery = in.readInt();
        dob = in.readLong();
        email = in.readString();
        fName = in.readString();
        fbLoginId = in.readString();
        gcmRegistrationId = in.readString();
        gender = in.readString();
        interestedinFemale = in.readInt();
        interestedinMale = in.readInt();
        isOnline = in.readInt();
        isPaid = in.readInt();
        kmMile = in.readString();
        lastActive = in.readLong();
        location = in.readString();
        maxAge = in.readInt();
        minAge = in.readInt();
        profilePic = in.readString();
        registredFrom = in.readString();
        searchDistance = in.readFloat();
        showMatch = in.readInt();
        showNewMsg = in.readInt();
        status = in.readInt();
        userCountry = in.readString();
        userFrom = in.readString();
        userLang = in.readDouble();
        userLatt = in.readDouble();
        userSchool = in.readString();
        userState = in.readString();
        userCity = in.readString();
        // Pairs with writeTypedList and rebuilds each element through MediaItem.CREATOR, so
        // MediaItem must be Parcelable with a matching CREATOR.
        album = in.createTypedArrayList(MediaItem.CREATOR);
        // Pairs with writeParcelable, which records the class name. The UserTraits class loader is
        // supplied so that the name can be resolved back to a class.
        userIntrests = in.readParcelable(UserTraits.class.getClassLoader());
        profilePicSmall = in.readString();
        mqttEnabled = in.readInt();
        subsFrom = in.readString();
        connectedToMe = in.readByte() != 0;
        amIBlocked = in.readByte() != 0;
        noMoreWink = in.readInt();
        rlStatus = in.readInt();
        lookingFor = in.readString();
        hideMe = in.readInt();
        jobLookingFor = in.readString();
        jobStatus = in.readInt();
        jobDescription = in.readString();
        winkBalance = in.readInt();
        giftBalance = in.readInt();
        isGlobal = in.readInt();
        videoId = in.readString();
        referalCode = in.readString();
        connectionCount = in.readInt();
        showOnMap = in.readInt();
        // Reads the last value in the parcel, matching the final writeByte in writeToParcel.
        verified = in.readByte() != 0;
    }

    public int getShowOnMap() {
        return showOnMap;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getWinkBalance() {
        return winkBalance;
    }

    public long getUserId() {
        return userId;
    }

    public String getAboutUser() {
        return aboutUser;
    }

    public long getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Registered once the server holds a push token for this user.
     */
    public boolean isDeviceRegistered() {
        // TextUtils.isEmpty is true for both null and "", so either case reports the device as not
        // registered.
        return !TextUtils.isEmpty(gcmRegistrationId);
    }

    public String getFName() {
        return fName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * 1 for "Male", 2 for anything else.
     */
    public int getGenderCode() {
        // Compares the gender text to "Male" without regard to case. For example, "male" gives 1,
        // while "Female", an empty string and null all give 2, since equalsIgnoreCase returns
        // false for null.
        return "Male".equalsIgnoreCase(gender) ? 1 : 2;
    }

    public boolean isInterestedinFemale() {
        // Only an exact 1 is true. Values such as 0, 2 or -1 all give false.
        return interestedinFemale == 1 ? true : false;
    }

    public boolean isInterestedinMale() {
        return interestedinMale == 1 ? true : false;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public String getKmMile() {
        return kmMile;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getMinAge() {
        return minAge;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public float getSearchDistance() {
        return searchDistance;
    }

    public String getReferalCode() {
        return referalCode;
    }


    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setDob(long dob) {
        this.dob = dob;
    }

    public void setFName(String name) {
        this.fName = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsPaid(int ispaid) {
        this.isPaid = ispaid;
    }

    public void setIsGlobal(int isGlobal1) {
        this.isGlobal = isGlobal1;
    }


    public void setProfilePic(String pic) {
        this.profilePic = pic;
    }


    /**
     * Returns the field itself, so any change made through the returned list also changes this
     * object's album.
     */
    public ArrayList<MediaItem> getAlbum() {
        return album;
    }

    public void setAlbum(ArrayList<MediaItem> album) {
        this.album = album;
    }

    public UserTraits getUserIntrests() {
        return userIntrests;
    }


    public void setUserIntrests(UserTraits userIntrests) {
        this.userIntrests = userIntrests;
    }

    public String getProfilePicSmall() {
        return profilePicSmall;
    }

    public boolean isConnectedToMe() {
        return connectedToMe;
    }

    public void setProfilePicSmall(String profilePicSmall) {
        this.profilePicSmall = profilePicSmall;
    }

    /**
     * Follows the same rule as the other int flags: only 1 yields true.
     */
    public boolean isMqttEnabled() {
        return mqttEnabled == 1 ? true : false;
    }

    public boolean isAmIBlocked() {
        return amIBlocked;
    }

    public void setAmIBlocked(boolean amIBlocked) {
        this.amIBlocked = amIBlocked;
    }

    /**
     * True only when the server value is exactly 1.
     */
    public boolean isNoMoreWink() {
        return noMoreWink == 1 ? true : false;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getRlStatus() {
        return rlStatus;
    }

    public String getLookingFor() {
        return lookingFor;
    }

    /**
     * True only when the server value is exactly 1. The default of 0 therefore means the user is
     * not hidden.
     */
    public boolean isHideMe() {
        return hideMe == 1 ? true : false;
    }

    public int getGiftBalance() {
        return giftBalance;
    }

    public String getJobLookingFor() {
        return jobLookingFor;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    /**
     * The framework calls createFromParcel to rebuild an instance and newArray when it unparcels
     * typed arrays. It requires this field to be public, static and named CREATOR.
     */
    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel in) {
            return new UserDetail(in);
        }


        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };

    /**
     * Writes fields in the fixed order that the Parcel constructor reads them back. Any change
     * here must be mirrored there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeStringList(authorities);
        // Booleans are encoded as one byte each, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (accountNonExpired ? 1 : 0));
        dest.writeByte((byte) (accountNonLocked ? 1 : 0));
        dest.writeByte((byte) (credentialsNonExpired ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(userId);
        dest.writeString(aboutUser);
        dest.writeLong(createdAt);
        dest.writeString(currentWork);
        dest.writeInt(discovery);
        dest.writeLong(dob);
        dest.writeString(email);
        dest.writeString(fName);
        dest.writeString(fbLoginId);
        dest.writeString(gcmRegistrationId);
        dest.writeString(gender);
        dest.writeInt(interestedinFemale);
        dest.writeInt(interestedinMale);
        dest.writeInt(isOnline);
        dest.writeInt(isPaid);
        dest.writeString(kmMile);
        dest.writeLong(lastActive);
        dest.writeString(location);
        dest.writeInt(maxAge);
        dest.writeInt(minAge);
        dest.writeString(profilePic);
        dest.writeString(registredFrom);
        dest.writeFloat(searchDistance);
        dest.writeInt(showMatch);
        dest.writeInt(showNewMsg);
        dest.writeInt(status);
        dest.writeString(userCountry);
        dest.writeString(userFrom);
        dest.writeDouble(userLang);
        dest.writeDouble(userLatt);
        dest.writeString(userSchool);
        dest.writeString(userState);
        dest.writeString(userCity);
        // Writes the list size followed by each MediaItem, or a null marker when album is null.
        // The reader restores the list through createTypedArrayList.
        dest.writeTypedList(album);
        // Passes the caller's flags on so that UserTraits is written under the same parcelling
        // rules as this object.
        dest.writeParcelable(userIntrests, flags);
        dest.writeString(profilePicSmall);
        dest.writeInt(mqttEnabled);
        dest.writeString(subsFrom);
        dest.writeByte((byte) (connectedToMe ? 1 : 0));
        dest.writeByte((byte) (amIBlocked ? 1 : 0));
        dest.writeInt(noMoreWink);
        dest.writeInt(rlStatus);
        dest.writeString(lookingFor);
        dest.writeInt(hideMe);
        dest.writeString(jobLookingFor);
        dest.writeInt(jobStatus);
        dest.writeString(jobDescription);
        dest.writeInt(winkBalance);
        dest.writeInt(giftBalance);
        dest.writeInt(isGlobal);
        dest.writeString(videoId);
        dest.writeString(referalCode);
        dest.writeInt(connectionCount);
        dest.writeInt(showOnMap);
        // This byte closes the record. Any new field appended after it must also be read after
        // verified in the constructor.
        dest.writeByte((byte) (verified ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors or other special objects that
        // would need flagging.
        return 0;
    }
}
