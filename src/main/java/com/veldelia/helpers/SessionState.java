/*
 * Holds process-wide session state in static fields: the logged-in user with its age and gender
 * code, the device location and an optional override, the notification count, a user cache and the
 * foreground activity. The user, age and gender getters fill themselves lazily from
 * AppPreferences, so after clearSession the next read reloads the user from storage.
 * setCurrentUser and setNotiCount post EventBus events so subscribers can refresh.
 */
package com.veldelia.helpers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.veldelia.WhoWinkApp;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.events.NotiCountEvent;
import com.veldelia.events.UserUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class SessionState {

    private static ArrayList<UserProfile> cachedUsers;
    private static UserDetail currentUser;
    /**
     * An overridden coordinate of exactly 0 means no override; the effective getters then return
     * the device value.
     */
    private static double latitude, longitude, overriddenLatitude, overriddenLongitude;
    private static int age;
    private static String notiCount;
    /**
     * -1 means not yet derived; otherwise setGender stores 0 for male and 1 for any other value.
     */
    private static int gender = -1;
    /**
     * Whatever setCurrentActivity last stored; showUpdateDialog reads it to host its dialog.
     */
    private static Activity currentActivity;

    public static void setLocation(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setOverrideLocation(double lat, double lng) {
        overriddenLatitude = lat;
        overriddenLongitude = lng;

    }

    /**
     * Each axis falls back on its own: an override of exactly 0 counts as unset, so an override on
     * the equator keeps the device latitude.
     */
    public static double getEffectiveLatitude() {
        if (overriddenLatitude == 0)
            return latitude;

        return overriddenLatitude;
    }

    public static double getEffectiveLongitude() {
        if (overriddenLongitude == 0)
            return longitude;

        return overriddenLongitude;
    }

    /**
     * 0 also means not yet computed, so while the saved date of birth gives an age of 0, the age
     * is recomputed from preferences on every call.
     */
    public static int getUserAge() {
        if (age == 0) {
            UserDetail userDetail = AppPreferences.getInstance(WhoWinkApp.getInstance()).getUserDetail();
            if (userDetail == null)
                return 0;
            age = AppUtils.getAge(userDetail.getDob());
        }

        return age;

    }

    /**
     * Caches the age now, so getUserAge returns it without reading preferences.
     */
    public static void setBirthdate(long birthdate) {
        age = AppUtils.getAge(birthdate);
    }

    public static UserDetail getCurrentUser() {
        if (currentUser == null) {
            currentUser = AppPreferences.getInstance(WhoWinkApp.getInstance()).getUserDetail();
        }
        return currentUser;

    }

    /**
     * Replaces only the in-memory user, not the saved copy, and posts UserUpdatedEvent even when
     * the user is null.
     */
    public static void setCurrentUser(UserDetail serverUser) {
        currentUser = serverUser;
        // update the device registration while the user has none
        if (currentUser != null && !currentUser.isDeviceRegistered()) {
            WhoWinkApp.getInstance().updateDeviceRegistration();
        }
        EventBus.getDefault().post(new UserUpdatedEvent());
    }

    /**
     * Any non-empty gender other than male, in any letter case, counts as female.
     */
    public static boolean isFemale() {
        UserDetail user = getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.getGender()) && !user.getGender().toLowerCase().equals("male");
    }

    public static boolean isFemaleUser(UserProfile user) {
        return (user != null) && !TextUtils.isEmpty(user.getGender())
                && !user.getGender().toLowerCase().equals("male");
    }

    public static void setNotiCount(String count) {
        notiCount = count;
        EventBus.getDefault().post(new NotiCountEvent(count));
    }

    /**
     * Derived once from the user's gender code: code 1 maps to 0 and any other code to 1. Stays -1
     * while no user can be loaded.
     */
    public static int getGender() {
        if (gender == -1 && getCurrentUser() != null)
            setGender(getCurrentUser().getGenderCode() == 1);
        return gender;
    }

    public static void setGender(boolean male) {
        gender = male ? 0 : 1;

    }

    /**
     * Created on first use, so callers always get a list they can add to; clearSession drops it.
     */
    public static ArrayList<UserProfile> getCachedUsers() {
        if (cachedUsers == null)
            cachedUsers = new ArrayList<>();
        return cachedUsers;
    }

    /**
     * Clears only the user, the cached users and the notification count; the location, age, gender and
     * current activity are left as they are.
     */
    public static void clearSession() {
        currentUser = null;
        cachedUsers = null;
        notiCount = null;
    }

    /**
     * Adds one calendar day to the stored last API call time and fetches only once now has reached
     * it; for example, a call stored at 09:00 allows the next fetch from 09:00 the following day.
     * On success the user is saved to preferences only, so the in-memory currentUser is not
     * replaced; failures are ignored.
     */
    public static void refreshUser() {
        final Context context = WhoWinkApp.getInstance();

        long lastApiCall = AppPreferences.getInstance(WhoWinkApp.getInstance()).getLastApiCallTime();
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.setTimeInMillis(lastApiCall);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // refresh at most once a day
        if (calendar.getTimeInMillis() <= now) {
            RestClient.getInstance(context).getUserDetail().enqueue(new ContextResponseHandler<UserResponse>() {
                @Override
                protected void onContextReady(ContextCallback contextCallback) {
                    contextCallback.onContext(context);
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                }

                @Override
                public void onSuccess(Response<UserResponse> response) {
                    if (response.isSuccessful()) {
                        UserDetail user = response.body().getData();
                        AppPreferences.getInstance(context).saveUserDetail(user);
                    }

                }

            });

        }
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Builds a Twitter SDK configuration from the activity, with a DEBUG-level logger and debug
     * mode off, then initializes the SDK with it.
     */
    public static void initTwitter(Activity context) {
        TwitterConfig config = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"))
                .debug(false)
                .build();
        Twitter.initialize(config);

    }
}
