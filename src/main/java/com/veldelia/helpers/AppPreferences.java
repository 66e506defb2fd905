/*
 * Persists app and session data in one private SharedPreferences store through a lazily created
 * singleton. Each public getter and setter maps one setting to a fixed key and goes through the
 * private typed save and read helpers, and each save helper commits its value synchronously.
 * Object values such as the user detail, distress body and local settings are stored as Gson JSON
 * strings and parsed back on read. Saving the user detail also sets the current user in
 * SessionState and stores the two balances under their own keys.
 */
package com.veldelia.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.veldelia.apis.model.PoliceResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.models.LocalSettings;

/**
 * Functionality to save and read data from shared preferences
 */
public class AppPreferences {

    /**
     * Name of the single preferences file that every key in this class is written to.
     */
    private final String preferencesName = "save_prefs";
    private final String authTokenKey = "auth_token";
    private final String distressBodyKey = "distress_body";
    private SharedPreferences preferences;

    private static AppPreferences instance;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * The store is built on the first call only, so the context passed then is the one used;
     * contexts passed later are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * clears all shared preferences
     */
    public void clear() {
        // Removes every key in this store, including the auth token, the saved user detail and the
        // overlay flags.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Each save helper opens its own editor and uses commit, which writes to disk before
     * returning; the boolean result of commit is not checked.
     */
    private void saveString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void saveInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private void saveLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Each read helper returns the given default when the key is absent.
     */
    private String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private int readInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private boolean readBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    private long readLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void markApiCall() {
        saveLong("last_time_user_api_call", System.currentTimeMillis());
    }

    /**
     * When no call was ever marked, the current time is returned, so the time elapsed since the
     * last call works out to zero rather than to the whole epoch offset.
     */
    public long getLastApiCallTime() {
        return readLong("last_time_user_api_call", System.currentTimeMillis());
    }

    /**
     * Requires a non-null user detail, since its balances are read directly. The steps run in this
     * order: stamp the call time, set the session user, store the wink and gift balances under
     * their own int keys so they can be read without parsing, then keep the whole object as JSON.
     */
    public void saveUserDetail(UserDetail userDetail) {
        markApiCall();
        SessionState.setCurrentUser(userDetail);
        setWinkBalance(userDetail.getWinkBalance());
        setGiftBalance(userDetail.getGiftBalance());
        saveString("user_detail_res", new Gson().toJson(userDetail));
    }

    /**
     * Parses the stored JSON with a fresh Gson and returns null until saveUserDetail has run, or
     * after clear.
     */
    public UserDetail getUserDetail() {
        Gson gson = new Gson();
        String response = readString("user_detail_res", null);
        if (response != null) {
            return gson.fromJson(response, UserDetail.class);
        }
        return null;
    }

    public void setAuthToken(String token) {
        saveString(authTokenKey, token);
    }

    public String getAuthToken() {
        return readString(authTokenKey, null);
    }

    public void setReferFrom(String referrer) {
        saveString("refer_from", referrer);
    }

    public String getReferFrom() {
        return readString("refer_from", null);
    }

    /**
     * A null body stores null, which SharedPreferences treats as removing the key, so
     * getDistressBody then returns null.
     */
    public void saveDistressBody(PoliceResponse body) {
        Gson gson = new Gson();
        String moduleString = body != null ? gson.toJson(body) : null;
        saveString(distressBodyKey, moduleString);
    }

    public PoliceResponse getDistressBody() {
        Gson gson = new Gson();
        String moduleString = readString(distressBodyKey, null);
        if (moduleString != null) {
            return gson.fromJson(moduleString, PoliceResponse.class);
        }
        return null;
    }

    /**
     * Keeps the in-memory session count and the stored count in step; the count is kept as a
     * string and reads as "0" when never set.
     */
    public void setNotiCount(String count) {
        SessionState.setNotiCount(count);
        saveString("noti_count", count);
    }

    public String getNotiCount() {
        return readString("noti_count", "0");
    }

    public void setGcmTokenSent(boolean sent) {
        saveBoolean("is_gcm_token_sent", sent);
    }

    public void setGcmToken(String token) {
        saveString("gcm_token", token);
    }

    public boolean isGcmTokenSent() {
        return readBoolean("is_gcm_token_sent", false);
    }

    public String getGcmToken() {
        return readString("gcm_token", null);
    }

    /**
     * Same null handling as saveDistressBody: a null value removes the key.
     */
    public void saveLocalSettings(LocalSettings settings) {
        Gson gson = new Gson();
        String moduleString = settings != null ? gson.toJson(settings) : null;
        saveString("local_setting", moduleString);
    }

    /**
     * Returns a fresh LocalSettings with its default values, rather than null, when no JSON is
     * stored.
     */
    public LocalSettings getLocalSettings() {
        Gson gson = new Gson();
        String moduleString = readString("local_setting", null);
        if (moduleString != null) {
            return gson.fromJson(moduleString, LocalSettings.class);
        }
        return new LocalSettings();
    }

    /**
     * In this class the overlay flags start false, are set only to true by their mark methods, and
     * are reset only by clear.
     */
    public boolean isRealTimeOverlayShown() {
        return readBoolean("real_time_user_overlay", false);
    }

    public void markRealTimeOverlayShown() {
        saveBoolean("real_time_user_overlay", true);
    }

    public boolean isGalleryOverlayShown() {
        return readBoolean("gallery_overlay", false);
    }

    public void markGalleryOverlayShown() {
        saveBoolean("gallery_overlay", true);
    }

    public void setUpdatedVersionAvailable(boolean isAvailable) {
        saveBoolean("is_updated_version_available", isAvailable);
    }

    public void setWinkBalance(int balance) {
        saveInt("wink_balance", balance);
    }

    /**
     * Balances read as 0 until they are set, either directly or through saveUserDetail.
     */
    public int getWinkBalance() {
        return readInt("wink_balance", 0);
    }

    public void setGiftBalance(int balance) {
        saveInt("gift_balance", balance);
    }

    public int getGiftBalance() {
        return readInt("gift_balance", 0);
    }

    public void setUniqueIdCountEvent(String uniqueId) {
        saveString("unique_id_count_event", uniqueId);
    }

    public String getUniqueIdCountEvent() {
        return readString("unique_id_count_event", null);
    }

}
