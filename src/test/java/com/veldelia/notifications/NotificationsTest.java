/*
 * Robolectric tests of the notifications list and of the pushes that feed it, run against the
 * backend that RestClient talks to. Each test resets AppHost and signs in two accounts, so anna
 * can receive what ben sends. Pushes are not taken from FCM. lastPush reads the payload the
 * backend recorded, intentOf wraps it in a receive intent, and run hands that intent to
 * MyFirebaseMessagingService until the service stops itself. deliver then returns the one
 * notification that was posted. List rows are found by their message text through row, and popup
 * items are picked through menu.
 */
package com.veldelia.notifications;

import static com.veldelia.AppHost.openScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.activities.CommonActivity;
import com.veldelia.activities.GiftActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.DateEntry;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.models.DateDetails;
import com.veldelia.apis.models.GiftRequest;
import com.veldelia.apis.models.WinkRequest;
import com.veldelia.dialoges.BookDateDialog;
import com.veldelia.dialoges.RemarkDialog;
import com.veldelia.dialoges.WinkDialog;
import com.veldelia.gcm.MyFirebaseMessagingService;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import nl.dionsegijn.konfetti.KonfettiView;

/** Jobs 15 and 16: the notifications list and the pushes that lead to it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RestClient rest;
    /**
     * Both accounts come from setUp, and their user ids address every wink, date and gift the
     * tests send.
     */
    private UserDetail anna, ben;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        rest = RestClient.getInstance(app);
        anna = AppHost.login("anna@example.com", "anna123");
        // Ben signs in last, and the tests sign anna in again before any step that must run as
        // her.
        ben = AppHost.login("ben@example.com", "ben123");
    }

    @Test
    public void winkFromAnotherUserIsAcceptedInTheList() throws Exception {
        // The backend stores a note for anna titled "New wink" with the comment as its text, so
        // the row below shows both lines joined by a newline.
        rest.doWink(new WinkRequest("Hi Anna", ben.getUserId(), anna.getUserId())).execute();
        AppHost.login("anna@example.com", "anna123");
        CommonActivity screen = openScreen("notification_screen");
        assertTrue(AppHost.visibleTexts(screen).contains("New wink\nHi Anna"));
        // Accepting from the row's popup should connect the two accounts, so Ben is expected first
        // in the connection list.
        menu(row(screen, "Hi Anna", R.id.dots_img), R.id.accept);
        assertEquals("Ben", rest.getMyConnections().execute().body().getData().get(0).getFName());
        // The bin icon is expected once the row has been answered.
        assertEquals(View.VISIBLE, row(screen, "Hi Anna", R.id.bin_img).getVisibility());
        row(screen, "Hi Anna", R.id.main_ll).performClick();
        AppHost.idle();
        // The dialog fragment is looked up only after AppHost.idle, when the click has attached
        // it.
        WinkDialog wink = (WinkDialog) screen.getSupportFragmentManager().findFragmentByTag(WinkDialog.TAG);
        wink.getDialog().findViewById(R.id.chat_tv).performClick();
        assertEquals("Feature available only for pro users.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushedWinkIsAcceptedFromItsNotification() throws Exception {
        // With an empty comment the backend uses "<name> winked at you" as the text, so this
        // wink's row and push do not depend on a comment.
        rest.doWink(new WinkRequest("", ben.getUserId(), anna.getUserId())).execute();
        AppHost.login("anna@example.com", "anna123");
        Notification shown = deliver(lastPush("Wink"));
        assertEquals("New Wink", shown.extras.getString(Notification.EXTRA_TITLE));
        // The channel's sound Uri is expected to end with the numeric id of the wink_received raw
        // resource.
        assertEquals(String.valueOf(R.raw.wink_received), app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()).getSound().getLastPathSegment());
        shown.contentIntent.send();
        // The content intent must open CommonActivity with a common_arg bundle naming
        // notification_screen.
        assertEquals("notification_screen", shadowOf(app).getNextStartedActivity().getBundleExtra("common_arg").getString("screen_name"));
        action(shown, "Accept").actionIntent.send();
        // The Accept action's intent does its work off the test thread, so waitFor idles until the
        // backend reports the single new connection.
        waitFor(() -> rest.getMyConnections().execute().body().getData().size() == 1);
        // Once answered, the notification must no longer be posted.
        assertEquals(0, shown().size());
    }

    @Test
    public void everyAcceptAndRejectButtonKeepsItsOwnAnswer() {
        // Sixty of each: buttons whose request codes coincide would share one answer.
        for (int i = 0; i < 60; i++) {
            NotificationHelper.showWinkNotification(app, "Wink " + i, String.valueOf(i), String.valueOf(i));
            NotificationHelper.showDateNotification(app, "Date " + i, String.valueOf(i), String.valueOf(i), null);
        }
        for (Notification n : shown()) {
            // getSavedIntent reads the Intent wrapped by each action's PendingIntent, so the
            // extras checked are what the receiver would get.
            Intent accept = shadowOf(action(n, "Accept").actionIntent).getSavedIntent();
            Intent reject = shadowOf(action(n, "Reject").actionIntent).getSavedIntent();
            // The default is the opposite of the expected value, so an Accept intent without the
            // extra fails too.
            assertTrue(accept.getBooleanExtra("wink_accept_reject", false));
            assertFalse(reject.getBooleanExtra("wink_accept_reject", true));
            // The two reads use different defaults, 0 and 1, so the assert also fails when either
            // intent lacks noti_id_arg.
            assertEquals(accept.getIntExtra("noti_id_arg", 0), reject.getIntExtra("noti_id_arg", 1));
        }
    }

    @Test
    public void datesAreAnsweredModifiedAndDeletedInTheList() throws Exception {
        // Ben proposes three dates, and anna's list then holds one row per place.
        for (String place : new String[]{"Cafe A", "Cafe B", "Cafe C"}) bookDate(place);
        AppHost.login("anna@example.com", "anna123");
        CommonActivity screen = openScreen("notification_screen");
        menu(row(screen, "Cafe A", R.id.dots_img), R.id.accept);
        menu(row(screen, "Cafe B", R.id.dots_img), R.id.reject);
        menu(row(screen, "Cafe C", R.id.dots_img), R.id.modify);
        BookDateDialog modify = (BookDateDialog) screen.getSupportFragmentManager().findFragmentByTag(BookDateDialog.TAG);
        // Sending the modify dialog unchanged re-books Cafe C with its own id, and the backend
        // marks that date as changed (status 3).
        modify.getDialog().findViewById(R.id.send).performClick();
        AppHost.idle();
        row(screen, "Cafe B", R.id.bin_img).performClick();
        AppHost.idle();
        // The rows are joined with "|" so one contains() covers every visible text.
        assertFalse(String.join("|", AppHost.visibleTexts(screen)).contains("Cafe B"));
        // Anna had three date notes; removing Cafe B's leaves two on the server.
        assertEquals(2, rest.getAllNotifications().execute().body().getData().size());
        menu(row(screen, "Cafe C", R.id.dots_img), R.id.block);
        RemarkDialog remark = (RemarkDialog) screen.getSupportFragmentManager().findFragmentByTag(RemarkDialog.TAG);
        ((TextView) remark.getDialog().findViewById(R.id.reasonET)).setText("rude");
        remark.getDialog().findViewById(R.id.submit_tv).performClick();
        AppHost.idle();
        assertEquals("Ben has been blocked", ShadowToast.getTextOfLatestToast());
        // The block must succeed without the generic failure toast from any earlier step.
        assertFalse(ShadowToast.showedToast("Something Went Wrong. Please try after some time"));
        row(screen, "Cafe A", R.id.main_ll).performClick();
        AppHost.idle();
        // Tapping the answered Cafe A row must bring its place into view.
        assertTrue(AppHost.visibleTexts(screen).contains("Cafe A"));
        AppHost.login("ben@example.com", "ben123");
        Map<String, Integer> status = new HashMap<>();
        // The dates are read as ben, keyed by place; each status is the backend's code for the
        // last answer.
        for (DateEntry d : rest.getMyDate().execute().body().getData()) status.put(d.getDate().getPlace(), d.getDate().getStatus());
        // The expected codes trace the steps above: Cafe A accepted (1), Cafe B rejected (0), Cafe
        // C modified by anna (3).
        assertEquals(Integer.valueOf(1), status.get("Cafe A"));
        assertEquals(Integer.valueOf(0), status.get("Cafe B"));
        assertEquals(Integer.valueOf(3), status.get("Cafe C"));
    }

    @Test
    public void dateAcceptedWhileTheRowAboveIsBeingDeleted() throws Exception {
        bookDate("Cafe A");
        bookDate("Cafe B");
        AppHost.login("anna@example.com", "anna123");
        CommonActivity screen = openScreen("notification_screen");
        row(screen, "Cafe B", R.id.dots_img).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called without AppHost.idle, unlike menu(), so Cafe B's removal stays
        // queued.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        // Cafe B's removal waits on the main looper while Cafe A is accepted.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        // The loop above ends as soon as the main looper has queued work, or after 500 × 10 ms = 5
        // s.
        menu(row(screen, "Cafe A", R.id.dots_img), R.id.accept);
        assertFalse(String.join("|", AppHost.visibleTexts(screen)).contains("Cafe B"));
        // Cafe A's row must show its bin even though the row above it was removed during the
        // answer.
        assertEquals(View.VISIBLE, row(screen, "Cafe A", R.id.bin_img).getVisibility());
    }

    @Test
    public void pushedDateGiftCountAndToken() throws Exception {
        bookDate("Park");
        rest.sendGift(new GiftRequest(anna.getUserId(), "wine", "Ben", "Cheers")).execute();
        AppHost.login("anna@example.com", "anna123");
        // Ben booked Park before sending the gift, so this payload's not_count is anna's unread
        // count at that moment: "1", her one date note.
        Map<String, String> date = lastPush("Date");
        action(deliver(date), "Reject").actionIntent.send();
        // getMyDate lists the newest date first, and Park is anna's only date, so entry 0 is the
        // one just rejected.
        waitFor(() -> rest.getMyDate().execute().body().getData().get(0).getDate().getStatus() == 0);
        // The unread count carried by the delivered push must be what the app stored.
        assertEquals(date.get("not_count"), AppPreferences.getInstance(app).getNotiCount());

        Notification gift = deliver(lastPush("Gift"));
        gift.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("wine", started.getStringExtra("Gift_type_arg"));
        // The started intent is replayed into a real GiftActivity so its views can be checked.
        GiftActivity giftScreen = Robolectric.buildActivity(GiftActivity.class, started).setup().get();
        // The main looper is advanced by 1600 ms so the confetti can start before isActive is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        assertTrue(((KonfettiView) giftScreen.findViewById(R.id.bg_ani)).isActive());
        assertEquals(R.drawable.gift_wine, shadowOf(((ImageView) giftScreen.findViewById(R.id.gift_img)).getDrawable()).getCreatedFromResId());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline step.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A NEW_TOKEN intent passes a fresh token to the messaging service.
        run(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1"));
        WhoWinkApp.getInstance().updateDeviceRegistration();
        // While there is no active network, the device must not be registered on the server.
        assertFalse(rest.getUserDetail().execute().body().getData().isDeviceRegistered());
        shadowOf(cm).setActiveNetworkInfo(online);
        WhoWinkApp.getInstance().updateDeviceRegistration();
        // With the network back, registration must reach the server within the waitFor rounds.
        waitFor(() -> rest.getUserDetail().execute().body().getData().isDeviceRegistered());
    }

    @Test
    public void pushedChatAndNewMessage() throws Exception {
        // The chat payload is built by hand with the keys the app reads, not taken from a recorded
        // push.
        Map<String, String> chat = new HashMap<>();
        chat.put("tag", "Chat");
        chat.put("senderUid", "uid-ben");
        chat.put("fcmToken", "tok-ben");
        chat.put("username", "Ben");
        chat.put("message", "Hello there");
        AppHost.login("anna@example.com", "anna123");
        Notification shown = deliver(chat);
        // The chat notification's title is the sender's username.
        assertEquals("Ben", shown.extras.getString(Notification.EXTRA_TITLE));
        shown.contentIntent.send();
        Bundle args = shadowOf(app).getNextStartedActivity().getBundleExtra("common_arg");
        assertEquals("chat_screen", args.getString("screen_name"));
        // The chat screen is opened for the sender through senderUid.
        assertEquals("uid-ben", args.getString("firebase_user_id_arg"));

        com.veldelia.activities.NavDrawerActivity main = Robolectric.buildActivity(com.veldelia.activities.NavDrawerActivity.class).setup().get();
        AppHost.idle();
        Map<String, String> news = new HashMap<>();
        news.put("tag", "New");
        news.put("text", "Somebody new is near you");
        // A "New" push, delivered while NavDrawerActivity is open, is expected to show its text on
        // that screen.
        run(intentOf(news));
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(main).contains("Somebody new is near you"));
    }

    /**
     * Runs after setUp, so each date is proposed by the session left by the last login, and the
     * place names the row later.
     */
    private void bookDate(String place) throws Exception {
        DateDetails d = new DateDetails();
        d.setDateToId(anna.getUserId());
        d.setPlace(place);
        // 86_400_000 ms is 24 hours, which puts the meeting one day ahead; the backend refuses a
        // missing or non-positive time.
        d.setMeetingTime(System.currentTimeMillis() + 86_400_000L);
        d.setGreetingMsg("See you");
        rest.bookDate(d).execute();
    }

    private Map<String, String> lastPush(String tag) {
        Map<String, String> last = null;
        // Pushes come back in the order they were recorded, so the loop keeps the newest match.
        // The result is null when none is addressed to anna with this tag.
        for (BackendServer.Push p : BackendServer.pushes()) if (p.toUserId == anna.getUserId() && tag.equals(p.data.get("tag"))) last = p.data;
        return last;
    }

    /** Hands the push to the app the way FCM does, and returns the notification it posted. */
    private Notification deliver(Map<String, String> data) throws Exception {
        int before = shown().size();
        run(intentOf(data));
        // Exactly one new notification must be posted, which stops a push from being counted twice
        // or silently dropped.
        assertEquals(before + 1, shown().size());
        // The newest notification is taken to be last in the shadow's list.
        return shown().get(shown().size() - 1);
    }

    private static Intent intentOf(Map<String, String> data) {
        // com.google.android.c2dm.intent.RECEIVE is the action FirebaseMessagingService handles
        // for incoming messages. Each map entry becomes a String extra, as in an FCM data payload.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        return intent;
    }

    private void run(Intent intent) throws Exception {
        // The service is built with the intent and created, and startCommand then passes that
        // intent to onStartCommand.
        ServiceController<MyFirebaseMessagingService> c = Robolectric.buildService(MyFirebaseMessagingService.class, intent).create();
        FirebaseMessagingService service = c.get();
        c.startCommand(0, 1);
        // FirebaseMessagingService stops itself after handling the intent, so stopSelf marks the
        // push as processed.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    private List<Notification> shown() {
        // Lists the notifications still posted; cancelled ones drop out, which the pushed-wink
        // test relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification.Action action(Notification n, String title) {
        // Actions are matched by their title text, and a missing action fails with its title in
        // the message.
        for (Notification.Action a : n.actions) if (title.equals(a.title.toString())) return a;
        throw new AssertionError("no action " + title);
    }

    /**
     * A condition that may call the server, so it can throw.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        // Idles the app up to 100 times. The last ok() is asserted so that a timeout fails the
        // test, and conditions are called repeatedly, so they must be safe to re-run.
        for (int i = 0; i < 100 && !check.ok(); i++) AppHost.idle();
        assertTrue(check.ok());
    }


    private static void menu(View anchor, int itemId) {
        anchor.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the chosen item, then the app is idled so
        // the request and the list update finish.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppHost.idle();
    }

    /** The view with this id in the list row whose message contains the text. */
    private static View row(CommonActivity activity, String text, int id) {
        // Searches every msg_tv under the window in tree order and takes the first whose text
        // contains the given text, so the text must be unique among rows.
        for (View msg : views(activity.getWindow().getDecorView(), R.id.msg_tv)) {
            if (((TextView) msg).getText().toString().contains(text)) {
                // The row root is two levels above msg_tv; other ids are looked up inside that
                // root only.
                View found = ((View) msg.getParent().getParent()).findViewById(id);
                assertNotNull(found);
                return found;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        // Collects matches depth-first, parent before children, which fixes the order row() sees.
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }
}
