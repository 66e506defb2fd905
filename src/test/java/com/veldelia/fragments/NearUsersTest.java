/*
 * Tests the main screen's near-users view. start puts a GPS fix on the shadowed LocationManager,
 * optionally grants the location permission, runs the launcher with Anna's session and builds
 * NavDrawerActivity from the intent it starts. The grid and map are then read from
 * NearUserFragNew's child fragments, and the map's markers through reflection on private fields.
 * Gestures are sent as raw MotionEvents so that the views' own touch handling runs
 * pull-to-refresh, the reconnect tap and the map drag.
 */
package com.veldelia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.CommonActivity;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.activities.PaymentActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.billing.BillingPurchase;
import com.veldelia.helpers.SessionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** Jobs 8 and 9: the main screen's near users on grid and map, and the dashboard menu. */
@RunWith(RobolectricTestRunner.class)
public class NearUsersTest {
    /**
     * Latitude and longitude pairs in degrees, at index 0 and 1, as start and the Mercator helpers
     * read them.
     */
    private static final double[] BERLIN = {52.5200, 13.4050}, MUNICH = {48.1400, 11.5800};
    private NavDrawerActivity main;
    /**
     * The fragment in the main screen's container; its child fragment manager holds the grid and
     * map fragments.
     */
    private NearUserFragNew near;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.login("anna@example.com", "anna123");
        SessionState.setOverrideLocation(0, 0);
    }

    /**
     * Anna's phone is in Munich; she grants the location permission that the main screen asks for:
     * the seed's users near there (Felix) fill the grid and the map, next to the count bubbles.
     */
    @Test
    public void deviceLocationFillsGridAndMap() throws Exception {
        start(MUNICH, false);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The grant goes on the application first so that the screen's own check agrees with the
        // result; the result then arrives as if from the system, where 0 means granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        AppHost.idle();
        assertEquals(Arrays.asList("Felix"), gridNames());
        // markersByUserId holds only user markers, so the count bubbles show up in the map's full
        // marker list below and not here.
        assertEquals("[6]", markers().toString());
        // One count bubble for Berlin and one for Munich (api/user/global.json).
        assertEquals(3, ((List<?>) field(field(mapFrag(), "googleMap"), "markers")).size());
    }

    /** Anna denies the location permission; each tap on "Turn on location" asks for it again. */
    @Test
    public void reconnectAsksAgainAfterDenial() throws Exception {
        start(MUNICH, false);
        View reconnect = grid().getView().findViewById(R.id.reconnect_ll);
        for (int i = 0; i < 2; i++) {
            Object asked = shadowOf(main).getLastRequestedPermission();
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make a tap that the view's touch
            // handling sees.
            reconnect.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            reconnect.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
            AppHost.idle();
            // Each tap must record a new permission request rather than leave the last one in
            // place.
            assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
            // -1 is PERMISSION_DENIED, so the next round of the loop taps again after a denial.
            main.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
            AppHost.idle();
        }
    }

    /** Pull-to-refresh posts ClearNearUsersEvent; the reload shows who came near since. */
    @Test
    public void pullToRefreshReloads() throws Exception {
        start(BERLIN, true);
        // Names are sorted before comparing, so only who appears counts, not the order in the
        // grid.
        assertEquals(Arrays.asList("Ben", "David"), sorted(gridNames()));
        AppHost.login("felix@example.com", "felix123");
        // With Felix's session, this request at a point just by Berlin places him there for the
        // later reload.
        RestClient.getInstance(main).findNearUsers(52.521, 13.41, 0, 0).execute();
        AppHost.login("anna@example.com", "anna123");

        View refresh = grid().getView().findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, a move to y 300, and up at y 300: a 290 px pull down the list, which the
        // refresh layout takes as a refresh.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
        }
        // Advances the main looper by one second so that work the refresh layout delays runs
        // before the idle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.idle();
        assertEquals(Arrays.asList("Ben", "David", "Felix"), sorted(gridNames()));
        // The map gains Felix's marker, 6, next to the two already there.
        assertEquals("[2, 4, 6]", markers().toString());
    }

    /** A global user's pin replaces the own location as the search point; the badge resets it. */
    @Test
    public void pinMovesTheSearchPoint() throws Exception {
        // Buys global_6_month on the server so that Anna is a global user who can place a pin; the
        // login after it reloads her user.
        RestClient.getInstance(RuntimeEnvironment.getApplication()).subscribe(new BillingPurchase("subs", "o-1",
                "global_6_month", 1L, "t-1", "", true)).execute();
        AppHost.login("anna@example.com", "anna123");
        start(BERLIN, true);
        main.findViewById(R.id.map_tab).performClick();
        main.findViewById(R.id.switch_view).performClick();
        // Idle after both clicks so that the map fragment exists before mapFrag is read.
        AppHost.idle();
        // The user drags the map from Berlin to Munich (Web Mercator at zoom 10, as the map draws).
        View map = mapFrag().getChildFragmentManager().findFragmentById(R.id.map).getView();
        // World width in pixels at zoom 10: 256 px tiles scaled by density, times 2^10 = 1024. At
        // density 1 that is 262144.
        float size = 256 * main.getResources().getDisplayMetrics().density * 1024;
        // The finger moves by Berlin's world point minus Munich's, so the map's centre follows
        // from Berlin to Munich. At density 1 that is about 1329 px to the right and roughly 5000
        // px up.
        float dx = worldX(BERLIN[1], size) - worldX(MUNICH[1], size), dy = worldY(BERLIN[0], size) - worldY(MUNICH[0], size);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        main.findViewById(R.id.right_tick).performClick();
        AppHost.idle();
        main.findViewById(R.id.grid_tab).performClick();
        AppHost.idle();
        // After right_tick and a return to the grid, only the user near Munich is listed.
        assertEquals(Arrays.asList("Felix"), gridNames());
        assertEquals("[6]", markers().toString());

        // The badge returns the search to Anna's own location, so the Berlin users come back.
        main.findViewById(R.id.pin_loc_changed).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("Ben", "David"), sorted(gridNames()));
    }

    /** Each dashboard row opens its CommonActivity screen (or the payment screen); back closes it. */
    @Test
    public void dashboardOpensScreens() throws Exception {
        start(BERLIN, true);
        main.findViewById(R.id.dashboard_btn).performClick();
        AppHost.idle();
        // rows and screens are parallel arrays: the row at index i must open a CommonActivity
        // whose container holds the fragment named at index i.
        int[] rows = {R.id.my_tv, R.id.profile_tv, R.id.album_tv, R.id.notification_tv, R.id.setting_tv,
                R.id.distress_tv, R.id.share_tv};
        String[] screens = {"MyFrag", "ProfileFragNew", "AlbumFragNew", "NotificationFragment", "SettingsNewFrag",
                "DistressFrag", "SharePostFrag"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
            AppHost.idle();
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[i], shown.getClass().getSimpleName());
        }
        main.findViewById(R.id.premium_tv).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onBackPressed();
        AppHost.idle();
        // Back on the main screen must leave no child fragments stacked in the near-users
        // fragment.
        assertEquals(0, near.getChildFragmentManager().getBackStackEntryCount());
    }

    private void start(double[] where, boolean granted) throws Exception {
        // Granting before launch means the screen finds the permission already held; without it
        // the screen asks, as deviceLocationFillsGridAndMap checks.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(where[0]);
        fix.setLongitude(where[1]);
        // The fix is set as the last known GPS location, so the screen can read a position without
        // waiting for updates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        main = Robolectric.buildActivity(NavDrawerActivity.class,
                shadowOf(AppHost.startLauncher()).getNextStartedActivity()).setup().get();
        AppHost.idle();
        near = (NearUserFragNew) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private HomeGridFrag grid() {
        return (HomeGridFrag) near.getChildFragmentManager().findFragmentByTag(HomeGridFrag.fragmentTag);
    }

    private MapFragment mapFrag() {
        return (MapFragment) near.getChildFragmentManager().findFragmentByTag(MapFragment.class.getName());
    }

    private List<String> gridNames() {
        ViewGroup cells = grid().getView().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView name = cells.getChildAt(i).findViewById(R.id.user_name);
            // Children without a user_name view are skipped, and only the children the
            // RecyclerView has laid out are read.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** The user ids that have a marker on the map. */
    private TreeSet<Long> markers() throws Exception {
        // Reads the private map keyed by user id and sorts its keys, so the string form is stable,
        // for example [2, 4, 6].
        return new TreeSet<>(((Map<Long, ?>) field(mapFrag(), "markersByUserId")).keySet());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, and throws
        // NoSuchFieldException if the name isn't declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static List<String> sorted(List<String> names) {
        // A null comparator sorts in natural order; the list is sorted in place and the same list
        // is returned.
        names.sort(null);
        return names;
    }

    private static float worldX(double lng, float size) {
        // Longitude is mapped linearly onto 0..size: 13.405 gives (193.405 / 360) * size.
        return (float) ((lng + 180) / 360 * size);
    }

    private static float worldY(double lat, float size) {
        double sin = Math.sin(Math.toRadians(lat));
        // Web Mercator y, with 0 at the top: 0.5 minus ln((1 + sin) / (1 - sin)) / 4π. For 52.52
        // degrees that is about 0.328 * size.
        return (float) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size);
    }
}
