/*
 * Robolectric tests that drive the two settings tabs and the distress feature through real views,
 * then check what reached the backend, local preferences, notifications and started intents. Each
 * test logs in through AppHost, opens the settings screen by name and reaches a tab's view with
 * tab(); results are read back with serverUser(), RestClient, AppPreferences and Robolectric
 * shadows. The distress tests follow two paths: one runs from the settings switch through a
 * dialog, the contacts permission, the phone picker and the save. The other builds the main
 * activity, grants the overlay, taps the bubble and checks DistressActivity's dial and SMS
 * intents.
 */
package com.veldelia.fragments;

import static com.veldelia.AppHost.click;
import static com.veldelia.AppHost.openScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.txusballesteros.bubbles.BubbleLayout;
import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.CommonActivity;
import com.veldelia.activities.DistressActivity;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.PoliceResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.models.Contact;
import com.veldelia.apis.models.ContactsPayload;
import com.veldelia.apis.models.SearchPreferences;
import com.veldelia.dialoges.DistressNotAvaiDialog;
import com.veldelia.events.SettingsChangedEvent;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.NotificationHelper;
import com.veldelia.helpers.SessionState;
import com.veldelia.models.LocalSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Jobs 20 and 21: the two settings tabs, and distress from the switch to the bubble's actions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDistressTest {
    /**
     * Application context passed to RestClient, AppPreferences and the system-service lookups
     * below, so the test reads the same singletons the screens write to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Counts SettingsChangedEvent posts on the default EventBus; the notification test registers
     * one and only checks that at least one arrived after saving.
     */
    public static class SettingsEvents {
        int count;

        @Subscribe
        public void onSettingsChanged(SettingsChangedEvent event) {
            count++;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void lookingForSavedWithTheRightKeys() throws Exception {
        AppHost.login("anna@example.com", "anna123");
        CommonActivity screen = openScreen("setting_screen");
        View tab = tab(screen, 0);
        View bar = tab.findViewById(R.id.seekbar_age);
        // Drags the max thumb from the bar's right end to its middle. The age is read back from
        // age_tv after stripping the fixed "18 - " prefix, so the check does not depend on how
        // pixels map to years.
        drag(bar, bar.getWidth(), bar.getWidth() / 2f);
        String maxShown = ((TextView) tab.findViewById(R.id.age_tv)).getText().toString().replace("18 - ", "");
        // Anna ends up interested in both genders, so this click adds women to the existing choice
        // of men.
        click(tab.findViewById(R.id.women_tv));
        tab.findViewById(R.id.networking_cb).performClick();
        tab.findViewById(R.id.hide_switch).performClick();
        // Saving on the first tab sends the whole preference set, including values the tab does
        // not display.
        click(tab.findViewById(R.id.update_tv));

        UserDetail saved = serverUser();
        assertEquals(Integer.parseInt(maxShown), saved.getMaxAge());
        assertEquals(18, saved.getMinAge());
        assertTrue(saved.isInterestedinMale() && saved.isInterestedinFemale());
        // The checked networking box adds id 6 after the ids already saved, which are "2,1,3,4" as
        // the seed in the last test shows.
        assertEquals("2,1,3,4,6", saved.getLookingFor());
        assertEquals("1,2,3", saved.getJobLookingFor());
        assertTrue(saved.isHideMe());
        // What this screen does not show goes back as it was.
        assertEquals(50f, saved.getSearchDistance(), 0f);
        assertEquals("Km", saved.getKmMile());
        assertEquals(1, saved.getShowOnMap());
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationSettingsStoredAndDistressFromTheSwitchToSavedContacts() throws Exception {
        AppHost.login("anna@example.com", "anna123");
        SettingsEvents events = new SettingsEvents();
        EventBus.getDefault().register(events);
        CommonActivity screen = openScreen("setting_screen");
        View tab = tab(screen, 1);
        ((Switch) tab.findViewById(R.id.sound_switch)).setChecked(false);
        ((Switch) tab.findViewById(R.id.vibration_switch)).setChecked(false);
        ((Switch) tab.findViewById(R.id.shome_me_on_map_switch)).setChecked(false);
        ((Switch) tab.findViewById(R.id.distress_switch)).setChecked(true);
        AppHost.idle();
        click(((DistressNotAvaiDialog) dialog(screen)).getDialog().findViewById(R.id.yes_tv));

        View distress = screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        click(distress.findViewById(R.id.plus_img));
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // FragmentActivity puts the requesting fragment's index in the upper 16 bits of the
        // request code, so only the low half is compared with the fragment's own code 13.
        assertEquals(13, asked.requestCode & 0xffff);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission result is delivered by hand, with 0 meaning granted, because Robolectric
        // does not call back after granting.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        AppHost.idle();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.intent.getData());
        Uri mia = Uri.parse("content://com.android.contacts/data/phones/3");
        // Fake cursor for the picked phone row: moveToFirst reports one row, column 0 yields the
        // name and any other column the number, so Mia is stored as "+49 30 1234".
        shadowOf(screen.getContentResolver()).setCursor(mia, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return column == 0 ? "Mia" : "+49 30 1234"; }
            @Override public void close() { }
        });
        // Hands the picker's result back with the row's URI, as the contacts app would.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(mia));
        AppHost.idle();
        ((EditText) distress.findViewById(R.id.police_no_et)).setText("110");
        distress.findViewById(R.id.checkbox).performClick();
        click(distress.findViewById(R.id.register));

        // The saved distress setup is read back from the server rather than from the form.
        PoliceResponse stored = RestClient.getInstance(app).getDistress().execute().body();
        assertEquals("110", stored.getPoliceNumber());
        assertEquals("+49 30 1234", stored.getList().get(0).getMobile());
        assertEquals("Mia", stored.getList().get(0).getName());
        // Back on the settings: saving keeps distress on now that there are contacts.
        tab = tab(screen, 1);
        assertTrue(((Switch) tab.findViewById(R.id.distress_switch)).isChecked());
        // performClick, unlike AppHost.click, is used so the gender can be checked before the
        // save's reply is processed in idle().
        tab.findViewById(R.id.update_tv).performClick();
        // The map switch (now off) leaves the gender alone, also before the reply.
        assertEquals(1, SessionState.getGender());
        AppHost.idle();

        LocalSettings local = AppPreferences.getInstance(app).getLocalSettings();
        // Sound and vibration are off, and the overlay should show because distress is on with
        // contacts stored.
        assertTrue(local.isSoundOff() && local.isVibrationOff() && local.shouldShowOverlay());
        assertTrue(events.count > 0);
        assertEquals(0, serverUser().getShowOnMap());
        assertTrue(screen.isFinishing());
        // The next notification must carry neither sound nor vibration now that both settings are
        // off.
        NotificationHelper.showNotification(app, null, "Hello");
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertNull(shown.sound);
        assertNull(shown.vibrate);
    }

    @Test
    public void soundTurnedOffAfterANotificationSilencesTheNextOnItsChannel() throws Exception {
        AppHost.login("anna@example.com", "anna123");
        NotificationHelper.showNotification(app, null, "Before");
        View tab = tab(openScreen("setting_screen"), 1);
        ((Switch) tab.findViewById(R.id.sound_switch)).setChecked(false);
        click(tab.findViewById(R.id.update_tv));
        NotificationHelper.showNotification(app, null, "After");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        for (Notification n : shown) {
            boolean after = "After".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            assertEquals(after, manager.getNotificationChannel(n.getChannelId()).getSound() == null);
        }
    }

    @Test
    public void bubbleOpensDistressActivityWhichDialsAndTexts() throws Exception {
        AppHost.login("anna@example.com", "anna123");
        AppPreferences prefs = saveContacts("+4930111", "+4930222");
        LocalSettings local = prefs.getLocalSettings();
        local.setDistressOn(true);
        prefs.saveLocalSettings(local);
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
        AppHost.idle();
        ShadowActivity.IntentForResult overlay;
        // The main activity may start other activities for result first; they are skipped until
        // the overlay permission request comes up.
        do {
            overlay = shadowOf(main).getNextStartedActivityForResult();
        } while (!Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(overlay.intent.getAction()));
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        AppHost.idle();

        View bubble = null;
        // Scans every view Robolectric's window manager holds for the bubble; if several match,
        // the last one is kept.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof BubbleLayout) bubble = view;
        }
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap, not a drag.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent started;
        // Started activities are consumed from the application until DistressActivity's intent
        // appears, and that intent is then used to build the activity.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!DistressActivity.class.getName().equals(started.getComponent().getClassName()));
        // Location is set before the activity is built, and the SMS body ends with a maps link
        // built from it: 52.52, 13.4 becomes "maps/?q=52.52,13.4".
        SessionState.setLocation(52.52, 13.4);
        Activity sos = Robolectric.buildActivity(DistressActivity.class, started).setup().get();

        click(sos.findViewById(R.id.d_police));
        Intent police = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, police.getAction());
        // "110" is the police number stored by saveContacts; dialing it also finishes
        // DistressActivity.
        assertEquals("tel:110", police.getData().toString());
        assertTrue(sos.isFinishing());
        click(sos.findViewById(R.id.d_call));
        // The call button dials only the first contact, +4930111.
        assertEquals("tel:+4930111", shadowOf(sos).getNextStartedActivity().getData().toString());
        click(sos.findViewById(R.id.d_sms));
        Intent sms = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to every contact, joined with "; ", and the URI is decoded before
        // comparing.
        assertEquals("smsto:+4930111; +4930222", Uri.decode(sms.getData().toString()));
        assertTrue(sms.getStringExtra("sms_body").endsWith("maps/?q=52.52,13.4"));
    }

    @Test
    public void maxAge70SentAs100OneGenderStaysChosenAndTheBubbleFlagKept() throws Exception {
        AppHost.login("ben@example.com", "ben123");
        RestClient.getInstance(app).updateSetting(new SearchPreferences(40, 18, false, true, 50f, "Km", false, "2,1,3,4", false, "1,2,3", 1)).execute();
        AppHost.login("ben@example.com", "ben123");
        CommonActivity screen = openScreen("setting_screen");
        View tab = tab(screen, 0);
        assertEquals("18 - 40", ((TextView) tab.findViewById(R.id.age_tv)).getText().toString());
        View bar = tab.findViewById(R.id.seekbar_age);
        // Dragging the max thumb to the bar's right end shows "70+" and sends 100 as the max age.
        drag(bar, bar.getWidth(), bar.getWidth());
        assertEquals("18 - 70+", ((TextView) tab.findViewById(R.id.age_tv)).getText().toString());
        // Ben wants women only: unchoosing them chooses men.
        click(tab.findViewById(R.id.women_tv));
        assertTrue(tab.findViewById(R.id.man_tv).isSelected());
        assertFalse(tab.findViewById(R.id.women_tv).isSelected());
        // With only men chosen, the hide row is not shown.
        assertEquals(View.GONE, tab.findViewById(R.id.hide_ll).getVisibility());
        click(tab.findViewById(R.id.update_tv));
        UserDetail saved = serverUser();
        assertEquals(100, saved.getMaxAge());
        assertTrue(saved.isInterestedinMale());
        assertFalse(saved.isInterestedinFemale());

        // Distress stays on while its bubble was put away: saving sound does not bring it back.
        AppPreferences prefs = saveContacts("+4930333");
        LocalSettings local = prefs.getLocalSettings();
        local.setDistressOn(true);
        local.setBubbleEnabled(false);
        prefs.saveLocalSettings(local);
        tab = tab(openScreen("setting_screen"), 1);
        ((Switch) tab.findViewById(R.id.sound_switch)).setChecked(false);
        click(tab.findViewById(R.id.update_tv));
        local = prefs.getLocalSettings();
        assertTrue(local.isSoundOff() && local.isDistressOn());
        assertFalse(local.shouldShowOverlay());
    }

    /** Contacts and police number saved on the server, and kept as DistressFrag keeps them. */
    private AppPreferences saveContacts(String... mobiles) throws Exception {
        ContactsPayload payload = new ContactsPayload();
        ArrayList<Contact> contacts = new ArrayList<>();
        for (String mobile : mobiles) {
            Contact contact = new Contact();
            contact.setMobile(mobile);
            contacts.add(contact);
        }
        payload.setList(contacts);
        payload.setPoliceNumber("110");
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.saveDistressBody(RestClient.getInstance(app).saveDistress(payload).execute().body());
        return prefs;
    }


    /**
     * Index 0 is the search tab and 1 the notification and distress tab, in the order the settings
     * fragment adds its children.
     */
    private static View tab(CommonActivity screen, int index) {
        return screen.getSupportFragmentManager().findFragmentByTag(SettingsNewFrag.TAG)
                .getChildFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Returns the first DistressNotAvaiDialog the activity's fragment manager holds, or null when
     * none is shown.
     */
    private static Fragment dialog(CommonActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DistressNotAvaiDialog) return fragment;
        }
        return null;
    }

    /** A finger put down at x, moved to toX and lifted. */
    private static void drag(View view, float x, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 5, 0));
    }


    /**
     * Synchronous read of the logged-in user's settings as the server stores them.
     */
    private UserDetail serverUser() throws Exception {
        return RestClient.getInstance(app).getUserDetail().execute().body().getData();
    }
}
