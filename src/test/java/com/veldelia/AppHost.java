package com.veldelia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelia.activities.CommonActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.models.LoginRequest;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.SessionState;
import com.veldelia.mqtt.MqttManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The host's part for the tests and the start: the backend stand-in on this machine, a logged-out
 * app with no MQTT connection, the launcher activity from the manifest, and what its screen shows.
 */
public final class AppHost {
    private static BackendServer server;
    /**
     * Chosen once and reused by every reset, so the backend address stays the same across tests.
     */
    private static int port;

    private AppHost() {
    }

    /** A fresh backend (fresh seed) on this machine, and an app with nothing stored. */
    public static BackendServer reset() throws IOException {
        // Only one backend runs at a time.
        if (server != null) server.stop();
        if (port == 0) {
            // Port 0 lets the system pick a free port. The socket is closed straight away so the
            // backend can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        server = BackendServer.start(port);
        // Set after each start, so it always names the running backend.
        System.setProperty("veldelia.api.url", server.baseUrl());
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).clear();
        SessionState.clearSession();
        // Clearing these static fields makes EventBus and MqttManager start fresh. The field names
        // must match those classes, or reset throws IllegalStateException.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field mqtt = MqttManager.class.getDeclaredField("instance");
            mqtt.setAccessible(true);
            mqtt.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Logs in against the backend the way the login screen does: token and user stored. */
    public static UserDetail login(String email, String password) throws IOException {
        RestClient client = RestClient.getInstance(RuntimeEnvironment.getApplication());
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The token is the Authorization header of the login reply. It is stored before the user
        // detail is requested.
        prefs.setAuthToken(client.login(new LoginRequest(email, password, null)).execute().headers().get("Authorization"));
        UserDetail user = client.getUserDetail().execute().body().getData();
        prefs.saveUserDetail(user);
        return user;
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity startLauncher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers the launcher intent. If there is none, this throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        idle();
        return activity;
    }

    /** Opens a screen of CommonActivity the way Navigator.openScreen does. */
    public static CommonActivity openScreen(String screenName) {
        Bundle args = new Bundle();
        args.putString("screen_name", screenName);
        // The screen name goes inside a Bundle under "common_arg", not as a top-level extra.
        return next(new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("common_arg", args));
    }

    /** Runs the screen of CommonActivity that this activity started last. */
    public static CommonActivity next(Activity from) {
        // getNextStartedActivity() removes the intent it returns, so each call takes the next one
        // started.
        return next(shadowOf(from).getNextStartedActivity());
    }

    private static CommonActivity next(Intent intent) {
        CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** A tap, then the looper runs (ButterKnife's listeners take one click until it has run). */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Lets the main looper run what is due, until the backend and the looper have both been quiet
     * for a while (the app's replies arrive on the main looper).
     */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Gives up after 15 s. Otherwise it stops once 300 ms pass with nothing to run, checking
        // every 10 ms.
        long now = System.currentTimeMillis(), quietSince = now, end = now + 15000;
        while (now < end && now - quietSince < 300) {
            if (BackendServer.busy() || !looper.isIdle()) {
                looper.idle();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            now = System.currentTimeMillis();
        }
        // Runs anything posted just as the wait ended.
        looper.idle();
    }

    /** The texts a person sees on the activity's screen, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown() also checks the ancestors, so a hidden group is skipped together with all its
        // children.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field counts by its hint.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) texts.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must have been laid out, since a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
