/*
 * Robolectric tests of where the launcher leads: each test starts from AppHost.reset. Without a
 * session, the launcher itself holds the login fragment in its container. After AppHost.login, it
 * starts NavDrawerActivity and finishes, and the test builds that activity from the captured
 * intent to see the near-users fragment.
 */
package com.veldelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.fragments.LoginFragNew;
import com.veldelia.fragments.NearUserFragNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher shows the login screen, or the main screen for a stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test so that a session stored by an earlier test can't send the
        // launcher to the main screen.
        AppHost.reset();
    }

    @Test
    public void loggedOutShowsLogin() throws Exception {
        Activity splash = AppHost.startLauncher();
        assertTrue(((android.support.v4.app.FragmentActivity) splash).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof LoginFragNew);
    }

    @Test
    public void loggedInOpensMainScreen() throws Exception {
        AppHost.login("anna@example.com", "anna123");
        Activity splash = AppHost.startLauncher();
        // The start is only recorded here, so the test builds NavDrawerActivity from this intent
        // itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        NavDrawerActivity main = Robolectric.buildActivity(NavDrawerActivity.class, next).setup().get();
        AppHost.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NearUserFragNew);
    }
}
