/*
 * MQTT client callbacks that keep the shared connection handle from MqttManager in step with the
 * broker and turn incoming profile messages into match events. messageArrived only queues the
 * payload, and a single handler thread then processes messages one at a time in arrival order.
 * Each profile is dropped if it is the current user's own or fails isEligibleMatch. Otherwise it
 * is stored in SessionState's cached user list and posted on the EventBus when it is new or has
 * changed. A lost connection marks the handle down, and an automatic reconnect marks it up and
 * resubscribes.
 */
package com.veldelia.mqtt;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.DistanceCalculator;
import com.veldelia.helpers.SessionState;

import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * Receives MQTT connection-lost, reconnect and message callbacks. Incoming profiles are parsed and filtered
 * on a dedicated background thread.
 */
public class MqttCallbackHandler implements MqttCallbackExtended {
    private Gson gson = new Gson();
    private Handler handler;
    private HandlerThread handlerThread;
    private UserDetail user;

    /**
     * The thread is started before setupHandler because HandlerThread.getLooper returns null for a
     * thread that has not started.
     */
    public MqttCallbackHandler() {

        handlerThread = new HandlerThread("Handler");
        handlerThread.start();
        setupHandler();
    }


    @Override
    public void connectionLost(Throwable cause) {

        // The connection is marked down and unsubscribed even when cause is null; the status and
        // state are updated only when a cause is present.
        MqttClientHandle clientHandle = MqttManager.getInstance().getClientHandle();
        if (clientHandle != null) {
            clientHandle.setConnected(false);
            clientHandle.setSubscribed(false);
        }

        if (cause != null && clientHandle != null) {
            clientHandle.setStatusMessage("Connection Lost");
            clientHandle.setConnectionState(MqttClientHandle.ConnectionState.DISCONNECTED);
        }
    }


    @Override
    public void connectComplete(boolean reconnect, String serverURI) {

        // The automatic reconnect marks the connection up again and subscribes anew, as the clean
        // session dropped the subscription.
        MqttClientHandle clientHandle = MqttManager.getInstance().getClientHandle();
        // An initial connect (reconnect false) changes nothing here.
        if (reconnect && clientHandle != null) {
            clientHandle.setConnected(true);
            clientHandle.setConnectionState(MqttClientHandle.ConnectionState.CONNECTED);
            MqttManager.getInstance().subscribe();
        }
    }


    @Override
    public void messageArrived(
            final String topic,
            final MqttMessage message)
            throws Exception {

        if (handler != null) {
            Message msg = new Message();
            // The payload bytes are decoded with the platform default charset, which is UTF-8 on
            // Android.
            msg.obj = new String(message.getPayload());
            handler.sendMessage(msg);
        }

    }


    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }


    private void setupHandler() {
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                String msg = (String) message.obj;
                handleSubscribeMessage(msg);
            }
        };
    }

    private void handleSubscribeMessage(String msg) {

        if (gson == null)
            gson = new Gson();

        // Without a session user there is nothing to filter against, so the message is dropped.
        user = SessionState.getCurrentUser();
        if (user == null) return;

        long timestamp = System.currentTimeMillis();

        Log.w("SubscribeReceived", msg);

        if (TextUtils.isEmpty(msg)) return;

        UserProfile profile = gson.fromJson(msg, UserProfile.class);
        profile.setTimestamp(timestamp);
        // if user-profile of current user is received
        if (profile.getUserId() == user.getUserId()) {
            return;
        }

        if (!isEligibleMatch(profile)) {
            return;
        }
        // Every profile that passes the filter is marked favorite before it is cached.
        profile.setFavorite(true);
        ArrayList<UserProfile> cachedItems = SessionState.getCachedUsers();
        // The lookup relies on UserProfile.equals to find the same user already in the cache.
        int idx = cachedItems.indexOf(profile);

        // A cached entry is always replaced by the new profile, but an event is posted only when
        // isSimilarTo reports a difference. A user not yet cached is added and always posted.
        boolean needUpdate = true;
        if (idx > -1) {
            UserProfile cachedItem = cachedItems.get(idx);
            cachedItems.set(idx, profile);
            needUpdate = !cachedItem.isSimilarTo(profile);
        } else {
            cachedItems.add(profile);
        }

        if (needUpdate) {
            EventBus.getDefault().post(profile);
        }

    }

    /**
     * Reads the current user from SessionState and rejects at the first failing check, in this
     * order: hidden female profile, current user without a birth date, age outside the range,
     * gender preference, missing own coordinates, relationship and job status preferences, then
     * distance.
     */
    public static boolean isEligibleMatch(UserProfile profileObj) {
        UserDetail user = SessionState.getCurrentUser();
        if (profileObj == null || user == null) return false;
        if (profileObj.isHideMe() && SessionState.isFemaleUser(profileObj)) {
            // hidden profiles of female users are not matched
            return false;
        }
        int minAge = user.getMinAge();
        int maxAge = user.getMaxAge();
        int age = profileObj.getAge();
        if (user.getDob() == 0) {
            return false;
        }
        // The profile's age field wins, and the age is computed from its birth date only when that
        // field is 0. With min 25 and max 30, an age of 31 fails because maxAge < age.
        if (age == 0) {
            age = AppUtils.getAge(profileObj.getDob());
        }

        // an unknown age (zero) skips the age range check
        if (age != 0) {
            if (minAge > age || maxAge < age) {
                return false;
            }
        }

        boolean isFemaleSelected = user.isInterestedinFemale();
        boolean isMaleSelected = user.isInterestedinMale();
        String incomingUserGender = profileObj.getGender();

        // An empty incoming gender skips the gender test. Otherwise a user who selected neither
        // gender matches nobody, and anything but a case-insensitive "Male" counts as female.
        if (!TextUtils.isEmpty(incomingUserGender)) {
            boolean isMale = incomingUserGender.equalsIgnoreCase("Male");
            if (isMaleSelected && isFemaleSelected) {
                // both genders accepted
            } else if (isMaleSelected) {
                if (!isMale) return false;
            } else if (isFemaleSelected) {
                if (isMale) return false;
            } else {
                return false;
            }
        }

        double lattSrc = SessionState.getEffectiveLatitude();
        double langSrc = SessionState.getEffectiveLongitude();

        // checking if current user has his/her co-ordinates invalid
        if (lattSrc == 0.0 && langSrc == 0.0) {
            return false;
        }

        int rl = profileObj.getRlStatus();
        String rlPrefs = user.getLookingFor();
        // A status of 0 or an absent preference string passes. Otherwise the status digits must
        // appear in the preference string, so status 2 against "13" is rejected.
        if (rl != 0 && rlPrefs != null && !rlPrefs.contains("" + rl)) {
            return false;
        }
        int job = profileObj.getJobStatus();
        String jobPrefs = user.getJobLookingFor();
        if (job != 0 && jobPrefs != null && !jobPrefs.contains("" + job)) {
            return false;
        }

        // The search distance goes with the user's unit string to the radius test against the
        // profile's coordinates.
        double maxDistance = user.getSearchDistance();
        String maxDistanceUnit = user.getKmMile();
        return DistanceCalculator.getInstance().isWithinRadius(lattSrc, langSrc,
                profileObj.getUserLatt(), profileObj.getUserLang(), maxDistance, maxDistanceUnit);
    }


}
