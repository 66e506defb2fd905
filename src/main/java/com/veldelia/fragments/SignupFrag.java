/*
 * Drives a signup screen: it validates the form, posts a signup request, stores the returned
 * Authorization token, then sends the push token and location to fetch the user record, saves it
 * and opens the main screen or the missing-info screen. A second route, entered through onQuery,
 * sends a prepared request via fbLogin and gets its reply in onSuccess or onBadResponse. On that
 * route a user whose DOB is not positive must first accept the terms, and the resulting
 * TermsAcceptedEvent reaches tcAccepted through EventBus. The latitude, longitude and location
 * fields are shared by both request builders, and the user field links onSuccess to tcAccepted.
 */
package com.veldelia.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veldelia.R;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.activities.SplashActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.models.RegistrationRequest;
import com.veldelia.apis.models.SignupRequest;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.models.LocationInfo;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.QueryCallback;
import com.veldelia.chat.ChatAccounts;
import com.veldelia.events.TermsAcceptedEvent;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.Navigator;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements QueryCallback so a caller can hand in a ready SignupRequest through onQuery, which
 * takes the fbLogin route instead of the form route.
 */
public class SignupFrag extends BaseFragment implements QueryCallback {

    public static final String TAG = SignupFrag.class.getName();
    @BindView(R.id.signup_name_et)
    EditText signupNameEt;
    @BindView(R.id.signup_email_et)
    EditText signupEmailEt;
    @BindView(R.id.signup_dob)
    TextView signupDobTv;
    @BindView(R.id.gender_spin)
    Spinner genderSpin;
    @BindView(R.id.signup_password_et)
    EditText signupPasswordEt;
    @BindView(R.id.logo_wink_image)
    ImageView logoImage;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    /**
     * Spinner entries, filled in onCreate before onCreateView builds the adapter; the selected
     * string is sent unchanged as the gender.
     */
    private ArrayList<String> genderOptions;
    /**
     * Copied from SplashActivity by readLocationFromActivity; under any other host they stay 0.0,
     * and both request builders send them either way.
     */
    private double latitude, longitude;
    private LocationInfo location;

    /**
     * Set only by onSuccess from the fbLogin reply; tcAccepted saves this value, so that event is
     * expected after onSuccess has run.
     */
    private UserDetail user;

