package com.veldelia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.gcm.MyFirebaseMessagingService;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.SessionState;
import com.veldelia.services.PublishPubSubService;

public class WhoWinkApp extends Application {

    /**
     * Set in onCreate, so getInstance, getContext and getAppContext return null if called before
     * the Application is created.
     */
    private static WhoWinkApp instance;

    /**
     * Firebase uid of the chat partner on screen, and whether that chat is visible; set by the chat
     * screen so that pushes from that partner go to it instead of the notification bar.
     */
    private static String chatUserId;
    private static boolean chatVisible;

    /**
     * False until a screen calls setInForeground; nothing in this class changes it.
     */
    private boolean inForeground;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The app id comes from the manifest meta-data com.facebook.sdk.ApplicationId.
        FacebookSdk.sdkInitialize(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static WhoWinkApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static String getChatUserId() {
        return chatUserId;
    }

    public static void setChatUserId(String uid) {
        chatUserId = uid;
    }

    public static boolean isChatVisible() {
        return chatVisible;
    }

    public static void setChatVisible(boolean visible) {
        chatVisible = visible;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    /**
     * Called by the main screen when it has a location: starts the live nearby updates and
     * refreshes the stored user (at most once a day).
     */
    public void refreshData() {
        // Starting a service that is already running only delivers another start command to it, so
        // calling this on every location fix does not create a second copy.
        startService(new Intent(this, PublishPubSubService.class));
        SessionState.refreshUser();
    }

    /**
     * Stops the live nearby updates when the main screen goes away.
     */
    public void release() {
        // Stops the service no matter how many times refreshData started it.
        stopService(new Intent(this, PublishPubSubService.class));
    }

    /**
     * Sends the stored push token to the server unless it was sent already.
     */
    public void updateDeviceRegistration() {
        MyFirebaseMessagingService.uploadPushToken(this, null);
    }

    /**
     * Called after the stored user was replaced: the values the session derives from the user
     * (age and gender) are read again from it.
     */
    public void onUserUpdated() {
        UserDetail user = SessionState.getCurrentUser();
        // With no stored user the session keeps its previous birthdate and gender.
        if (user != null) {
            SessionState.setBirthdate(user.getDob());
            // True only when the stored gender is "Male" in any letter case; a missing gender
            // gives false.
            SessionState.setGender(user.getGenderCode() == 1);
        }
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public String getGcmToken() {
        return AppPreferences.getInstance(this).getGcmToken();
    }
}
