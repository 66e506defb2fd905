/*
 * Robolectric tests of the "my" screen's connections, gifts and dates tabs, and of individual tabs
 * opened on their own. Each test sets up its records on the backend through RestClient and then
 * opens the screen with AppHost.openScreen. setUp logs in Ben and then Anna, so Anna is the
 * session user by default while both UserDetail fields hold ids; a test logs in as Ben when he has
 * to act. Tabs are reached through MyFrag's child fragments, and a row is acted on by opening its
 * popup menu and invoking the listener for a single item.
 */
package com.veldelia.my;

import static com.veldelia.AppHost.openScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.CommonActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.Notification;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.models.DateDetails;
import com.veldelia.apis.models.DateActionRequest;
import com.veldelia.apis.models.GiftRequest;
import com.veldelia.apis.models.WinkRequest;
import com.veldelia.apis.models.WinkActionRequest;
import com.veldelia.billing.BillingPurchase;
import com.veldelia.dialoges.BookDateModifyDialog;
import com.veldelia.fragments.MyConnFrag;
import com.veldelia.fragments.MyDateFrag;
import com.veldelia.fragments.MyFrag;
import com.veldelia.fragments.MyGiftFrag;
import com.veldelia.helpers.SessionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Job 17: the my screen's connections, gifts and dates tabs, and a tab alone. */
@RunWith(RobolectricTestRunner.class)
public class MyScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the offline test can stop the server.
     */
    private BackendServer server;
    private RestClient rest;
    private UserDetail anna, ben;

    @Before
    public void setUp() throws Exception {
        server = AppHost.reset();
        rest = RestClient.getInstance(app);
        // Anna logs in last, so she is the session user when a test begins.
        ben = AppHost.login("ben@example.com", "ben123");
        anna = AppHost.login("anna@example.com", "anna123");
    }

    @Test
    public void connectionOfAcceptedWinkIsListedAndRemoved() throws Exception {
        connectBen();
        CommonActivity screen = openScreen("my_screen");
        View conn = tab(screen, MyConnFrag.class);
        assertEquals("Ben", text(conn, R.id.name_tv));
        // Removing the single connection leaves the server with none and brings up the empty text.
        menu(find(conn, R.id.dots_img).get(0), R.id.remove);
        assertEquals(0, rest.getMyConnections().execute().body().getData().size());
        assertTrue(AppHost.visibleTexts(screen).contains("No connections yet"));
    }

    @Test
    public void lastConnectionRemovedOnItsOwnScreenLeavesTheGrid() throws Exception {
        connectBen();
        // The connections list opened on its own, without MyFrag's tabs.
        CommonActivity screen = openScreen("my_winks_screen");
        menu(find(screen.getWindow().getDecorView(), R.id.dots_img).get(0), R.id.remove);
        assertFalse(AppHost.visibleTexts(screen).contains("Ben"));
    }

    @Test
    public void sentGiftIsListedAndDeleted() throws Exception {
        // Anna sends Ben a gift, which then appears in her gifts tab.
        rest.sendGift(new GiftRequest(ben.getUserId(), "wine", "Anna", "For you")).execute();
        CommonActivity screen = openScreen("my_screen");
        screen.findViewById(R.id.my_gift_img).performClick();
        AppHost.idle();
        View gifts = tab(screen, MyGiftFrag.class);
        assertEquals("Ben", text(gifts, R.id.name_tv));
        menu(find(gifts, R.id.dots_img).get(0), R.id.remove);
        assertEquals(0, rest.getGifts().execute().body().getData().size());
        assertTrue(AppHost.visibleTexts(screen).contains("No gifts yet"));
    }

    @Test
    public void bookedDateIsModifiedCancelledAndDeleted() throws Exception {
        DateDetails d = new DateDetails();
        d.setDateToId(ben.getUserId());
        d.setPlace("Museum");
        // 86,400,000 ms is one day, so the date is set a day from now.
        d.setMeetingTime(System.currentTimeMillis() + 86_400_000L);
        d.setGreetingMsg("Art?");
        rest.bookDate(d).execute();
        int dateId = rest.getMyDate().execute().body().getData().get(0).getDate().getId();
        AppHost.login("ben@example.com", "ben123");
        // Ben answers as the invitee; the tab afterwards reads "Accepted".
        rest.bookDateAction(new DateActionRequest("", dateId, 1, 0)).execute();
        AppHost.login("anna@example.com", "anna123");
        CommonActivity screen = openScreen("my_screen");
        screen.findViewById(R.id.my_date_img).performClick();
        AppHost.idle();
        assertEquals("Accepted", text(tab(screen, MyDateFrag.class), R.id.status_tv));
        assertEquals("Initiated by You", text(tab(screen, MyDateFrag.class), R.id.initiate_by_tv));

        // Modify opens a dialog found by its tag; sending it unchanged still marks the date
        // "Modified".
        menu(find(tab(screen, MyDateFrag.class), R.id.dots_img).get(0), R.id.modify);
        BookDateModifyDialog modify = (BookDateModifyDialog) screen.getSupportFragmentManager().findFragmentByTag(BookDateModifyDialog.CLASS_NAME);
        modify.getDialog().findViewById(R.id.send).performClick();
        AppHost.idle();
        assertEquals("Modified", text(tab(screen, MyDateFrag.class), R.id.status_tv));
        assertEquals("Modified by You", text(tab(screen, MyDateFrag.class), R.id.initiate_by_tv));

        menu(find(tab(screen, MyDateFrag.class), R.id.dots_img).get(0), R.id.cancel);
        assertEquals("Cancelled", text(tab(screen, MyDateFrag.class), R.id.status_tv));
        // After cancelling, the server holds status 4 for the date.
        assertEquals(4, rest.getMyDate().execute().body().getData().get(0).getDate().getStatus());
        menu(find(tab(screen, MyDateFrag.class), R.id.dots_img).get(0), R.id.remove);
        assertEquals(0, rest.getMyDate().execute().body().getData().size());
        assertTrue(AppHost.visibleTexts(screen).contains("No dates yet"));
    }

    @Test
    public void dateDeletedOfflineStaysListedWithoutTheNoNetworkView() throws Exception {
        DateDetails d = new DateDetails();
        d.setDateToId(ben.getUserId());
        d.setPlace("Museum");
        // Two days in the past.
        d.setMeetingTime(System.currentTimeMillis() - 2 * 86_400_000L);
        d.setGreetingMsg("Art?");
        rest.bookDate(d).execute();
        CommonActivity screen = openScreen("my_screen");
        AppHost.click(screen.findViewById(R.id.my_date_img));
        // With the server stopped, the removal request cannot reach it.
        server.stop();
        menu(find(tab(screen, MyDateFrag.class), R.id.dots_img).get(0), R.id.remove);
        // The user swipes to the gifts tab and back.
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Page 1 is gifts and page 2 is dates, so this leaves the dates tab and returns to it.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        AppHost.idle();
        assertEquals(View.GONE, screen.findViewById(R.id.empty_layout).getVisibility());
        // The row is still listed and the empty layout stays hidden.
        assertEquals(1, find(tab(screen, MyDateFrag.class), R.id.dots_img).size());
    }

    @Test
    public void tabOpenedAloneAndGoProFollowsIsPaid() throws Exception {
        CommonActivity alone = openScreen("date_screen");
        assertEquals(View.VISIBLE, alone.findViewById(R.id.go_pro).getVisibility());
        // Clearing the session and logging in again makes the next screen read the paid status.
        rest.subscribe(new BillingPurchase("subs", "order-1", "monthly_subs", System.currentTimeMillis(), "token-1", "", true)).execute();
        SessionState.clearSession();
        AppHost.login("anna@example.com", "anna123");
        alone = openScreen("my_gift_screen");
        assertEquals(View.GONE, alone.findViewById(R.id.go_pro).getVisibility());
    }


    /** Ben winks at Anna and she accepts: they are connected. */
    private void connectBen() throws Exception {
        AppHost.login("ben@example.com", "ben123");
        rest.doWink(new WinkRequest("", ben.getUserId(), anna.getUserId())).execute();
        AppHost.login("anna@example.com", "anna123");
        Notification wink = rest.getAllNotifications().execute().body().getData().get(0);
        rest.winkAction(new WinkActionRequest("", wink.getActivityId(), 1, wink.getId())).execute();
    }

    /** The view of MyFrag's tab of this type. */
    private static View tab(CommonActivity screen, Class<? extends Fragment> type) {
        // Takes MyFrag's first child fragment of the requested type and returns its view, or fails
        // the test if none exists.
        Fragment my = screen.getSupportFragmentManager().findFragmentByTag(MyFrag.TAG);
        for (Fragment f : my.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no tab " + type);
    }

    private static void menu(View anchor, int itemId) {
        anchor.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the listener directly instead of clicking a menu item view.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppHost.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) find(root, id).get(0)).getText().toString();
    }

    /**
     * Depth-first in layout order, so get(0) is the topmost matching row; views that are not shown
     * are left out.
     */
    private static List<View> find(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }
}
