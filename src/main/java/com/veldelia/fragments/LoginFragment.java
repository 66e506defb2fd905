/*
 * Shows a login form and a signup form on one screen, flips between them with an animation, and
 * sends the account requests behind them. Login and email signup each store the Authorization
 * header as the auth token. They then send the push token and location through updateGcmToken,
 * save the returned user, log into chat and open NavDrawerActivity. Forgot-password and
 * Facebook-derived signups go through the base class's enqueueCall and come back in onSuccess,
 * where the body type picks the branch. Location fields are copied from SplashActivity by
 * loadLocation and read when requests are built. The default EventBus registration spans onCreate
 * to onDestroy, so tcAccepted can finish a signup after the terms dialog.
 */
package com.veldelia.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.bumptech.glide.Glide;
import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.activities.SplashActivity;
import com.veldelia.animation.FlipAnimation;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.models.LoginRequest;
import com.veldelia.apis.models.RegistrationRequest;
import com.veldelia.apis.models.SignupRequest;
import com.veldelia.models.LocationInfo;
import com.veldelia.events.TermsAcceptedEvent;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.QueryCallback;
import com.veldelia.chat.ChatAccounts;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements QueryCallback so the hosting activity's Facebook flow, which receives this fragment,
 * can hand a SignupRequest back through onQuery.
 */
public class LoginFragment extends BaseFragment implements QueryCallback {
    public static final String TAG = LoginFragment.class.getName();

    @BindView(R.id.login_ll)
    LinearLayout loginLl;
    @BindView(R.id.login_email_et)
    EditText loginEmailEt;
    @BindView(R.id.login_password_et)
    EditText loginPasswordEt;
    @BindView(R.id.fb_tv)
    TextView fbTv;
    @BindView(R.id.signup_ll)
    LinearLayout signupLl;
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
    @BindView(R.id.signup_location_tv)
    TextView signupLocTv;
    @BindView(R.id.signup_tv)
    TextView signupTv;
    @BindView(R.id.signup_login_tv)
    TextView signupLoginTv;
    @BindView(R.id.main_ll)
    RelativeLayout mainLl;
    @BindView(R.id.logo_wink_image)
    ImageView logoImage;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    /**
     * Copied from SplashActivity by loadLocation; they stay 0, 0 and null until then, and both
     * request builders send whatever they hold.
     */
    private double latitude, longitude;
    /**
     * Set by onSuccess from a UserResponse and saved later by tcAccepted when that profile had no
     * date of birth.
     */
    private UserDetail user;
    private LocationInfo location;
    /**
     * Rendered into signupLoginTv by toggleLoginSignup, so the bold tag shows the action word in
     * bold.
     */
    private String loginPromptHtml, signupPromptHtml;
    /**
     * The list order is the spinner order, and buildSignupRequest sends the selected string
     * unchanged.
     */
    private ArrayList<String> genders;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than with the view keeps tcAccepted subscribed for the
        // fragment's whole life, until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        AppUtils.setCurrentScreen(activity, "Login");
        loginPromptHtml = "Already Chat User? <b>Login</b>";
        signupPromptHtml = "You don't have account? <b>Sign Up</b>";

