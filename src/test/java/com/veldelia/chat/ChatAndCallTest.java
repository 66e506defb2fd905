/*
 * Drives chat and video calling between Anna and Ben through the app's screens. setUp makes them
 * connected: Anna winks at Ben, Ben accepts the first notification he reads, and each does
 * ChatAccounts.login, which leaves Anna's session current. The pro tests first pay for Anna
 * through RestClient.subscribe and log her in again before opening Ben's profile; the free test
 * skips that. Pushes the backend recorded are read back with BackendServer.pushes and, for chat,
 * replayed into the messaging service so that Ben's side opens from the notification.
 */
package com.veldelia.chat;

import static com.veldelia.AppHost.click;
import static com.veldelia.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.CommonActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.Notification;
import com.veldelia.apis.models.WinkRequest;
import com.veldelia.apis.models.WinkActionRequest;
import com.veldelia.billing.BillingPurchase;
import com.veldelia.chatvideo.ChatVideoClient;
import com.veldelia.gcm.MyFirebaseMessagingService;
import com.veldelia.helpers.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * Issue 16, jobs 24 and 25: chat through the database stand-in and a video call, from the profile
 * of a connected user whom the server made paid; and the pro gates there (also issue 9's date).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAndCallTest {
    private RestClient client;
    /**
     * Server ids of the two users, taken from their login responses in setUp.
     */
    private long anna, ben;
    /**
     * Ben's profile as Anna opened it; openBensProfile sets it and answerPermissions answers its
     * requests.
     */
    private CommonActivity profile;

    /** Ben accepts Anna's wink; both log in to chat as every login does. */
    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        client = RestClient.getInstance(RuntimeEnvironment.getApplication());
        // Ben's login yields his id; Anna's login after it makes hers the session that doWink runs
        // in.
        ben = AppHost.login("ben@example.com", "ben123").getUserId();
        anna = AppHost.login("anna@example.com", "anna123").getUserId();
        client.doWink(new WinkRequest("", anna, ben)).execute();
        chatLogin("ben", ben);
        // With Ben's session current, the first notification is taken as Anna's wink; its activity
        // id and id go back with action 1 to accept it.
        Notification wink = client.getAllNotifications().execute().body().getData().get(0);
        client.winkAction(new WinkActionRequest("", wink.getActivityId(), 1, wink.getId())).execute();
        chatLogin("anna", anna);
    }

    @Test
    public void messagesOfTwoUsersMeetInTheOpenChats() throws Exception {
        openBensProfile(true);
        click(profile.findViewById(R.id.chat_img));
        CommonActivity annaChat = next(profile);
        // An empty chat shows this placeholder before the first message.
        assertTrue(AppHost.visibleTexts(annaChat).contains("No messages yet"));
        send(annaChat, "Hi Ben");
        assertTrue(AppHost.visibleTexts(annaChat).contains("Me: Hi Ben"));
        List<BackendServer.Push> pushes = BackendServer.pushes();
        // The newest recorded push is the one the send produced; its data map is reused below as
        // Ben's incoming message.
        Map<String, String> push = pushes.get(pushes.size() - 1).data;
        assertEquals("Chat", push.get("tag"));
        assertEquals("Hi Ben", push.get("message"));

        // Ben, logged in on this device, gets the push and opens the chat from its notification.
        chatLogin("ben", ben);
        Bundle data = new Bundle();
        // RemoteMessage takes a Bundle, so the push's string map is copied into one key by key.
        for (Map.Entry<String, String> entry : push.entrySet()) data.putString(entry.getKey(), entry.getValue());
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        // The notification's PendingIntent holds the intent that opens Ben's chat; building
        // CommonActivity from it is what tapping the notification would do.
        Intent open = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        CommonActivity benChat = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(benChat).contains("Anna: Hi Ben"));
        send(benChat, "Hi Anna");
        // Ben's reply shows up in Anna's chat, which is still open, without rebuilding it.
        assertTrue(AppHost.visibleTexts(annaChat).contains("Ben: Hi Anna"));
    }

    /** A user without a chat record, looked up by id or (from a push) by uid, is said to be unavailable. */
    @Test
    public void userWithoutChatRecordIsReportedUnavailable() throws Exception {
        // Clara logs in without ChatAccounts.login, so she has no chat record; Anna's login then
        // makes both lookups run as Anna.
        long clara = AppHost.login("clara@example.com", "clara123").getUserId();
        AppHost.login("anna@example.com", "anna123");
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class).setup().get();
        Navigator.openChat(host, clara);
        assertTrue(AppHost.visibleTexts(next(host)).contains("This user is not available for chat"));
        Bundle push = new Bundle();
        // A chat screen opened the way a push would open it, by a uid that matches no chat record.
        push.putString("screen_name", "chat_screen");
        push.putString("firebase_user_id_arg", "no-such-uid");
        CommonActivity chat = Robolectric.buildActivity(CommonActivity.class,
                new Intent(host, CommonActivity.class).putExtra("common_arg", push)).setup().get();
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(chat).contains("This user is not available for chat"));
    }

    @Test
    public void callFromProfileNotifiesServerAndStartsCallOnlyWhenGranted() throws Exception {
        openBensProfile(true);
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        click(profile.findViewById(R.id.video_img));
        // Only the low 16 bits are compared, so bits set above them in the recorded request code
        // don't affect the check.
        assertEquals(16, shadowOf(profile).getLastRequestedPermission().requestCode & 0xffff);
        // A cancelled request (an empty result), then a denial, start nothing.
        answerPermissions(new String[0], new int[0]);
        click(profile.findViewById(R.id.video_img));
        answerPermissions(both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Neither answer started a call, so the client is still disconnected.
        assertEquals(ChatVideoClient.State.DISCONNECTED, ChatVideoClient.getInstance().getState());

        click(profile.findViewById(R.id.video_img));
        // The grant is set on the application as well, so a later permission check agrees with the
        // granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        answerPermissions(both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        List<BackendServer.Push> pushes = BackendServer.pushes();
        BackendServer.Push push = pushes.get(pushes.size() - 1);
        // The call notifies Ben through a VIDEOCALL push, and the client goes to CALLING with him
        // as the other user.
        assertEquals(ben, push.toUserId);
        assertEquals("VIDEOCALL", push.data.get("tag"));
        assertEquals(ChatVideoClient.State.CALLING, ChatVideoClient.getInstance().getState());
        assertEquals(ben, ChatVideoClient.getInstance().getOtherUserId());
        // The progress overlay is hidden again once the call has started.
        assertEquals(View.GONE, profile.findViewById(R.id.progress_ll).getVisibility());
    }

    @Test
    public void freeUserRefusedAtProGates() throws Exception {
        openBensProfile(false);
        for (int button : new int[]{R.id.date_img, R.id.chat_img, R.id.video_img}) {
            assertEquals(View.VISIBLE, profile.findViewById(button).getVisibility());
            // Reset so that each button's toast is read on its own, not left over from the
            // previous button.
            ShadowToast.reset();
            click(profile.findViewById(button));
            assertEquals("Feature available only for pro users.", ShadowToast.getTextOfLatestToast());
        }
        // One fragment means none of the taps added a screen or dialog on top of the profile.
        assertEquals(1, profile.getSupportFragmentManager().getFragments().size());
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertNull(shadowOf(profile).getLastRequestedPermission());
    }

    /** Anna opens Ben's profile, as a pro user when she has paid through the server's payment endpoint. */
    private void openBensProfile(boolean pro) throws Exception {
        if (pro) {
            // Pays for a monthly subscription through the server's endpoint while Anna is logged
            // in; the login after it reloads her user.
            client.subscribe(new BillingPurchase("subs", "GPA.1", "monthly_subs", 1L, "token-1", "", true)).execute();
            AppHost.login("anna@example.com", "anna123");
        }
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class).setup().get();
        Navigator.openUserProfile(host, ben);
        profile = next(host);
    }

    /** The system's permission screen answers the last request; Android hands its result to the activity. */
    private void answerPermissions(String[] names, int[] results) {
        // These two extras carry the names and grant results that the system's permission screen
        // returns.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // receiveResult answers the permission request that was recorded as an activity started
        // for result, so the answer goes through the profile's own handling.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        AppHost.idle();
    }

    /** The session of this user and, as every login does, ChatAccounts.login. */
    private static void chatLogin(String name, long userId) throws Exception {
        AppHost.login(name + "@example.com", name + "123");
        ChatAccounts.login(userId);
        AppHost.idle();
    }

    private static void send(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.chat_message_et)).setText(message);
        click(chat.findViewById(R.id.chat_send));
    }


}
