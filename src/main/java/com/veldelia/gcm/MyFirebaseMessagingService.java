/*
 * Receives Firebase Cloud Messaging pushes and turns them into EventBus events or system
 * notifications. It also keeps the device push token registered with the backend. Data messages
 * are routed first by whether they carry a chat sender id and token, then by their tag field. A
 * chat message for the conversation currently on screen becomes an event instead of a
 * notification. The token and a sent flag live in AppPreferences, so uploadPushToken can be called
 * again later to retry with the saved token.
 */
package com.veldelia.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.activities.CommonActivity;
import com.veldelia.activities.GiftActivity;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.models.RegistrationRequest;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.events.MessageEvent;
import com.veldelia.chat.UserProfile;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.NotificationHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private String activityIdKey = "activityId";
    private String messageKey = "message";
    private String activityStatusKey = "activityStatus";
    private String imgKey = "img";
    private String notIdKey = "notId";
    private String tagKey = "tag";
    private String notCountKey = "not_count";
    private String activityKey = "activity";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Drops every push while preferences hold no user detail.
        if (AppPreferences.getInstance(this).getUserDetail() == null) {
            return;
        }
        if (remoteMessage.getData().size() > 0) {
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("text");
            String name = remoteMessage.getData().get("username");
            String uid = remoteMessage.getData().get("uid");
            String fcmToken = remoteMessage.getData().get("fcm_token");
            String chatUserId = WhoWinkApp.getChatUserId();

            // A message from the user whose chat is visible is posted as a UserProfile event for
            // the open screen instead of being notified. Both chat branches require a non-empty
            // fcm_token.
            if (WhoWinkApp.isChatVisible() && !TextUtils.isEmpty(chatUserId) && chatUserId.equals(uid) && !TextUtils.isEmpty(fcmToken)) {
                EventBus.getDefault().post(new UserProfile(uid, null, fcmToken, name, null));
            } else if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fcmToken)) {
                showChatNotification(title, message, name, uid, fcmToken);
            } else {
                // Payloads lacking uid or fcm_token fall through to tag-based routing.
                handleDataPayload(this, remoteMessage.getData());
            }
        } else if (remoteMessage.getNotification() != null) {
            //handle notification payload
            NotificationHelper.showNotification(this, null, remoteMessage.getNotification().getBody());
        }
    }

    /**
     * handles data payload
     */
    private void handleDataPayload(Context context, Map<String, String> mFCMPayLoad) {
        String activityId = mFCMPayLoad.get(activityIdKey);
        String msg = mFCMPayLoad.get(messageKey);
        String tag = mFCMPayLoad.get(tagKey);
        String mNotCount = mFCMPayLoad.get(notCountKey);
        String notId = mFCMPayLoad.get(notIdKey);
        String activityStatus = mFCMPayLoad.get(activityStatusKey);
        String imgPath = mFCMPayLoad.get(imgKey);
        String mActivity = mFCMPayLoad.get(activityKey);
        String text = mFCMPayLoad.get("text");

        // The count is stored as the raw string and only when present, so an absent key keeps the
        // previous count.
        if (!TextUtils.isEmpty(mNotCount)) {
            AppPreferences.getInstance(context).setNotiCount(mNotCount);
        }
        // Text falls back to message, then to the payload map's string form, so the notification
        // body is never empty.
        String notificationText = text;
        if (TextUtils.isEmpty(notificationText)) {
            notificationText = TextUtils.isEmpty(msg) ? mFCMPayLoad.toString() : msg;
        }
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals("Wink")) {
                // An empty status or "2" gets the dedicated wink notification. Any other status
                // opens NavDrawerActivity.
                if (TextUtils.isEmpty(activityStatus) || activityStatus.equals("2")) {
                    NotificationHelper.showWinkNotification(context, notificationText, activityId, notId);
                } else { //nav drawer notification
                    Intent openIntent = new Intent(context, NavDrawerActivity.class);
                    NotificationHelper.showNotification(context, openIntent, notificationText);
                }
            } else if (tag.equals("Date")) {
                // Statuses "2" and "3", or none, get the date notification. Any other status uses
                // a custom notification on its own channel.
                if (TextUtils.isEmpty(activityStatus) || activityStatus.equals("3") || activityStatus.equals("2")) {
                    NotificationHelper.showDateNotification(context, notificationText, activityId, notId, activityStatus);
                } else { //nav drawer notification
                    Uri defaultSoundUri = null;
                    // Only status "1" sets the date_booked sound. Other statuses pass a null sound
                    // URI.
                    if (activityStatus.equals("1")) {
                        // Builds an android.resource URI from the package name and the raw
                        // resource id.
                        defaultSoundUri = Uri.parse("android.resource://com.veldelia/" + R.raw.date_booked);
                    }
                    Intent openIntent = new Intent(context, NavDrawerActivity.class);
                    String channelId = "com.veldelia.ANDROID.DATE.BOOK";
                    NotificationHelper.showCustomNotification(context, openIntent, null, notificationText, defaultSoundUri, channelId);
                }
            } else if (tag.equals("Chat")) {
                // Tagged chat payloads use different keys (message, senderUid, fcmToken) from the
                // untagged chat check in onMessageReceived.
                handleChatPayload(mFCMPayLoad);
            } else if (tag.equals("Gift")) {
                String giftType = mFCMPayLoad.get("type");
                String mNamePayLoad = mFCMPayLoad.get("username");
                String mGiftMsgPayLoad = mFCMPayLoad.get("comment");
                Intent mIntent = new Intent(context, GiftActivity.class);
                mIntent.putExtra("Gift_type_arg", giftType);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
                // context. CLEAR_TASK clears any existing activities in that task.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (!TextUtils.isEmpty(mGiftMsgPayLoad)) {
                    // The gift comment is appended on its own line below the main text. The sender
                    // name becomes the notification title.
                    notificationText += "\n" + mGiftMsgPayLoad;
                }
                NotificationHelper.showNotificationWithTitle(context, mIntent, mNamePayLoad, notificationText);
            } else if (tag.equals("New")) {
                WhoWinkApp mApp = WhoWinkApp.getInstance();
                // When the app is in the foreground, the text goes to subscribers as a
                // MessageEvent. Otherwise it is shown as a plain notification.
                if (mApp != null && mApp.isInForeground()) {
                    EventBus.getDefault().post(new MessageEvent(notificationText));
                } else {
                    NotificationHelper.showNotification(context, null, notificationText);
                }
            } else if (tag.equals("VIDEOCALL")) {
                String callName = mFCMPayLoad.get("name");
                String profilePic = mFCMPayLoad.get("profilePic");
            }
        } else {
            // Any payload without a tag is shown as a plain notification.
            NotificationHelper.showNotification(context, null, notificationText);
        }
    }

    /**
     * displays chat notification
     */
    private void showChatNotification(String title, String message, String name, String uid, String fcmToken) {
        // The sender uid and name are nested in a Bundle under common_arg, with screen_name set to
        // chat_screen. The name is used as the notification title.
        Intent mIntent = new Intent(this, CommonActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("firebase_user_id_arg", uid);
        mBundle.putString("user_name_arg", name);
        mBundle.putString("screen_name", "chat_screen");
        mIntent.putExtra("common_arg", mBundle);
        // CLEAR_TOP removes activities above an existing CommonActivity in the task when the
        // notification is opened.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationHelper.showNotificationWithTitle(this, mIntent, name, message);
    }

    /**
     * handles chat payload
     */
    private void handleChatPayload(Map<String, String> mFCMPayLoad) {
        // Unlike onMessageReceived, this has no fallback: if the sender uid or token is missing,
        // nothing is shown.
        if (mFCMPayLoad.size() > 0) {
            String title = mFCMPayLoad.get("title");
            String message = mFCMPayLoad.get("message");
            String name = mFCMPayLoad.get("username");
            String uid = mFCMPayLoad.get("senderUid");
            String fcmToken = mFCMPayLoad.get("fcmToken");
            String chatUserId = WhoWinkApp.getChatUserId();
            if (WhoWinkApp.isChatVisible() && !TextUtils.isEmpty(chatUserId) && chatUserId.equals(uid) && !TextUtils.isEmpty(fcmToken)) {
                EventBus.getDefault().post(new UserProfile(uid, null, fcmToken, name, null));
            } else if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fcmToken)) {
                showChatNotification(title, message, name, uid, fcmToken);
            }
        }
    }


    @Override
    public void onNewToken(final String gcmToken) {
        super.onNewToken(gcmToken);
        // The sent flag is cleared before saving the new token, so uploadPushToken does not skip
        // it because the previous token was marked sent.
        AppPreferences.getInstance(this).setGcmTokenSent(false);
        AppPreferences.getInstance(this).setGcmToken(gcmToken);
        uploadPushToken(this, gcmToken);
    }

    // uploads gcm token to server
    public static void uploadPushToken(final Context context, final String gcmToken) {
        final AppPreferences prefs = AppPreferences.getInstance(context);
        String authToken = prefs.getAuthToken();
        // Returns early when the token is already confirmed sent or no auth token exists. In the
        // second case the saved token stays unsent for a later call.
        if (prefs.isGcmTokenSent() || TextUtils.isEmpty(authToken))
            return;

        String token;
        // An empty argument means "retry with the saved token", for example on a call made after
        // login.
        if (TextUtils.isEmpty(gcmToken)) {
            token = prefs.getGcmToken();
        } else {
            token = gcmToken;
        }

        if (TextUtils.isEmpty(token))
            return;
        else if (!AppUtils.isNetworkAvailable(context)) {
            // While offline, the token and the unsent flag are persisted so that a later call can
            // retry.
            prefs.setGcmToken(token);
            prefs.setGcmTokenSent(false);
            return;
        }
        // The request is sent asynchronously with Retrofit enqueue. The callback updates the sent
        // flag, so isGcmTokenSent stays false until the server answers.
        RestClient.getInstance(context).updateGcmToken(new RegistrationRequest(token)).enqueue(new ContextResponseHandler<UserResponse>() {


            @Override
            public void onSuccess(Response<UserResponse> response) {
                AppPreferences prefs = AppPreferences.getInstance(context);
                // Only a 2xx response marks the token sent. Any other status keeps the token and
                // leaves it unsent for a retry.
                if (response.isSuccessful()) {
                    prefs.setGcmTokenSent(true);
                } else {
                    prefs.setGcmTokenSent(false);
                    prefs.setGcmToken(token);
                }
            }

            @Override
            protected void onContextReady(ContextCallback callback) {
                // Supplies the context captured by uploadPushToken whenever the handler asks for
                // one.
                callback.onContext(context);
            }


            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // A network or conversion failure is treated like a non-2xx response: the token is
                // kept and stays unsent.
                AppPreferences prefs = AppPreferences.getInstance(context);
                prefs.setGcmTokenSent(false);
                prefs.setGcmToken(token);
            }
        });
    }
}