        // Filled here because onCreate runs before onCreateView, where setupGenderSpinner reads
        // this list.
        genders = new ArrayList<>();
        genders.add("Male");
        genders.add("Female");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_login, container, false);
        initViews(v);

        // Glide loads the logo drawable as an animated GIF.
        Glide.with(activity).asGif().load(R.drawable.wwmlogo).into(logoImage);

        setupGenderSpinner();
        return v;
    }

    private void setupGenderSpinner() {
        // The same row layout serves both the closed spinner and its drop-down rows.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner_black, genders);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_black);
        genderSpin.setAdapter(spinnerArrayAdapter);
    }

    @OnClick(R.id.login_forget_tv)
    public void forgetClick(View v) {
        // The OTP request goes through enqueueCall, so its BaseResponse arrives in onSuccess,
        // which opens the forgot-password dialog.
        if (validateForgotEmail()) {
            enqueueCall(RestClient.getInstance(activity).sendOtp(loginEmailEt.getText().toString().trim()));
        }
    }

    /**
     * Checks emptiness first, then the email pattern; on either failure the field gets an error
     * and focus, and false stops the caller.
     */
    private boolean validateForgotEmail() {
        String email = loginEmailEt.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            loginEmailEt.setError("Please Provide Email");
            loginEmailEt.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            loginEmailEt.setError("Please enter valid email.");
            loginEmailEt.requestFocus();
            return false;
        }
        return true;
    }

    @OnClick(R.id.login_tv)
    public void loginClick(View v) {
        if (validateLogin()) {
            RestClient.getInstance(activity).login(buildLoginRequest()).enqueue(new ContextResponseHandler<Void>() {
                @Override
                protected void onContextReady(ContextCallback context) {

                }

                @Override
                public void onSuccess(Response<Void> response) {
                    // The body is Void, so the token comes only from the Authorization header;
                    // fetchUserProfile then keeps the overlay up until its own callback ends the
                    // chain.
                    if (response.isSuccessful()) {
                        String authToken = response.headers().get("Authorization");
                        AppPreferences appPrefs = AppPreferences.getInstance(activity);
                        appPrefs.setAuthToken(authToken);
                        fetchUserProfile();
                    } else {
                        // This path sends nothing further, so the overlay is hidden here.
                        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                        if (progressFl != null) {
                            progressFl.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // The error message is shown only while progressFl still exists, that is,
                    // while the view is present.
                    if (progressFl != null) {
                        progressFl.setVisibility(View.GONE);
                        AppUtils.showSomethingWentWrong(activity);
                    }
                }
            });
            // The overlay appears once the request is queued and is hidden by whichever callback
            // ends the chain.
            progressFl.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.fb_tv)
    public void fbClick(View v) {
        // Facebook login runs only when SplashActivity hosts the fragment; it receives this
        // fragment as the callback and the text of the login password field.
        if (getActivity() instanceof SplashActivity) {
            ((SplashActivity) getActivity()).startFacebookLogin(this, loginPasswordEt.getText().toString());
        } else {
            AppUtils.showToast(getActivity(), "Please start Splash Activity");
        }
    }

    @OnClick(R.id.signup_tv)
    public void signupClick(View v) {
        if (validateSignup()) {
            SignupRequest request = buildSignupRequest();
            postSignup(request);
        }
    }

    /**
     * Sends a Facebook-derived signup through the fbLogin endpoint. Its response arrives in
     * onSuccess as a UserResponse. If the view is gone, nothing is sent.
     */
    private void submitSignup(SignupRequest request) {
        if (progressFl == null) {
            return;
        }
        enqueueCall(RestClient.getInstance(activity).fbLogin(request));
    }

    /**
     * Same two-step chain as loginClick, but using the signUp endpoint: store the header token on
     * success, then call fetchUserProfile.
     */
    private void postSignup(SignupRequest signupRequest) {
        RestClient.getInstance(activity).signUp(signupRequest).enqueue(new ContextResponseHandler<Void>() {
            @Override
            protected void onContextReady(ContextCallback context) {

            }

            @Override
            public void onSuccess(Response<Void> response) {
                if (response.isSuccessful()) {
                    String authToken = response.headers().get("Authorization");
                    AppPreferences appPrefs = AppPreferences.getInstance(activity);
                    appPrefs.setAuthToken(authToken);
                    fetchUserProfile();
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
        });
        progressFl.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only after an auth token has just been stored; it sends the push token and location,
     * and the response carries the user profile.
     */
    private void fetchUserProfile() {
        RestClient.getInstance(activity).updateGcmToken(buildRegistrationRequest()).enqueue(new ContextResponseHandler<UserResponse>() {
            @Override
            protected void onContextReady(ContextCallback context) {

            }

            @Override
            public void onSuccess(Response<UserResponse> response) {
                // The overlay is hidden on any response, before the success check, so both
                // branches leave it hidden.
                if (progressFl != null) {
                    progressFl.setVisibility(View.GONE);
                }

                if (response.isSuccessful()) {
                    UserDetail user = response.body().getData();
                    AppPreferences.getInstance(activity).saveUserDetail(user);
                    // openHomeIfLoggedIn reads back the user that was just saved to preferences.
                    openHomeIfLoggedIn();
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
        });
    }

    /**
     * Country code is added only when the location has an address, while coordinates are always
     * set, as 0 and 0 if loadLocation never ran.
     */
    private RegistrationRequest buildRegistrationRequest() {
        RegistrationRequest registrationRequest = new RegistrationRequest(FirebaseInstanceId.getInstance().getToken());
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

    /**
     * Reads the user from preferences rather than taking it as a parameter, so the network path
     * and tcAccepted share it; a null user gives a toast and stays on this screen.
     */
    private void openHomeIfLoggedIn() {
        if (activity != null) {
            UserDetail userObject = AppPreferences.getInstance(activity).getUserDetail();
            if (userObject != null) {
                // Chat login happens before startActivityAndFinish replaces this activity with the
                // home one.
                startChat(userObject.getUserId(), userObject.getFName());
                Navigator.startActivityAndFinish(activity, NavDrawerActivity.class);
            } else {
                AppUtils.showToast(activity, "Something went wrong. Please try after some time");
            }
        }
    }

    @OnClick(R.id.dob_cal)
    public void dobCalClick(View v) {
        showDobPicker();
    }

    @OnClick(R.id.signup_login_tv)
    public void signupLoginClick(View v) {
        toggleLoginSignup();
    }

    @OnClick(R.id.loc_img)
    public void locClick(View v) {
        loadLocation();
    }

    private void toggleLoginSignup() {
        // The branch below reads loginLl visibility right after the flip starts. When the login
        // form is visible, the prompt switches to Login and location is loaded for the signup
        // form; otherwise swapViews runs first if loginLl is GONE.
        final FlipAnimation flipAnimation = new FlipAnimation(loginLl, signupLl);

        mainLl.startAnimation(flipAnimation);
        if (loginLl.getVisibility() == View.VISIBLE) {
            signupLoginTv.setText(Html.fromHtml(loginPromptHtml));
            loadLocation();
        } else {
            if (loginLl.getVisibility() == View.GONE) {
                flipAnimation.swapViews();
            }
            signupLoginTv.setText(Html.fromHtml(signupPromptHtml));
        }
    }


    /**
     * Stops at the first failing check, in order: name, email, date of birth, password, terms
     * checkbox.
     */
    private boolean validateSignup() {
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
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            signupEmailEt.setError("Please enter valid email.");
            signupEmailEt.requestFocus();
            return false;
        }
        // The date is taken from the tag, not the text, so only a date chosen in showDobPicker
        // passes; a toast is added because this field is not focused.
        if (signupDobTv.length() == 0 || signupDobTv.getTag() == null) {
            signupDobTv.setError("Please provide date of birth");
            AppUtils.showToast(activity, "Please provide DOB");
            return false;
        }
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

    /**
     * A whitespace-only password is rejected, although buildLoginRequest sends the untrimmed
     * password text.
     */
    private boolean validateLogin() {
        String email = loginEmailEt.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            loginEmailEt.setError("Email can not be empty");
            loginEmailEt.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            loginEmailEt.setError("Please enter valid email.");
            loginEmailEt.requestFocus();
            return false;
        }
        if (loginPasswordEt.length() == 0 || TextUtils.isEmpty(loginPasswordEt.getText().toString().trim())) {
            loginPasswordEt.setError("Please provide password");
            loginPasswordEt.requestFocus();
            return false;
        }
        return true;
    }

    public void showDobPicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 15 March 1990 arrives as 1990, 2, 15 and is shown
                // as "3/15/1990".
                String date = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;
                calendar.set(year, monthOfYear, dayOfMonth);
                signupDobTv.setError(null);
                signupDobTv.setText(date);
                // The calendar began at the current time and only its date was changed, so the tag
                // holds epoch millis for the chosen day at the current time of day, stored as a
                // Long.
                signupDobTv.setTag(calendar.getTimeInMillis());
            }
        }, year, month, day);
        dialog.show();
        // Limits are applied after show(); if setting them throws, the stack trace is printed and
        // the dialog stays open without limits.
        try {
            // Allow only birth dates between 100 and 18 years ago.
            Calendar bound = Calendar.getInstance();
            bound.add(Calendar.YEAR, -18);
            DatePicker datePicker = dialog.getDatePicker();
            datePicker.setMaxDate(bound.getTimeInMillis());
            // The same calendar already moved back 18 years, so a further 82 puts the minimum 100
            // years before today.
            bound.add(Calendar.YEAR, -82);
            datePicker.setMinDate(bound.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a SplashActivity host supplies location; under any other host the fields keep their
     * earlier values. The local variable shadows the activity field.
     */
    private void loadLocation() {
        if (activity instanceof SplashActivity) {
            SplashActivity activity = (SplashActivity) this.activity;
            latitude = activity.getLatitude();
            longitude = activity.getLongitude();
            location = activity.getLocationInfo();
            // Shows empty text when no location info is available.
            signupLocTv.setText(location == null ? "" : location.getLocation());
        }
    }

    /**
     * Name and password are sent untrimmed and the email trimmed. The DOB cast relies on the Long
     * tag that validateSignup requires. Country, location text and postal code are sent only when
     * an address exists.
     */
    private SignupRequest buildSignupRequest() {
        SignupRequest signupRequest = new SignupRequest();
        signupRequest.setFName(signupNameEt.getText().toString());
        signupRequest.setEmail(signupEmailEt.getText().toString().trim());
        signupRequest.setDob((Long) signupDobTv.getTag());
        signupRequest.setGender((String) genderSpin.getSelectedItem());
        signupRequest.setPassword(signupPasswordEt.getText().toString());
        signupRequest.setGcmRegistrationId(FirebaseInstanceId.getInstance().getToken());
        signupRequest.setUserLang(longitude);
        signupRequest.setUserLatt(latitude);
        if (location != null) {
            if (location.getAddress() != null) {
                signupRequest.setUserCountry(location.getAddress().getCountryCode());
                signupRequest.setLocation(location.getLocation());
                signupRequest.setPincode(location.getAddress().getPostalCode());
            }
        }
        return signupRequest;
    }

    private LoginRequest buildLoginRequest() {
        // The login request itself takes only email, password and token; this refresh fills the
        // location fields that fetchUserProfile sends afterwards.
        loadLocation();
        String gcmToken = WhoWinkApp.getInstance().getGcmToken();
        LoginRequest loginRequest = new LoginRequest(loginEmailEt.getText().toString().trim(), loginPasswordEt.getText().toString(), gcmToken);
        return loginRequest;
    }

    /**
     * Entry point for the Facebook flow, which hands back a prepared SignupRequest.
     */
    @Override
    public void onQuery(SignupRequest request) {
        submitSignup(request);
    }

    private void startChat(long userId, String userName) {
        // Only userId is passed to ChatAccounts.login.
        ChatAccounts.login(userId);
    }

    @OnClick(R.id.checkbox_tv)
    public void checkboxTvClick(View v) {
        // Opens the agreement screen by its name, with no extra arguments.
        Navigator.openScreen(activity, "user_aggrement_screen", null);
    }


    /**
     * Fired after the terms dialog is accepted. It saves the user kept by onSuccess, which is
     * still null if no Facebook response has arrived.
     */
    @Subscribe
    public void tcAccepted(TermsAcceptedEvent event) {
        if (progressFl != null) {
            progressFl.setVisibility(View.VISIBLE);
        }
        AppPreferences.getInstance(activity).saveUserDetail(user);
        openHomeIfLoggedIn();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives responses queued through enqueueCall. UserResponse is tested first, so if it is
     * also a BaseResponse it still takes the first branch.
     */
    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object body = response.body();
        if (body instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) body;
            // The token is stored from the header before the date-of-birth check, so it is kept
            // even when the user is not yet saved.
            String authToken = response.headers().get("Authorization");
            AppPreferences prefs = AppPreferences.getInstance(activity);
            prefs.setAuthToken(authToken);
            user = userResponse.getData();
            // A profile without a date of birth still has to accept the terms first.
            if (user.getDob() > 0) {
                prefs.saveUserDetail(user);
                openHomeIfLoggedIn();
            } else if (!stateSaved) {
                Navigator.showTcDialog(activity);
            }
        } else if (body instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) body;
            if (response.isSuccessful()) {
                AppUtils.showToast(activity, baseResponse.getMessage());
                // After the OTP is sent, the forgot-password dialog opens with the same trimmed email.
                Navigator.showForgotPasswordDialog(activity, loginEmailEt.getText().toString().trim());
            } else {
                AppUtils.showErrorBody(response.errorBody(), response.raw().message());
            }
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // After the base handling, the server's error body or HTTP message is shown for a
        // non-successful response.
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }
}
