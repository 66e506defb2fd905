package com.veldelia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start (README): the backend stand-in on this machine's port 8080, where the app looks for
 * it, then the launcher activity in its host; prints the screen's texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        // The server is up before the launcher starts, since the launched screen talks to it while
        // it opens.
        BackendServer server = BackendServer.start(8080);
        try {
            Activity activity = AppHost.startLauncher();
            System.out.println("Screen: " + activity.getClass().getName());
            for (String text : AppHost.visibleTexts(activity)) System.out.println("  " + text);
            AppHost.savePng(activity, "target/start.png");
            System.out.println("Saved target/start.png");
        } finally {
            // Stopping in finally frees port 8080 even when launch or capture throws, so the next
            // run can bind it.
            server.stop();
        }
    }
}
