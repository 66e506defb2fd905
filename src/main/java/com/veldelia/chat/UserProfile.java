/*
 * Plain holder for a user's uid, email, token, display name and photo URL, set only through the
 * full constructor; the empty constructor leaves every field null, and only uid and displayName
 * can be read back.
 */
package com.veldelia.chat;

public class UserProfile {
    private String uid;
    private String email;
    private String firebaseToken;
    private String displayName;
    private String photoUrl;

    public UserProfile() {
    }

    public UserProfile(String uid, String email, String firebaseToken, String displayName, String photoUrl) {
        this.uid = uid;
        this.email = email;
        this.firebaseToken = firebaseToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
