package com.veldelia.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.apis.models.SignupRequest;
import com.veldelia.callbacks.QueryCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.SessionState;
import com.veldelia.models.LocationInfo;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Launcher. Without an auth token or a stored user it shows the login screen in R.id.container,
 * else it opens the main screen. The login fragments read the device location from it, and it
 * runs the Facebook login for them.
 */
public class SplashActivity extends BaseActivity {

    private CallbackManager callbackManager;
    private LocationInfo locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionState.setCurrentActivity(this);
        AppPreferences preferences = AppPreferences.getInstance(this);
        // A token alone is not enough: without a stored user the login screen is shown as well.
        if (TextUtils.isEmpty(preferences.getAuthToken()) || preferences.getUserDetail() == null) {
            setContentView(R.layout.activity_splash);
            // Created only on the login path; onActivityResult skips the Facebook step when it is
            // null.
            callbackManager = CallbackManager.Factory.create();
            // Location updates start only on the login path, where the sign-up request uses the
            // coordinates.
            resetLocationState();
            // After recreation the fragment manager restores the login fragments itself, so adding
            // them again would stack a second copy.
            if (savedInstanceState == null)
                FragmentNavigator.getInstance().showLogin(this);
        } else {
            Navigator.startActivityAndFinish(this, NavDrawerActivity.class);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        SessionState.setLocation(location.getLatitude(), location.getLongitude());
        // Drops the cached address so that the next getLocationInfo call looks up this fix.
        locationInfo = null;
    }

    public double getLatitude() {
        return SessionState.getLatitude();
    }

    public double getLongitude() {
        return SessionState.getLongitude();
    }

    /**
     * The address of the device location, looked up once per fix; null while there is no fix or
     * no address for it.
     */
    public LocationInfo getLocationInfo() {
        // Latitude and longitude both 0 count as no fix, so a fix at exactly 0,0 never gets an
        // address. A null result is looked up again on the next call.
        if (locationInfo == null && (getLatitude() != 0 || getLongitude() != 0))
            locationInfo = AppUtils.getAddress(this, getLatitude(), getLongitude());
        return locationInfo;
    }

    /**
     * Logs in with Facebook and hands the Facebook profile to the callback as a sign-up request.
     */
    public void startFacebookLogin(final QueryCallback callback, final String password) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the profile request failed; the error is shown and
                        // the callback is not called.
                        if (object == null) {
                            AppUtils.showSomethingWentWrong(SplashActivity.this);
                            return;
                        }
                        callback.onQuery(buildFacebookRequest(object, password));
                    }
                });
                Bundle parameters = new Bundle();
                // Only these fields come back; any other key read from the object is absent.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                AppUtils.showToast(SplashActivity.this, error.getMessage());
            }
        });
        // Facebook returns birthday and gender only when user_birthday and user_gender are
        // granted; otherwise those keys are missing.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday", "user_gender"));
    }

    private SignupRequest buildFacebookRequest(JSONObject object, String password) {
        SignupRequest request = new SignupRequest();
        // optString gives "" for a missing key, so absent values reach the request as empty
        // strings, not as null.
        request.setFbLoginId(object.optString("id"));
        request.setFName(object.optString("name"));
        request.setEmail(object.optString("email"));
        String gender = object.optString("gender");
        // Facebook gives "male"/"female"; the server keeps "Male"/"Female".
        if (!TextUtils.isEmpty(gender))
            request.setGender(gender.substring(0, 1).toUpperCase(Locale.US) + gender.substring(1));
        try {
            // Parsed in the device time zone: "01/31/1990" gives midnight of that day there, as
            // milliseconds since the epoch.
            request.setDob(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(object.optString("birthday")).getTime());
        } catch (Exception e) {
            // No birthday, or only a part of it: the dob stays unset.
        }
        request.setPassword(password);
        request.setRegistredFrom("Facebook");
        request.setGcmRegistrationId(WhoWinkApp.getInstance().getGcmToken());
        request.setUserLatt(getLatitude());
        request.setUserLang(getLongitude());
        request.setRefCode(AppPreferences.getInstance(this).getReferFrom());
        LocationInfo location = getLocationInfo();
        // Country, location and postcode stay unset when no address was found for the fix.
        if (location != null && location.getAddress() != null) {
            request.setUserCountry(location.getAddress().getCountryCode());
            request.setLocation(location.getLocation());
            request.setPincode(location.getAddress().getPostalCode());
        }
        return request;
    }

    @Override
    public void onBackPressed() {
        // The login screen is the first back stack entry; back from it leaves instead of showing
        // an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's result goes to its CallbackManager; the Twitter and Google sign-ins are
        // finished by the login fragments.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment receives each result, so each one must check the request code
        // itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