    public static SignupFrag newInstance() {
        return new SignupFrag();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, matching the unregister in onDestroy, not
        // just while the view exists.
        EventBus.getDefault().register(this);
        AppUtils.setCurrentScreen(activity, "Signup");
        genderOptions = new ArrayList<>();
        genderOptions.add("Male");
        genderOptions.add("Female");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_signup, container, false);
        initViews(view);
        Glide.with(activity).asGif().load(R.drawable.wwmlogo).into(logoImage);
        setupGenderSpinner();
        return view;
    }

    private void setupGenderSpinner() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,
                R.layout.item_spinner_black, genderOptions);
        dataAdapter
                .setDropDownViewResource(R.layout.item_spinner_black);
        genderSpin.setAdapter(dataAdapter);
    }

    @OnClick(R.id.signup_tv)
    public void signupClick(View view) {
        // Only a form that passes every check is sent; buildSignupRequest relies on validateForm
        // having rejected a missing DOB tag, since it casts that tag to long.
        if (validateForm()) {
            registerUser(buildSignupRequest());
        }
    }

    private void fbLogin(SignupRequest signupRequest) {
        // Without the progress overlay the request is not sent at all.
        if (progressFl == null) {
            return;
        }
        // The result arrives in onSuccess / onBadResponse
        enqueueCall(RestClient.getInstance(activity).fbLogin(signupRequest));
    }



    private void registerUser(SignupRequest signupRequest) {
        // Step one of the form route: a 2xx reply stores the Authorization header as the auth
        // token and moves on to fetchProfileAndLogin; any other reply shows the server's error
        // body and hides the overlay.
        RestClient.getInstance(activity).signUp(signupRequest).enqueue(new ContextResponseHandler<Void>() {

            @Override
            public void onSuccess(Response<Void> response) {
                if (response.isSuccessful()) {
                    // The signup reply has no body, so the token comes only from this header.
                    String token = response.headers().get("Authorization");
                    AppPreferences.getInstance(activity).setAuthToken(token);
                    fetchProfileAndLogin();
                } else {
                    AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                    if (progressFl != null) {
                        progressFl.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (progressFl != null) {
                    progressFl.setVisibility(View.GONE);
                    AppUtils.showSomethingWentWrong(activity);
                }
            }

            @Override
            protected void onContextReady(ContextCallback callback) {

            }
        });
        // The overlay is shown after enqueue; Retrofit delivers the callback later on the main
        // thread, so the handlers above can still hide it.
        progressFl.setVisibility(View.VISIBLE);
    }

    private void fetchProfileAndLogin() {
        // Step two: the registration request carries the push token and location, and its reply
        // holds the full user record, which is saved before proceedAfterLogin decides where to go.
        RestClient.getInstance(activity).updateGcmToken(buildRegistrationRequest()).enqueue(new ContextResponseHandler<UserResponse>() {
            @Override
            public void onSuccess(Response<UserResponse> response) {
                if (progressFl != null) {
                    // Hidden before the result is checked, so the overlay goes away for both
                    // success and error replies.
                    progressFl.setVisibility(View.GONE);
                }

                if (response.isSuccessful()) {
                    UserDetail user = response.body().getData();
                    AppPreferences.getInstance(activity).saveUserDetail(user);
                    proceedAfterLogin();
                } else {
                    AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                if (progressFl != null) {
                    AppUtils.showSomethingWentWrong(activity);
                    progressFl.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onContextReady(ContextCallback callback) {

            }
        });
    }

    private RegistrationRequest buildRegistrationRequest() {
        RegistrationRequest registrationRequest = new RegistrationRequest(FirebaseInstanceId.getInstance().getToken());
        // Unlike buildSignupRequest, the place name is sent even without an address; only the
        // country code needs one.
        if (location != null) {
            registrationRequest.setLocation(location.getLocation());
            if (location.getAddress() != null) {
                registrationRequest.setCountryCode(location.getAddress().getCountryCode());
            }
        }
        registrationRequest.setUserLatt(latitude);
        registrationRequest.setUserLang(longitude);
        return registrationRequest;
    }

    private void proceedAfterLogin() {
        // A complete profile goes straight to the main screen; otherwise the user is sent to the
        // screen that gathers the missing fields.
        if (AppUtils.isProfileComplete(activity)) {
            openNavDrawer();
        } else {
            FragmentNavigator.getInstance().showCollectMissingInfo(activity);
        }
    }

    private void openNavDrawer() {
        if (activity != null) {
            // Reads the saved user from preferences rather than a field, so every caller must save
            // the user detail first; with none stored only a toast appears and the screen stays.
            UserDetail userDetail = AppPreferences.getInstance(activity).getUserDetail();
            if (userDetail != null) {
                connectChat(userDetail.getUserId(), userDetail.getFName());
                // Chat login is started before this activity is finished.
                Navigator.startActivityAndFinish(activity, NavDrawerActivity.class);
            } else {
                AppUtils.showToast(activity, "Something went wrong. Please try after some time");
            }
        }
    }

    @OnClick(R.id.dob_cal)
    public void dobCalClick(View view) {
        showDatePicker();
    }

    private boolean validateForm() {
        // Fields are checked top to bottom and the first failure returns, so only one error shows
        // at a time; a name of only spaces fails the trimmed check.
        if (signupNameEt.length() == 0 || TextUtils.isEmpty(signupNameEt.getText().toString().trim())) {
            signupNameEt.setError("Please provide user name");
            signupNameEt.requestFocus();
            return false;
        }

        String email = signupEmailEt.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            signupEmailEt.setError("Email can not be empty");
            signupEmailEt.requestFocus();
            return false;
        }

        // Matched on the trimmed text, which is also what buildSignupRequest sends.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            signupEmailEt.setError("Please enter valid email.");
            signupEmailEt.requestFocus();
            return false;
        }

        // The tag, not the text, proves a date was picked, because only onDateSet sets it.
        if (signupDobTv.length() == 0 || signupDobTv.getTag() == null) {
            signupDobTv.setError("Please provide DOB");
            AppUtils.showToast(activity, "Please provide DOB");
            return false;
        }

        // Only spaces counts as empty here, yet buildSignupRequest sends the password untrimmed.
        if (signupPasswordEt.length() == 0 || TextUtils.isEmpty(signupPasswordEt.getText().toString().trim())) {
            signupPasswordEt.setError("Please provide password");
            signupPasswordEt.requestFocus();
            return false;
        }

        if (!checkbox.isChecked()) {
            AppUtils.showToast(activity, "Please accept Terms and conditions.");
            return false;
        }

        return true;
    }

    public void showDatePicker() {
        // The dialog starts on today's date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so picking 5 March 2000 gives monthOfYear 2 and the
                // text 3/5/2000.
                String selectedDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                // Reuses the outer calendar, so the stored millis keep the current time of day on
                // the chosen date.
                calendar.set(year, monthOfYear, dayOfMonth);
                signupDobTv.setError(null);
                signupDobTv.setText(selectedDate);
                // These millis are what validateForm checks for and buildSignupRequest sends as
                // the DOB.
                signupDobTv.setTag(calendar.getTimeInMillis());
            }
        }, year, month, dayOfMonth);

        pickerDialog.show();
        // The dialog is already showing, so a failure while setting limits is only printed and the
        // dialog stays open without them.
        try {
            // Allow birth dates from 100 to 18 years ago
            Calendar bound = Calendar.getInstance();
            bound.add(Calendar.YEAR, -18);
            DatePicker picker = pickerDialog.getDatePicker();
            picker.setMaxDate(bound.getTimeInMillis());
            // bound is already 18 years back, so 82 more puts the minimum at 100 years ago.
            bound.add(Calendar.YEAR, -82);
            picker.setMinDate(bound.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readLocationFromActivity() {
        // Location is taken only from SplashActivity; under any other host the fields keep their
        // earlier values.
        if (activity instanceof SplashActivity) {
            SplashActivity act = (SplashActivity) activity;
            latitude = act.getLatitude();
            longitude = act.getLongitude();
            location = act.getLocationInfo();
        }

    }

    private SignupRequest buildSignupRequest() {
        // Must run first, because the fields it fills are read below and later by
        // buildRegistrationRequest.
        readLocationFromActivity();

        SignupRequest signupRequest = new SignupRequest();
        signupRequest.setFName(signupNameEt.getText().toString());
        signupRequest.setEmail(signupEmailEt.getText().toString().trim());
        // The tag is the Long set in onDateSet; validateForm has already rejected a null tag.
        signupRequest.setDob((long) signupDobTv.getTag());
        signupRequest.setGender((String) genderSpin.getSelectedItem());
        signupRequest.setPassword(signupPasswordEt.getText().toString());
        signupRequest.setGcmRegistrationId(FirebaseInstanceId.getInstance().getToken());
        signupRequest.setUserLang(longitude);
        signupRequest.setUserLatt(latitude);
        signupRequest.setRefCode(AppPreferences.getInstance(activity).getReferFrom());

        // Country code, place name and postal code are sent only when an address is known.
        if (location != null && location.getAddress() != null) {
            signupRequest.setUserCountry(location.getAddress().getCountryCode());
            signupRequest.setLocation(location.getLocation());
            signupRequest.setPincode(location.getAddress().getPostalCode());
        }

        return signupRequest;
    }

    @Override
    public void onQuery(SignupRequest signupRequest) {
        // Goes through fbLogin, so the reply lands in onSuccess or onBadResponse, not in the
        // form-route handlers.
        fbLogin(signupRequest);
    }

    private void connectChat(long userId, String name) {
        ChatAccounts.login(userId);
    }

    @OnClick(R.id.checkbox_tv)
    public void checkboxTvClick(View view) {
        Navigator.openScreen(activity, "user_aggrement_screen", null);
    }

    /**
     * Fired after the terms dialog accepts; relies on onSuccess having set user first.
     */
    @Subscribe
    public void tcAccepted(TermsAcceptedEvent event) {
        if (progressFl != null) {
            progressFl.setVisibility(View.VISIBLE);
        }

        // Saves the user kept from onSuccess so that openNavDrawer can read it back from
        // preferences.
        AppPreferences.getInstance(activity).saveUserDetail(user);
        openNavDrawer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(Response response) {
        // The base class runs first; only a UserResponse body is handled here, and other bodies
        // are ignored.
        super.onSuccess(response);
        Object body = response.body();
        if (body instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) body;
            String token = response.headers().get("Authorization");
            AppPreferences appPreferences = AppPreferences.getInstance(activity);
            appPreferences.setAuthToken(token);
            this.user = userResponse.getData();
            // A positive DOB sends the user straight in; otherwise the terms dialog is shown, and
            // the user is saved only when TermsAcceptedEvent arrives.
            if (this.user.getDob() > 0) {
                appPreferences.saveUserDetail(this.user);
                openNavDrawer();
            } else {
                // Once state is saved the dialog is not shown, and the user stays unsaved.
                if (!stateSaved) {
                    Navigator.showTcDialog(activity);
                }
            }
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }

    @OnClick(R.id.login_back)
    public void backClick(View view) {
        activity.onBackPressed();
    }
}
