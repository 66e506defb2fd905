/*
 * Robolectric tests that drive the launcher's login screens through their views and check the
 * outcome against the backend's records, the stored preferences and the activity started next.
 * Each test starts from AppHost.reset, and most then call launch; every view helper reads the
 * shared field act, so launch has to run first. The view helper searches a showing dialog before
 * the activity, click idles the app after each press, and started consumes the next intent the
 * activity launched. Social sign-ins are finished by building the activity the app started for a
 * result and handing its result back. Facebook Graph requests are answered from a static string
 * through a process-wide URL handler.
 */
package com.veldelia.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.facebook.AccessToken;
import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.*;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.dialoges.TCDialog;
import com.veldelia.events.TermsAcceptedEvent;
import com.veldelia.fragments.*;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.Navigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import backend.BackendServer;

/** Issue 7: jobs 2-7, 27, 28 from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Set by launch, and replaced by a NavDrawerActivity in exitAndLogoutOn401; every view and
     * intent helper reads this field.
     */
    private FragmentActivity act;
    /**
     * Counts TermsAcceptedEvent posts through onTerms; it only grows while this test object is
     * registered on the default EventBus, which termsAndUserAgreement does.
     */
    private int termsAccepted;
    /**
     * Static because the handler factory installed by answerGraph reads it on each request; while
     * it is still null the factory has not been installed yet.
     */
    private static String graphReply;
    private static final String NAV = NavDrawerActivity.class.getName();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private void launch() throws Exception {
        act = (FragmentActivity) AppHost.startLauncher();
    }

    /**
     * The fragment currently in the container; tests check its type to tell which screen is
     * showing.
     */
    private Fragment screen() {
        return act.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** In a showing dialog, else on the screen. */
    private View view(int id) {
        // A dialog wins only if it is showing and actually contains the id; otherwise the lookup
        // falls back to the activity, so with no match anywhere the result is null.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (d != null && d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        }
        return act.findViewById(id);
    }

    private void click(int id) {
        // Idling afterwards lets posted work and callbacks finish, so the assertions that follow
        // see their effects.
        view(id).performClick();
        AppHost.idle();
    }

    /**
     * Does not idle, so the typed values are only acted on by the click that follows.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * getError returns null when the field shows no error, so call this only where an error is
     * expected.
     */
    private String error(int id) {
        return ((TextView) view(id)).getError().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call yields the next one,
     * or null once nothing else was started.
     */
    private String started() {
        Intent next = shadowOf(act).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private UserDetail serverUser() throws Exception {
        // A synchronous request carrying the currently stored session, so it reads back whichever
        // user logged in last.
        return RestClient.getInstance(act).getUserDetail().execute().body().getData();
    }

    /**
     * The email goes in exactly as given; tests pass padded addresses to check that the app trims
     * them.
     */
    private void emailLogin(String email, String password) throws Exception {
        launch();
        click(R.id.simple_login);
        type(R.id.login_email_et, email);
        type(R.id.login_password_et, password);
        click(R.id.login_tv);
    }

    /**
     * Months are zero-based as in DatePickerDialog, so pickDate(1990, 4, 17) shows as "5/17/1990"
     * in fillSignup.
     */
    private void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /**
     * The new password is always "fresh1", which forgotPassword then uses to log in.
     */
    private void submitOtp(String otp) {
        type(R.id.otpET, otp);
        type(R.id.passwordET, "fresh1");
        type(R.id.confirm_passwordET, "fresh1");
        click(R.id.submit_tv);
    }

    /**
     * Ticks the terms checkbox before submitting, so refusals seen here come from the server
     * rather than the checkbox.
     */
    private void fillSignup(String email) {
        type(R.id.signup_name_et, "Tom");
        type(R.id.signup_email_et, email);
        type(R.id.signup_password_et, "tom123");
        click(R.id.dob_cal);
        pickDate(1990, 4, 17);
        assertEquals("5/17/1990", text(R.id.signup_dob));
        ((CheckBox) view(R.id.checkbox)).setChecked(true);
        click(R.id.signup_tv);
    }

    /** The sign-in screen the app started for a result: types the texts, presses its button, hands the result back. */
    @SuppressWarnings("unchecked")
    private void signInWith(String... texts) throws Exception {
        // Removes the intent from the queue, so each sign-in button press can be answered only
        // once.
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        // Built with the intent the app sent so it receives its extras; setup runs it through to
        // resumed.
        Activity picker = Robolectric.buildActivity((Class<Activity>) Class.forName(started.intent.getComponent().getClassName()), started.intent).setup().get();
        // Assumes the sign-in form is the first child of the content frame, with its fields and
        // button as direct children.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // t counts the texts used up: EditTexts are filled in layout order, any surplus fields
        // stay empty, and each Button is pressed as the loop reaches it, so a field placed after a
        // button is filled too late.
        for (int i = 0, t = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            if (v instanceof EditText && t < texts.length) ((EditText) v).setText(texts[t++]);
            if (v instanceof Button) v.performClick();
        }
        // Delivers the sign-in activity's result code and data to act's onActivityResult, the way
        // the system would.
        shadowOf(act).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idle();
    }

    @Test
    public void emailLogin() throws Exception {
        // The padded email must arrive at the server trimmed, and a successful login also
        // registers the device.
        emailLogin(" anna@example.com ", "anna123");
        assertNotNull(prefs().getAuthToken());
        UserDetail me = serverUser();
        assertEquals("anna@example.com", me.getEmail());
        assertTrue(me.isDeviceRegistered());
        assertEquals(NAV, started());
        // The login screen finishes itself after it starts the main screen.
        assertTrue(act.isFinishing());
    }

    @Test
    public void refusals() throws Exception {
        emailLogin("anna@example.com", "");
        assertEquals("Please provide password", error(R.id.login_password_et));
        type(R.id.login_password_et, "nope");
        click(R.id.login_tv);
        // A wrong password is refused by the server: the app shows a toast, stays on the login
        // screen and stores no token.
        assertEquals("Invalid email or password", toast());
        assertTrue(screen() instanceof LoginFragNew);
        assertNull(started());
        assertNull(prefs().getAuthToken());

        type(R.id.login_email_et, "ben@example.com");
        click(R.id.login_forget_tv);
        // An OTP of "0" is rejected and the OTP form remains open.
        submitOtp("0");
        assertEquals("Invalid OTP", toast());
        assertNotNull(view(R.id.otpET));

        click(R.id.signup_tv);
        // Signing up with an email that is already registered is refused, and the sign-up screen
        // stays without a token.
        fillSignup("anna@example.com");
        assertEquals("This email is already registered", toast());
        assertTrue(screen() instanceof SignupFrag);
        assertNull(prefs().getAuthToken());
    }

    @Test
    public void signUpSendsInstallReferrer() throws Exception {
        // Sends the Play Store install-referrer broadcast before launch so the app has the
        // referrer stored by the time sign-up runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "WW1001"));
        AppHost.idle();
        launch();
        click(R.id.signup_tv);
        // The second press submits the empty form, which fails on the name first.
        click(R.id.signup_tv);
        assertEquals("Please provide user name", error(R.id.signup_name_et));
        click(R.id.dob_cal);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's year bounds are checked against the current year Y: the latest date lies in
        // Y-18 and the earliest in Y-100.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(picker.getDatePicker().getMaxDate());
        assertEquals(year - 18, c.get(Calendar.YEAR));
        c.setTimeInMillis(picker.getDatePicker().getMinDate());
        assertEquals(year - 100, c.get(Calendar.YEAR));
        // Dismissed so that fillSignup's own press on dob_cal leaves a fresh dialog as the latest
        // one.
        picker.dismiss();
        fillSignup(" tom@example.com ");
        assertNotNull(prefs().getAuthToken());
        assertEquals("tom@example.com", serverUser().getEmail());
        // The server has stored a referrer for the new account; the test expects the value 1.
        assertEquals(1, BackendServer.referrerOf("tom@example.com"));
        // A new account lands on the missing-info screen instead of the main screen.
        assertTrue(screen() instanceof CollectMissingInfoFrag);
    }

    @Test
    public void forgotPassword() throws Exception {
        launch();
        click(R.id.simple_login);
        type(R.id.login_email_et, "ben@example.com");
        click(R.id.login_forget_tv);
        assertEquals("An OTP has been sent to ben@example.com", toast());
        // Reads the code the server generated for this email; a resend has to produce a different
        // code.
        String first = BackendServer.otpFor("ben@example.com");
        click(R.id.resend_tv);
        String otp = BackendServer.otpFor("ben@example.com");
        assertFalse(otp.equals(first));
        submitOtp(otp);
        assertEquals("Your password has been changed", toast());
        // Once the password is changed, neither a dialog nor the screen holds the OTP field any
        // longer.
        assertNull(view(R.id.otpET));
        // The email typed earlier is still in the login form, so only the new password needs
        // typing.
        type(R.id.login_password_et, "fresh1");
        click(R.id.login_tv);
        assertEquals(NAV, started());
    }

    @Test
    public void googleLogin() throws Exception {
        launch();
        click(R.id.google_login);
        // The Google sign-in form takes one text, the email.
        signInWith("anna@example.com");
        assertEquals("anna@example.com", serverUser().getEmail());
        assertEquals(NAV, started());
    }

    @Test
    public void twitterLoginOfNewUserAsksForProfileAndBackLogsOut() throws Exception {
        launch();
        click(R.id.twitter_login);
        // The Twitter sign-in form takes two texts, a handle and then an email; a user new to the
        // server is sent on to complete the profile.
        signInWith("tom_t", "tom@example.com");
        assertEquals("tom@example.com", serverUser().getEmail());
        assertTrue(screen() instanceof CollectMissingInfoFrag);
        // Going back from the missing-info screen logs out, clearing both the token and the stored
        // user.
        click(R.id.back);
        assertTrue(screen() instanceof LoginFragNew);
        assertNull(prefs().getAuthToken());
        assertNull(prefs().getUserDetail());
    }

    /** Facebook's Graph API, which this machine cannot reach: every https request is answered with graphReply. */
    private static void answerGraph(String json) {
        // URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a
        // second call, so it is installed only while graphReply is still null. Returning null for
        // any protocol other than https leaves the default handlers in place.
        if (graphReply == null) URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new HttpURLConnection(u) {
                    public void connect() { }
                    public void disconnect() { }
                    public boolean usingProxy() { return false; }
                    public int getResponseCode() { return 200; }
                    // Reads graphReply at the moment of reading, so every https request receives
                    // the latest reply with status 200.
                    public InputStream getInputStream() { return new ByteArrayInputStream(graphReply.getBytes()); }
                    // Request bodies the app writes are discarded.
                    public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
                };
            }
        });
        graphReply = json;
    }

    @Test
    public void facebookLogin() throws Exception {
        answerGraph("{\"id\":\"4242\",\"name\":\"Ben\",\"email\":\"ben@example.com\",\"gender\":\"male\",\"birthday\":\"01/31/1990\"}");
        launch();
        click(R.id.fb_tv);
        // What the SDK's FacebookActivity hands back after a login: a token for the requested permissions.
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        // The Facebook SDK starts its own activity for a result; it is never built here, only its
        // result is faked.
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // The SDK's request parcelable, taken from the intent so the result can be created for
        // that same request.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token's user id matches the id in the Graph reply; the remaining constructor
        // arguments are left null.
        AccessToken token = new AccessToken("fb-token", "000000000000000", "4242", Arrays.asList("public_profile", "email", "user_birthday", "user_gender"), null, null, null, null, null);
        // createTokenResult is not public, so it is reached by reflection and its result is placed
        // under the key the SDK reads back.
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
        AppHost.idle();
        // After the token the app fetches the Graph profile, which answerGraph serves, and logs
        // into the backend as Ben.
        assertEquals("ben@example.com", serverUser().getEmail());
        assertEquals(NAV, started());
    }

    @Test
    public void completeProfile() throws Exception {
        launch();
        click(R.id.twitter_login);
        signInWith("tom_t", "tom@example.com");
        type(R.id.name_et, "Tom");
        click(R.id.male_radio);
        click(R.id.dob_et);
        pickDate(1991, 2, 3);
        assertFalse(text(R.id.dob_et).isEmpty());
        click(R.id.continueTv);
        // Continuing without a picture is refused with a toast, yet the name, gender and birth
        // date are already saved on the server.
        assertEquals("Please provide profile picture", toast());
        UserDetail me = serverUser();
        assertEquals("Tom Male", me.getFName() + " " + me.getGender());
        assertTrue(me.getDob() > 0);

        // With storage permissions granted, choosing the gallery goes straight to the pick intent
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.user_img);
        click(R.id.gallery_tv);
        IntentForResult gallery = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A real 40 by 40 PNG in the cache directory, so the app can decode the image at the
        // picked uri.
        File png = new File(act.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.fromFile(png);
        shadowOf(act).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // After the pick the app starts CropActivity; the test answers with the same uri under
        // "bitmap_uri", as though it had been cropped.
        IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("bitmap_uri", picked));
        // The upload runs asynchronously, so the app is idled up to 20 times until its success
        // toast appears.
        for (int i = 0; i < 20 && !ShadowToast.showedToast("Profile picture uploaded successfully"); i++) AppHost.idle();
        assertFalse(serverUser().getProfilePic().isEmpty());
        click(R.id.continueTv);
        assertEquals(NAV, started());
    }

    /**
     * Receives events only while registered, which termsAndUserAgreement does before it shows the
     * dialog.
     */
    @Subscribe
    public void onTerms(TermsAcceptedEvent event) {
        termsAccepted++;
    }

    private void assertAgreementOpened() {
        // Built from the next started intent; idling afterwards lets its container fragment load
        // the page.
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        AppHost.idle();
        Fragment page = common.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof WebViewFragment);
        assertEquals("http://www.app-website.example/user-agreement.html", shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void termsAndUserAgreement() throws Exception {
        launch();
        click(R.id.t_c);
        assertAgreementOpened();
        // Registered before the dialog appears so that any acceptance is counted.
        EventBus.getDefault().register(this);
        Navigator.showTcDialog(act);
        AppHost.idle();
        click(R.id.checkbox_tv);
        assertAgreementOpened();
        // This login_tv is the dialog's button, because the view helper prefers a showing dialog;
        // without the checkbox it posts no event.
        click(R.id.login_tv);
        assertEquals("Please accept Terms and conditions.", toast());
        assertEquals(0, termsAccepted);
        ((CheckBox) view(R.id.checkbox)).setChecked(true);
        click(R.id.login_tv);
        assertEquals(1, termsAccepted);
        // After acceptance the dialog is gone from the fragment manager.
        assertNull(act.getSupportFragmentManager().findFragmentByTag(TCDialog.TAG));
    }

    @Test
    public void exitAndLogoutOn401() throws Exception {
        // A stored session before launch makes the launcher start the main screen, which is then
        // built from that intent.
        AppHost.login("anna@example.com", "anna123");
        launch();
        act = Robolectric.buildActivity(NavDrawerActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        AppHost.idle();
        // Back on the main screen asks for confirmation, and "yes" finishes the activity.
        act.onBackPressed();
        AppHost.idle();
        assertEquals("Exit Confirmation", text(R.id.title_tv));
        click(R.id.yes_tv);
        assertTrue(act.isFinishing());

        // A token the backend does not accept, so the main screen's requests get 401 and the app
        // clears the session and starts the splash screen.
        prefs().setAuthToken("expired");
        act = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
        AppHost.idle();
        assertEquals(SplashActivity.class.getName(), started());
        assertNull(prefs().getAuthToken());
        assertNull(prefs().getUserDetail());
    }
}
