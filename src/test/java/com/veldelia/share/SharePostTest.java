/*
 * Robolectric tests of the share screen. setUp resets AppHost, signs anna in, derives the referral
 * link the screen should share from her referral code, and opens CommonActivity on
 * share_post_screen. Each test taps a share button and inspects the intent the screen started.
 * receiveResult feeds an answer back to the screen. For the Twitter flow, start runs the started
 * activities, and form reaches their views by child index.
 */
package com.veldelia.share;

import static com.veldelia.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.NativeProtocol;
import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.CommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 23: the share screen, its banners from the server and the ways to share the referral link. */
@RunWith(RobolectricTestRunner.class)
public class SharePostTest {
    private String link;
    private CommonActivity screen;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // The expected link appends the account's referral code, which the backend builds as "WW"
        // plus 1000 plus the user id; user id 1 gives ref=WW1001.
        link = "https://app.example/download.html?ref=" + AppHost.login("anna@example.com", "anna123").getReferalCode();
        Bundle args = new Bundle();
        args.putString("screen_name", "share_post_screen");
        screen = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("common_arg", args)).setup().get();
        // Idling lets the banners requested at start-up fill the pager before any test reads it.
        AppHost.idle();
    }


    private static <T extends Activity> T start(Intent intent) throws Exception {
        // The activity class comes from the intent's component name; the cast is unchecked, so T
        // must match that class.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ViewGroup form(Activity activity) {
        // The first child of the content frame is the root view of the activity's layout, and the
        // Twitter tests index its children.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void bannersFillTheCarouselAndMoreSharesTheReferralLink() throws Exception {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Two banners are expected, one per entry in the backend's invite list.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Invite your friends: share your referral code and meet more people near you.",
                ((TextView) screen.findViewById(R.id.desc_tv)).getText().toString());
        // findViewById on the pager returns the first page's image, which is the one tapped here.
        click(pager.findViewById(R.id.image));
        Intent banner = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        // The backend serves banner links under files/, so the VIEW intent must point at the
        // invite page there.
        assertTrue(banner.getDataString().endsWith("/files/invite.html"));

        click(screen.findViewById(R.id.more));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text must end with a space and the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));
    }

    @Test
    public void facebookSharesTheLinkWithHashtagAndGetsTheResult() throws Exception {
        // The INTERNET permission is granted before the Facebook button is tapped.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        click(screen.findViewById(R.id.facebook));
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        // The Facebook native protocol puts the share content in a "params" bundle inside the
        // method args.
        Bundle params = share.intent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle("params");
        assertEquals(link, params.getString("link"));
        assertEquals("#OnlineDating#Chat#DatingApp#ConnectTheWorld", params.getString("hashtag"));
        Bundle posted = new Bundle();
        posted.putString("post_id", "1");
        shadowOf(screen).receiveResult(share.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, posted, null));
        AppHost.idle();
        assertEquals("Post shared successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterAuthorizesThenComposesAndToastsTheResult() throws Exception {
        click(screen.findViewById(R.id.twitter));
        Intent auth = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity signIn = start(auth);
        ((EditText) form(signIn).getChildAt(1)).setText("anna_b");
        click(form(signIn).getChildAt(3));
        // The sign-in activity's result code and intent are passed back to the screen as the
        // answer to the auth request.
        shadowOf(screen).receiveResult(auth, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        AppHost.idle();
        Activity composer = start(shadowOf(screen).getNextStartedActivity());
        // The composer's child 0 shows the signed-in handle, child 1 the text and child 2 the send
        // button.
        assertEquals("@anna_b", ((TextView) form(composer).getChildAt(0)).getText().toString());
        assertTrue(((TextView) form(composer).getChildAt(1)).getText().toString().contains(link));
        click(form(composer).getChildAt(2));
        assertEquals("Post shared successfully.", ShadowToast.getTextOfLatestToast());

        // Now signed in: the composer opens at once; the same tweet again is refused.
        click(screen.findViewById(R.id.twitter));
        composer = start(shadowOf(screen).getNextStartedActivity());
        click(form(composer).getChildAt(2));
        assertEquals("Same Post can not be shared more than once.", ShadowToast.getTextOfLatestToast());
    }
}
