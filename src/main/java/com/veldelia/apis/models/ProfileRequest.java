/*
 * Profile body that can be built three ways: empty and filled by setters, from a UserDetail plus a
 * birth date, or from a full list of profile fields. Boxed fields left unset stay null and are
 * omitted by Gson's default serialization, so each path sends only the fields it fills. userFrom
 * starts as "Android" in every case.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserTraits;

public class ProfileRequest
{
    @SerializedName("fName")
    private String fName;

    @SerializedName("email")
    private String email;

    @SerializedName("gender")
    private String gender;

    @SerializedName("aboutUser")
    private String aboutUser;

    @SerializedName("jobDescription")
    private String jobDescription;

    @SerializedName("jobStatus")
    private Integer jobStatus;

    @SerializedName("rlStatus")
    private Integer rlStatus;

    @SerializedName("userInterests")
    private UserTraits userInterests;

    @SerializedName("dob")
    private Long dob;

    /**
     * Initialised here with no setter in this class, so every instance built through these
     * constructors reports the same platform.
     */
    @SerializedName("userFrom")
    private String userFrom = "Android";

    @SerializedName("userCountry")
    private String userCountry;

    @SerializedName("gcmRegistrationId")
    private String gcmRegistrationId;

    @SerializedName("userLang")
    private Double userLang;

    @SerializedName("userLatt")
    private Double userLatt;

    @SerializedName("location")
    private String location;

    @SerializedName("refCode")
    private String refCode;

    /**
     * Leaves every field except userFrom null. Callers fill in only what they want sent, using the
     * setters.
     */
    public ProfileRequest()
    {

    }

    /**
     * Copies only name, gender and email from the profile. About text, interests, statuses,
     * location and coordinates stay null.
     */
    public ProfileRequest(UserDetail profile, long dob)
    {
        this.dob = dob;
        this.fName = profile.getFName();
        this.gender = profile.getGender();
        this.email = profile.getEmail();
    }

    /**
     * Takes rlStatus before jobStatus, the reverse of field order; swapping them compiles silently
     * because both are int. Both are autoboxed, so this path always sends them.
     */
    public ProfileRequest(long dob, String fName, String gender, String aboutUser, UserTraits userTraits, String email, int rlStatus, int jobStatus, String jobDescription)
    {
        this.dob = dob;
        this.fName = fName;
        this.gender = gender;
        this.aboutUser = aboutUser;
        this.userInterests = userTraits;
        this.email = email;
        this.rlStatus = rlStatus;
        this.jobStatus = jobStatus;
        this.jobDescription = jobDescription;
    }

    public void setDob(Long dob) {
        this.dob = dob;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setUserLang(Double userLang) {
        this.userLang = userLang;
    }

    public void setUserLatt(Double userLatt) {
        this.userLatt = userLatt;
    }
}
