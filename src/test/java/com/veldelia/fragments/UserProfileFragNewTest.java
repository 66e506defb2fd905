/*
 * Robolectric tests for another user's profile and for the near-user grid cells that open it:
 * details, album and purpose, winks, gifts, the report, block and unblock menu, and booking a
 * date. setUp logs in Ben and then Anna, so Anna is the acting user, and keeps both ids and a bare
 * CommonActivity as host. Profiles and grid cells are opened from that host. Tests change server
 * state directly through RestClient, switching users with login() to use up balances, accept a
 * wink or subscribe. They then check toasts, AppPreferences balances, BackendServer pushes and
 * dialogs found by tag through shown().
 */
package com.veldelia.fragments;

import static com.veldelia.AppHost.click;
import static com.veldelia.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.CommonActivity;
import com.veldelia.adapters.HomeAdapter;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.Notification;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.models.GiftRequest;
import com.veldelia.apis.models.WinkRequest;
import com.veldelia.apis.models.WinkActionRequest;
import com.veldelia.billing.BillingPurchase;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

/** Issue 9, jobs 10-14: another user's profile; wink, gift, report/block/unblock, book a date (pro gates: ChatAndCallTest). */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFragNewTest {
    /**
     * Wink and gift balances the screens update are read from here.
     */
    private final AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    private RestClient client;
    /**
     * User ids returned by login; whichever name logged in last is the acting user for RestClient
     * calls.
     */
    private long anna, ben;
    private CommonActivity host;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        client = RestClient.getInstance(RuntimeEnvironment.getApplication());
        ben = login("ben");
        anna = login("anna");
        host = Robolectric.buildActivity(CommonActivity.class).setup().get();
    }

    @Test
    public void gridCellOpensProfileWithDetailsAlbumAndPurpose() throws Exception {
        // Opening a grid cell starts a new CommonActivity, picked up with next().
        click(gridCell(ben).findViewById(R.id.main_item));
        CommonActivity screen = next(host);
        clickOn(screen, R.id.info_img);
        assertTrue(AppHost.visibleTexts(screen).containsAll(Arrays.asList(
                "Ben", "Uncertain", "Working Professional: Engineer", "Cyclist and amateur cook.")));
        // Ben likes wine, not chocolate.
        assertEquals(R.drawable.profile_wine_wink, topDrawable(screen, R.id.wine_tv));
        assertEquals(R.drawable.profile_chocolate, topDrawable(screen, R.id.chocolate_tv));
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        click(pager.getChildAt(0).findViewById(R.id.image_view));
        // The album dialog hides its button row when the image belongs to another user.
        assertEquals(View.GONE, shown(screen, "AlbumImageDialog").getDialog().findViewById(R.id.btn_layout).getVisibility());

        // Ben sees the purpose of each other relation status the app writes.
        for (String other : new String[]{"anna Serious", "david Hookup", "clara Friendship", "felix Business", "eva Networking"}) {
            long id = login(other.split(" ")[0]);
            login("ben");
            assertEquals(other.split(" ")[1], text(profileOf(id).getWindow().getDecorView(), R.id.purpose_tv));
        }
    }

    @Test
    public void winkFromProfileThen512() throws Exception {
        CommonActivity screen = profileOf(ben);
        clickOn(screen, R.id.wink_img);
        ((EditText) screen.findViewById(R.id.wink_msg)).setText("Hello Ben");
        clickOn(screen, R.id.send_wink);
        assertEquals("Wink sent to Ben", ShadowToast.getTextOfLatestToast());
        // One wink brings the balance from 5 to 4; the four direct winks that follow use up the
        // rest.
        assertEquals(4, prefs.getWinkBalance());
        BackendServer.Push push = lastPush();
        assertEquals(Arrays.asList(ben, "Wink", "Hello Ben"), Arrays.asList(push.toUserId, push.data.get("tag"), push.data.get("text")));

        for (int i = 0; i < 4; i++) client.doWink(new WinkRequest("", anna, ben)).execute();
        // With the balance at 0, sending again shows the empty-balance dialog instead of a toast.
        clickOn(screen, R.id.send_wink);
        assertEquals(0, prefs.getWinkBalance());
        assertEquals("You do not have any\nmore winks left", emptyBalanceMessage(screen));
    }

    @Test
    public void giftFromProfileThen513KeepsWinks() throws Exception {
        CommonActivity screen = profileOf(ben);
        clickOn(screen, R.id.gift_small_img);
        clickOn(screen, R.id.flower_tv);
        ((EditText) screen.findViewById(R.id.gift_msg)).setText("For you");
        clickOn(screen, R.id.send_gift);
        assertEquals("Flower sent to Ben", ShadowToast.getTextOfLatestToast());
        // One flower brings the gift balance from 3 to 2, and sendGifts(2) uses up the rest.
        assertEquals(2, prefs.getGiftBalance());
        BackendServer.Push push = lastPush();
        assertEquals(Arrays.asList(ben, "Flower", "For you"), Arrays.asList(push.toUserId, push.data.get("type"), push.data.get("comment")));

        sendGifts(2);
        clickOn(screen, R.id.gift_small_img);
        clickOn(screen, R.id.chocolate_tv);
        clickOn(screen, R.id.send_gift);
        assertEquals(0, prefs.getGiftBalance());
        // Running out of gifts leaves the wink balance at its starting 5.
        assertEquals(5, prefs.getWinkBalance());
        assertEquals("You do not have any\nmore gifts left", emptyBalanceMessage(screen));
    }

    @Test
    public void gridSheetsWinkAndGift513() throws Exception {
        View cell = gridCell(ben);
        click(cell.findViewById(R.id.wink_img));
        DialogFragment sheet = shown(host, "BottomWinkDialog");
        ((EditText) sheet.getView().findViewById(R.id.wink_msg)).setText("Hi from the grid");
        click(sheet.getView().findViewById(R.id.send_wink));
        assertEquals("Wink sent to Ben", ShadowToast.getTextOfLatestToast());
        assertEquals(4, prefs.getWinkBalance());
        assertEquals("Hi from the grid", lastPush().data.get("text"));
        // The bottom sheet dismisses itself after a successful wink.
        assertFalse(sheet.isAdded());

        // Here no gift was sent before, so three direct gifts empty the balance and the sheet's
        // send gets the empty-balance dialog.
        sendGifts(3);
        click(cell.findViewById(R.id.gift_img));
        View gift = shown(host, "BottomGiftDialog").getView();
        click(gift.findViewById(R.id.wine_tv));
        click(gift.findViewById(R.id.send_gift));
        assertEquals(0, prefs.getGiftBalance());
        assertEquals(4, prefs.getWinkBalance());
        assertEquals("You do not have any\nmore gifts left", emptyBalanceMessage(host));
    }

    @Test
    public void reportBlockUnblockThroughRemarkDialog() throws Exception {
        CommonActivity screen = profileOf(ben);
        pickMenuItem(screen, R.id.report, 2);
        submitRemark(shown(screen, "RemarkDialog"), "Rude messages");
        assertEquals("Ben has been reported", ShadowToast.getTextOfLatestToast());

        pickMenuItem(screen, R.id.block, 2);
        submitRemark(shown(screen, "RemarkDialog"), "Spam");
        assertEquals("Ben has been blocked", ShadowToast.getTextOfLatestToast());
        // The server refuses winks to a blocked user with 403.
        assertEquals(403, client.doWink(new WinkRequest("", anna, ben)).execute().code());
        // The menu follows amIBlocked: at once, and from the server when the profile opens again.
        pickMenuItem(screen, R.id.unblock, 1);
        assertEquals("Ben has been unblocked", ShadowToast.getTextOfLatestToast());
        // Blocks again behind the screen's back, so only a fresh profile load can show the unblock
        // item.
        client.blockUser(ben, "Again").execute();
        pickMenuItem(profileOf(ben), R.id.unblock, 1);
        assertEquals("Ben has been unblocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proUserBooksDateWithPlaceDateTimeAndMessage() throws Exception {
        connectAsPro();
        CommonActivity screen = profileOf(ben);
        clickOn(screen, R.id.date_img);
        DialogFragment dialog = shown(screen, "BookDateDialog");
        View form = dialog.getDialog().getWindow().getDecorView();
        // Sending the empty form is rejected on the venue first.
        click(form.findViewById(R.id.send));
        assertEquals("Please provide venue", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.venu_tv));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Builds the place picker from the profile's intent. The first child of its content holds
        // a text field and then a button; clicking the button sets the picker's result, which is
        // handed back to the profile screen.
        Activity places = Robolectric.buildActivity(PlaceAutocompleteActivity.class, pick.intent).setup().get();
        ViewGroup picker = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) picker.getChildAt(0)).setText("Cafe Einstein");
        click(picker.getChildAt(1));
        shadowOf(screen).receiveResult(pick.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        click(form.findViewById(R.id.date_tv));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, Calendar.MAY, 3);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(form.findViewById(R.id.time_tv));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(21, 5);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        ((EditText) form.findViewById(R.id.msg_et)).setText("Coffee?");
        // 21:05 is shown in 12-hour form with a lowercase suffix.
        assertEquals("9:05 pm", text(form, R.id.time_tv));
        click(form.findViewById(R.id.send));
        assertEquals("Date request sent", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());

        // Ben's first notification is the date request, holding the venue, the message and Anna as
        // sender.
        login("ben");
        Notification request = client.getAllNotifications().execute().body().getData().get(0);
        assertEquals(Arrays.asList("Date", anna, "Cafe Einstein", "Coffee?"), Arrays.asList(request.getCategory(),
                request.getIncomingUserId(), request.getActivity().getPlace(), request.getActivity().getGreetingMsg()));
        Calendar when = Calendar.getInstance();
        when.set(2031, Calendar.MAY, 3, 21, 5, 0);
        // Compared in whole minutes. Calendar.set leaves the current milliseconds, under one
        // second after :00, and the division drops them.
        assertEquals(when.getTimeInMillis() / 60000, request.getActivity().getMeetingTime() / 60000);
    }

    /** Ben accepts Anna's wink, then Anna pays through the server's payment endpoint. */
    private void connectAsPro() throws Exception {
        client.doWink(new WinkRequest("", anna, ben)).execute();
        login("ben");
        Notification wink = client.getAllNotifications().execute().body().getData().get(0);
        client.winkAction(new WinkActionRequest("", wink.getActivityId(), 1, wink.getId())).execute();
        login("anna");
        client.subscribe(new BillingPurchase("subs", "GPA.1", "monthly_subs", 1L, "token-1", "", true)).execute();
        login("anna");
    }

    private static long login(String name) throws Exception {
        return AppHost.login(name + "@example.com", name + "123").getUserId();
    }

    /**
     * Wine gifts from Anna to Ben sent straight to the server to use up the gift balance without
     * the UI.
     */
    private void sendGifts(int count) throws Exception {
        for (int i = 0; i < count; i++) client.sendGift(new GiftRequest(ben, "Wine", "Anna", "")).execute();
    }

    /** The cell of a near user as the grid's HomeAdapter makes it (position 0 is the ad). */
    private View gridCell(long userId) throws Exception {
        // Near users are fetched at a fixed point and bound through a fresh HomeAdapter. Grid
        // positions are shifted by one for the ad, so user i is created and bound at i + 1. An
        // AssertionError is thrown when the user is not in the list.
        ArrayList<UserProfile> near = client.findNearUsers(52.5208, 13.4094, 52.5208, 13.4094).execute().body().getData();
        HomeAdapter adapter = new HomeAdapter(host);
        adapter.setUsers(near);
        for (int i = 0; i < near.size(); i++) {
            if (near.get(i).getUserId() != userId) continue;
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), i + 1);
            adapter.onBindViewHolder(holder, i + 1);
            return holder.itemView;
        }
        throw new AssertionError("not near: " + userId);
    }

    /**
     * Opens the profile through the app's navigator from host and returns the activity this
     * starts.
     */
    private CommonActivity profileOf(long userId) {
        Navigator.openUserProfile(host, userId);
        return next(host);
    }


    /** Opens the dots menu, checks how many items it has and picks one. */
    private static void pickMenuItem(CommonActivity screen, int item, int size) {
        // The item is chosen by calling the menu's listener directly; idle() then runs whatever
        // the choice posts.
        clickOn(screen, R.id.dots_img);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(size, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        AppHost.idle();
    }

    private static void submitRemark(DialogFragment remark, String reason) {
        ((EditText) remark.getDialog().findViewById(R.id.reasonET)).setText(reason);
        click(remark.getDialog().findViewById(R.id.submit_tv));
    }

    private static DialogFragment shown(CommonActivity activity, String dialog) {
        // Dialogs are tagged with their full class name. The assertion fails, naming the dialog,
        // when it is absent or no longer added.
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.veldelia.dialoges." + dialog);
        assertTrue(dialog, shown != null && shown.isAdded());
        return shown;
    }

    private static String emptyBalanceMessage(CommonActivity activity) {
        return text(shown(activity, "WinkGiftEmptyBalDialog").getView(), R.id.msg);
    }

    private static BackendServer.Push lastPush() {
        List<BackendServer.Push> pushes = BackendServer.pushes();
        // Latest push the in-process backend recorded; this throws if none was sent.
        return pushes.get(pushes.size() - 1);
    }

    private static int topDrawable(Activity screen, int id) {
        // Index 1 of the compound drawables is the top one; the resource id it was created from
        // identifies which image is shown.
        return shadowOf(((TextView) screen.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static void clickOn(Activity activity, int id) {
        click(activity.findViewById(id));
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
