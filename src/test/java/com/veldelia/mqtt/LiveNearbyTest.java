/*
 * Robolectric tests of live nearby updates over MQTT, run against a Moquette broker started in
 * this process on a free local port, with the app pointed at it through the veldelia.mqtt.uri
 * system property. setUp resets AppHost, logs Anna in and sets an override location. Before
 * building PublishPubSubService, a test binds the Paho MqttService into the app's bind lookup,
 * because the app's client talks through that service. Progress is awaited by idling the app in
 * bounded loops while polling MqttManager's client handle, and private state is read by
 * reflection. eligibilityRules calls MqttCallbackHandler.isEligibleMatch directly against Anna's
 * saved search settings.
 */
package com.veldelia.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.models.SearchPreferences;
import com.veldelia.fragments.HomeGridFrag;
import com.veldelia.helpers.SessionState;
import com.veldelia.services.PublishPubSubService;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

/** Job 26: live nearby updates over MQTT, through a real broker (Moquette) on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LiveNearbyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The most recently started broker; startBroker replaces it and tearDown stops it.
     */
    private Server broker;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.login("anna@example.com", "anna123");
        SessionState.setOverrideLocation(0, 0);
    }

    @After
    public void tearDown() {
        // eligibilityRules never starts a broker, so this can be null.
        if (broker != null) broker.stopServer();
    }

    /**
     * Anna's main screen runs PublishPubSubService; Felix's phone (a second client) publishes his
     * profile to her topic: he joins her grid and map, and her next publish (15 s on) reaches him.
     * Leaving the main screen stops the service, which disconnects.
     */
    @Test
    public void profilesTravelBetweenTwoClients() throws Exception {
        // startBroker also sets the system property, so the app's client connects to this same
        // address.
        String uri = startBroker(freePort());
        // Granting fine location and setting a last known GPS location lets the service publish
        // Anna at 52.52, 13.405, which Felix later receives.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The logged-in launcher starts the main screen, built here from that intent.
        ActivityController<NavDrawerActivity> screen = Robolectric.buildActivity(NavDrawerActivity.class,
                shadowOf(AppHost.startLauncher()).getNextStartedActivity()).setup();
        AppHost.idle();
        Intent started;
        // getNextStartedService removes each entry, so services started earlier are skipped until
        // PublishPubSubService turns up.
        do started = shadowOf(app).getNextStartedService();
        while (!String.valueOf(started.getComponent()).contains("PublishPubSubService"));
        bindMqttService();
        // Robolectric does not run started services on its own, so the service is built from the
        // captured intent and given startId 1.
        ServiceController<PublishPubSubService> service = Robolectric.buildService(PublishPubSubService.class, started)
                .create().startCommand(0, 1);
        // Up to 60 idles while the connection comes up through the bound MqttService.
        for (int i = 0; i < 60 && !MqttManager.getInstance().getClientHandle().isConnected(); i++) AppHost.idle();

        final BlockingQueue<String> felixInbox = new LinkedBlockingQueue<>();
        // Felix's client id "6" is his userId and the topic he subscribes to; he publishes to
        // topic "1", Anna's topic.
        MqttClient felix = new MqttClient(uri, "6", new MemoryPersistence());
        felix.connect();
        // The callback runs on Paho's thread, so a blocking queue carries payloads across to the
        // test thread.
        felix.subscribe("6", (topic, message) -> felixInbox.add(new String(message.getPayload(), "UTF-8")));
        felix.publish("1", ("{\"userId\":6,\"fName\":\"Felix\",\"gender\":\"Male\",\"age\":31,"
                + "\"userLatt\":52.51,\"userLang\":13.39,\"showOnMap\":1}").getBytes("UTF-8"), 0, false);
        for (int i = 0; i < 40 && !gridNames(screen.get()).contains("Felix"); i++) AppHost.idle();
        assertEquals("Felix", gridNames(screen.get()).get(0));
        assertTrue(markerFor(screen.get(), 6));

        // Advances the main looper's clock by 15 s to reach Anna's next periodic publish; poll
        // then waits up to 20 s of real time for it to arrive.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        UserProfile annaLive = new Gson().fromJson(felixInbox.poll(20, TimeUnit.SECONDS), UserProfile.class);
        assertEquals("Anna", annaLive.getFName());
        assertEquals(52.52, annaLive.getUserLatt(), 1e-9);
        assertEquals(1, annaLive.getShowOnMap());

        // The broker restarts: the app's client reconnects on its own and subscribes to its topic
        // again, so Hugo's profile reaches the grid; leaving the screen then disconnects it.
        felix.disconnect();
        // Felix is disconnected and the broker stopped; the loop waits until the app's handle
        // notices the lost connection.
        broker.stopServer();
        MqttClientHandle handle = MqttManager.getInstance().getClientHandle();
        for (int i = 0; i < 60 && handle.isConnected(); i++) AppHost.idle();
        startBroker(Integer.parseInt(uri.substring(uri.lastIndexOf(':') + 1)));
        // The handle reconnects without any action by the test.
        for (int i = 0; i < 60 && !handle.isConnected(); i++) AppHost.idle();
        MqttClient hugo = new MqttClient(uri, "7", new MemoryPersistence());
        hugo.connect();
        hugo.publish("1", ("{\"userId\":7,\"fName\":\"Hugo\",\"gender\":\"Male\",\"age\":30,"
                + "\"userLatt\":52.5,\"userLang\":13.4,\"showOnMap\":1}").getBytes("UTF-8"), 0, false);
        for (int i = 0; i < 40 && !gridNames(screen.get()).contains("Hugo"); i++) AppHost.idle();
        assertTrue(gridNames(screen.get()).contains("Hugo"));
        hugo.disconnect();

        // Destroying the main screen records a stop for the service, and service.destroy runs its
        // onDestroy, which clears the client handle.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app).getNextStoppedService().getComponent().getClassName().endsWith("PublishPubSubService"));
        service.destroy();
        assertNull(MqttManager.getInstance().getClientHandle());
    }

    /**
     * Started before the broker is up and before location permission is granted, the service
     * connects and asks for location updates when the main screen starts it again.
     */
    @Test
    public void nextStartConnectsAndRequestsLocationUpdates() throws Exception {
        int port = freePort();
        // Set before any broker exists on this port, so the first connection attempt fails.
        System.setProperty("veldelia.mqtt.uri", "tcp://127.0.0.1:" + port);
        bindMqttService();
        ServiceController<PublishPubSubService> service = Robolectric.buildService(PublishPubSubService.class).create().startCommand(0, 1);
        // Waits until the private state field reads ERROR.
        for (int i = 0; i < 60 && connectionState() != MqttClientHandle.ConnectionState.ERROR; i++) AppHost.idle();
        assertEquals(MqttClientHandle.ConnectionState.ERROR, connectionState());

        startBroker(port);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A second start, with startId 2, now that the broker is up and the permission granted.
        service.startCommand(0, 2);
        for (int i = 0; i < 60 && !MqttManager.getInstance().getClientHandle().isConnected(); i++) AppHost.idle();
        assertTrue(MqttManager.getInstance().getClientHandle().isConnected());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one listener is registered on the network provider.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        service.destroy();
    }

    /** Anna (25-35, men, 50 km) accepts a live profile only inside her range, gender and radius. */
    @Test
    public void eligibilityRules() throws Exception {
        // Saved before the repeated login; every check below depends on these settings.
        RestClient.getInstance(app).updateSetting(new SearchPreferences(35, 25, true, false, 50, "Km", false,
                "1,2,3,4", false, "1,2,3", 1)).execute();
        AppHost.login("anna@example.com", "anna123");
        SessionState.setLocation(52.52, 13.405);
        assertTrue(eligible("Male", 30, 52.51, 13.39));
        // age range
        assertFalse(eligible("Male", 24, 52.51, 13.39));
        assertFalse(eligible("Male", 36, 52.51, 13.39));
        // gender interest
        assertFalse(eligible("Female", 30, 52.51, 13.39));
        // distance: 50 km plus the 8 km margin; the very same spot is near too
        assertTrue(eligible("Male", 30, 52.52, 13.405));
        // 53.0 lies 0.48 degrees of latitude north of 52.52, about 53 km at roughly 111 km per
        // degree, inside 50 + 8 km; 53.1 is 0.58 degrees, about 64 km, outside.
        assertTrue(eligible("Male", 30, 53.0, 13.405));
        assertFalse(eligible("Male", 30, 53.1, 13.405));
        assertFalse(eligible("Male", 30, 48.14, 11.58));
        // a pin moves the point the distance is measured from
        SessionState.setOverrideLocation(48.14, 11.58);
        // With the override at that very spot the distance is zero.
        assertTrue(eligible("Male", 30, 48.14, 11.58));
    }

    /**
     * Builds a profile for userId 6, leaving every other field unset.
     */
    private static boolean eligible(String gender, int age, double lat, double lng) {
        UserProfile profile = new UserProfile();
        profile.setUserId(6);
        profile.setGender(gender);
        profile.setAge(age);
        profile.setUserLatt(lat);
        profile.setUserLang(lng);
        return MqttCallbackHandler.isEligibleMatch(profile);
    }

    private static int freePort() throws Exception {
        // Port 0 has the system choose a free port; the socket closes before returning, so the
        // port is free at that point but not reserved.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The host binds the manifest's Paho MqttService, as Android would. */
    private void bindMqttService() {
        // Registers the created service's binder for its component, so a bindService call in the
        // app receives it.
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), mqtt.onBind(new Intent()));
    }

    /**
     * Reads the handle's private connectionState field; callers compare the result against
     * MqttClientHandle.ConnectionState constants.
     */
    private static Object connectionState() throws Exception {
        java.lang.reflect.Field field = MqttClientHandle.class.getDeclaredField("connectionState");
        field.setAccessible(true);
        return field.get(MqttManager.getInstance().getClientHandle());
    }

    /**
     * Anonymous access and no persistence, so a restarted broker begins empty.
     */
    private String startBroker(int port) throws Exception {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "" + port);
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(config));
        System.setProperty("veldelia.mqtt.uri", "tcp://127.0.0.1:" + port);
        return "tcp://127.0.0.1:" + port;
    }

    /**
     * Looks up a child of the container's fragment by tag.
     */
    private static Fragment child(NavDrawerActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Only cells currently laid out in the recycler are children, and only those holding a
     * user_name view are counted.
     */
    private static List<String> gridNames(NavDrawerActivity main) {
        ViewGroup cells = child(main, HomeGridFrag.fragmentTag).getView().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView name = cells.getChildAt(i).findViewById(R.id.user_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static boolean markerFor(NavDrawerActivity main, long userId) throws Exception {
        java.lang.reflect.Field field = com.veldelia.fragments.MapFragment.class.getDeclaredField("markersByUserId");
        field.setAccessible(true);
        // The map is keyed by userId; the long argument is boxed to Long, so only Long keys match.
        return ((java.util.Map<?, ?>) field.get(child(main, com.veldelia.fragments.MapFragment.class.getName()))).containsKey(userId);
    }
}
