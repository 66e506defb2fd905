/*
 * Login screen that offers email and password login, a password-reset OTP request, and sign-in
 * through Twitter, Google and a social flow that SplashActivity runs. Email login makes two
 * chained calls with their own handlers: login, which yields an auth token, and then
 * updateGcmToken, which yields the profile. onSuccess tells replies to the other requests apart by
 * body type. A UserResponse is treated as a finished login and a BaseResponse as the OTP reply.
 * Each login stores the token and a UserDetail in AppPreferences and then calls proceedAfterLogin.
 * The user field is kept so that a TermsAcceptedEvent from the EventBus can resume that last step.
 */
package com.veldelia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.activities.SplashActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.models.LoginRequest;
import com.veldelia.apis.models.RegistrationRequest;
import com.veldelia.apis.models.SignupRequest;
import com.veldelia.apis.models.TokenLoginRequest;
import com.veldelia.apis.models.TwitterSignupRequest;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.models.LocationInfo;
import com.veldelia.events.TermsAcceptedEvent;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.QueryCallback;
import com.veldelia.chat.ChatAccounts;
import com.veldelia.helpers.AppHelper;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.SessionState;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class LoginFragNew extends BaseFragment implements QueryCallback {

    public static final String TAG = LoginFragNew.class.getName();

    /**
     * These bound view fields are package-private so LoginFragNew_ViewBinding can assign them. Its
     * unbind sets them back to null, which is why onSuccess reads a null loginEmailEt as "view
     * gone".
     */
    @BindView(R.id.login_ll)
    LinearLayout loginLl;

    @BindView(R.id.social_ll)
    LinearLayout socialLl;

    @BindView(R.id.login_email_et)
    EditText loginEmailEt;

    @BindView(R.id.login_password_et)
    EditText loginPasswordEt;

    private FirebaseAuth firebaseAuth;
    /**
     * Stays null until the first Google click, when initGoogleSignIn builds it.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Passed to startActivityForResult for the Google intent. onActivityResult compares against it
     * to separate Google results from everything it forwards to the Twitter client.
     */
    private int googleSignInRequestCode = 7;

    /**
     * Created once in onCreate and reused both to start authorization and to receive the forwarded
     * activity results that complete it.
     */
    private TwitterAuthClient twitterAuthHandler;

    /**
     * Filled only by readSplashData when the host is SplashActivity. Otherwise location stays
     * null, the coordinates stay 0.0, and buildRegistrationRequest sends those values.
     */
    private LocationInfo location;
    private double latitude, longitude;

    public static LoginFragNew newInstance() {
        return new LoginFragNew();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionState.initTwitter(activity);

        AppHelper.trackScreenView("login_screen");

        // Paired with the unregister in onDestroy. register needs at least one public @Subscribe
        // method, here tcAccepted.
        EventBus.getDefault().register(this);

        AppUtils.setCurrentScreen(activity, "Login");

        twitterAuthHandler = new TwitterAuthClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_login_new, container, false);

        initViews(view);
        return view;
    }

    /**
     * On success it passes the session in result.data on to the email request. A failed or
     * cancelled authorization shows nothing and leaves the screen as it was.
     */
    com.twitter.sdk.android.core.Callback<TwitterSession> twitterCallback = new com.twitter.sdk.android.core.Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            TwitterSession tSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
            TwitterAuthToken authSession = tSession.getAuthToken();
            String accessToken = authSession.token;
            String secret = authSession.secret;
            requestTwitterEmail(activity, result.data);
        }

        @Override
        public void failure(TwitterException exception) {

        }
    };

    /**
     * Uses a separate TwitterAuthClient just for the email lookup. On success the email and the
     * session's user id start the server login, and the email is also toasted. On failure only the
     * exception message is shown.
     */
    private void requestTwitterEmail(final Context context, final TwitterSession session) {
        TwitterAuthClient client = new TwitterAuthClient();
        client.requestEmail(session, new com.twitter.sdk.android.core.Callback<String>() {
            @Override
            public void success(Result<String> result) {

                loginWithTwitterSession(result.data, session.getUserId());
                Toast.makeText(context, result.data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(TwitterException exception) {
                Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Queues a TwitterSignupRequest built from the Twitter user id, the email, the stored
     * refer-from value and the app's GCM token.
     */
    private void loginWithTwitterSession(String email, long id) {
        RestClient restClient = RestClient.getInstance(activity);
        String deviceToken = WhoWinkApp.getInstance().getGcmToken();
        enqueueCall(restClient.postTwitterData(new TwitterSignupRequest(id, email, AppPreferences.getInstance(activity).getReferFrom(), deviceToken)));
    }

    /**
     * Builds a client that asks for an ID token for the server client id, two extra scopes, email
     * and profile.
     */
    private void initGoogleSignIn() {
        firebaseAuth = FirebaseAuth.getInstance();
        Scope scope = new Scope("https://www.googleapis.com/auth/user.birthday.read");
        Scope scope2 = new Scope("https://www.googleapis.com/auth/plus.me");
        String clientId = getString(R.string.google_server_client_id_prod);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestScopes(scope, scope2)
                .requestEmail()
                .requestProfile()
                .build();

        googleSignInClient = GoogleSignIn.getClient(activity, gso);
        // Signing out right after creation clears any account remembered from earlier, so the
        // sign-in intent offers account choice again.
        googleSignInClient.signOut();
    }

    // Ends an authorization still in progress in the Twitter client so a new one can start.
    private void endTwitterAuthorize() {
        try {
            // Reads the client's private authState field by reflection and invokes its
            // endAuthorize method. If the field or method is absent or inaccessible, the failure
            // is only logged, and twitterClick still goes on to call authorize.
            Field field = twitterAuthHandler.getClass()
                    .getDeclaredField("authState");
            field.setAccessible(true);
            Object authState = field.get(twitterAuthHandler);
            Method method = authState
                    .getClass()
                    .getDeclaredMethod("endAuthorize");
            method.invoke(authState);
        } catch (NoSuchFieldException | SecurityException | InvocationTargetException
                | NoSuchMethodException | IllegalAccessException exception) {
            Log.e("",
                    "Couldn't end authorize in progress.", exception);
        }
    }


    @OnClick(R.id.login_forget_tv)
    public void forgetClick(final View view) {
        if (validateEmail()) {
            enqueueCall(RestClient.getInstance(activity).sendOtp(loginEmailEt.getText().toString().trim()));
        }
    }

    @OnClick(R.id.twitter_login)
    public void twitterClick(final View view) {
        endTwitterAuthorize();
        if (twitterAuthHandler != null && twitterCallback != null) {
            twitterAuthHandler.authorize(activity, twitterCallback);
        }
    }

    @OnClick(R.id.google_login)
    public void googleClick(final View view) {
        if (googleSignInClient == null) {
            initGoogleSignIn();
        } else {
            googleSignInClient.signOut();
        }
        if (googleSignInClient != null) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, googleSignInRequestCode);
        }
    }

    @OnClick(R.id.simple_login)
    public void simpleLoginClick(final View view) {
        toggleLoginVisibility(false);
    }


    @OnClick(R.id.back_arrow)
    public void backClick(final View view) {
        toggleLoginVisibility(true);
    }

    /**
     * Always keeps exactly one pane visible. INVISIBLE rather than GONE leaves the hidden pane's
     * space in the layout.
     */
    private void toggleLoginVisibility(final boolean showSocial) {
        if (showSocial) {
            loginLl.setVisibility(View.INVISIBLE);
            socialLl.setVisibility(View.VISIBLE);
        } else {
            loginLl.setVisibility(View.VISIBLE);
            socialLl.setVisibility(View.INVISIBLE);
        }
    }

    private boolean validateEmail() {
        final String email = loginEmailEt.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            loginEmailEt.setError("Please Provide Email");
            loginEmailEt.requestFocus();
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            loginEmailEt.setError("Please enter valid email.");
            loginEmailEt.requestFocus();
            return false;
        }
        return true;
    }


    @OnClick(R.id.login_tv)
    public void loginClick(final View view) {

        if (validateLoginInput()) {

            RestClient.getInstance(activity).login(buildLoginRequest()).enqueue(new ContextResponseHandler<Void>() {
                @Override
                protected void onContextReady(ContextCallback contextCallback) {
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    if (progressFl != null) {
                        progressFl.setVisibility(View.GONE);
                        AppUtils.showSomethingWentWrong(activity);
                    }
                }

                @Override
                public void onSuccess(Response<Void> response) {
                    if (response.isSuccessful()) {
                        String authToken = response.headers().get("Authorization");
                        AppPreferences.getInstance(activity).setAuthToken(authToken);
                        requestProfile();
                    } else {
                        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                        if (progressFl != null) {
                            progressFl.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Shown after enqueue returns. Retrofit runs the callbacks later on the main thread,
            // and they hide the spinner again.
            progressFl.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.fb_tv)
    public void fbClick(final View view) {
        if (getActivity() instanceof SplashActivity) {
            SplashActivity activity = (SplashActivity) getActivity();
            activity.startFacebookLogin(this, loginPasswordEt.getText().toString());
        } else {
            AppUtils.showToast(getActivity(), "Please start Splash Activity");
        }
    }

    private void fbLogin(final SignupRequest requestModel) {
        // A null progressFl means the view is gone, so no request is sent.
        if (this.progressFl == null) return;

        enqueueCall(RestClient.getInstance(activity).fbLogin(requestModel));
    }

    /**
     * Set by requestProfile and onSuccess and read by tcAccepted. While it is null no login has
     * returned a profile yet, and terms events are ignored.
     */
    private UserDetail user;

    /**
     * Second step of email login. It posts FCM token and location data to updateGcmToken and gets
     * the user profile back. The spinner is hidden before the status check, so it clears on both
     * outcomes, and only a 2xx reply saves the user and moves on.
     */
    private void requestProfile() {
        RestClient.getInstance(activity).updateGcmToken(buildRegistrationRequest()).enqueue(new ContextResponseHandler<UserResponse>() {
            @Override
            protected void onContextReady(ContextCallback contextCallback) {
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                if (progressFl != null) {
                    AppUtils.showSomethingWentWrong(activity);
                    progressFl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Response<UserResponse> response) {
                if (progressFl != null) {
                    progressFl.setVisibility(View.GONE);
                }
                if (response.isSuccessful()) {
                    user = response.body().getData();
                    AppPreferences.getInstance(activity).saveUserDetail(user);
                    proceedAfterLogin();
                } else {
                    AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                }
            }
        });
    }

    /**
     * The FCM token comes from FirebaseInstanceId. Location and country code are added only when
     * known. Latitude and longitude are always set, as 0.0 if readSplashData never filled them.
     */
    private RegistrationRequest buildRegistrationRequest() {
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        RegistrationRequest req = new RegistrationRequest(fcmToken);
        if (location != null) {
            req.setLocation(location.getLocation());
            if (location.getAddress() != null) {
                req.setCountryCode(location.getAddress().getCountryCode());
            }
        }
        req.setUserLatt(latitude);
        req.setUserLang(longitude);
        return req;
    }

    @OnClick(R.id.t_c)
    public void termsClick(final View view) {
        Navigator.openScreen(activity, "user_aggrement_screen", null);
    }

    @OnClick(R.id.signup_tv)
    public void signupClick(View view) {
        FragmentNavigator.getInstance().showSignup(activity);
    }

    /**
     * The email checks match validateEmail with a different empty message. The password must be
     * non-blank after trimming: "   " is rejected, and "pw " passes and is sent untrimmed by
     * buildLoginRequest.
     */
    private boolean validateLoginInput() {

        final String email = loginEmailEt.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            loginEmailEt.setError("Email can not be empty");
            loginEmailEt.requestFocus();
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            loginEmailEt.setError("Please enter valid email.");
            loginEmailEt.requestFocus();
            return false;
        }

        if (loginPasswordEt.length() == 0
                || TextUtils.isEmpty(loginPasswordEt.getText().toString().trim())) {
            loginPasswordEt.setError("Please provide password");
            loginPasswordEt.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Needs the UserDetail already saved in AppPreferences. With it, the session is refreshed,
     * chat is logged in with the user id, and NavDrawerActivity replaces this activity. Without
     * it, only a toast appears.
     */
    private void navigateToHome() {
        if (this.activity == null) return;
        UserDetail profile = AppPreferences.getInstance(activity).getUserDetail();
        if (profile != null) {
            SessionState.refreshUser();
            registerChatUser(profile.getUserId(), profile.getFName());
            Navigator.startActivityAndFinish(activity, NavDrawerActivity.class);
        } else {
            AppUtils.showToast(activity, "Something went wrong. Please try after some time");
        }
    }

    private void readSplashData() {
        if (this.activity instanceof SplashActivity) {
            SplashActivity act = (SplashActivity) this.activity;
            latitude = act.getLatitude();
            longitude = act.getLongitude();
            location = act.getLocationInfo();
        }
    }

    /**
     * Calls readSplashData first so the location fields are current when requestProfile later
     * builds the registration request. The email is trimmed and the password is not.
     */
    private LoginRequest buildLoginRequest() {
        readSplashData();
        String fcmToken = WhoWinkApp.getInstance().getGcmToken();
        return new LoginRequest(loginEmailEt.getText().toString().trim(), loginPasswordEt.getText().toString(), fcmToken);
    }


    /**
     * Entry point for the SplashActivity social flow started in fbClick.
     */
    @Override
    public void onQuery(SignupRequest requestModel) {
        fbLogin(requestModel);
    }

    /**
     * Only the user id reaches ChatAccounts; the name is not passed on.
     */
    private void registerChatUser(long userId, String name) {
        ChatAccounts.login(userId);
    }

    @Subscribe
    public void tcAccepted(TermsAcceptedEvent event) {
        if (user == null) return;
        if (progressFl != null) {
            progressFl.setVisibility(View.VISIBLE);
        }
        AppPreferences.getInstance(activity).saveUserDetail(user);
        proceedAfterLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(Response response) {
        // The null check below is needed because unbind nulls the bound fields. Without it, a
        // reply arriving after the view is destroyed would touch views that no longer exist.
        super.onSuccess(response);

        //View Destroyed
        if (loginEmailEt == null) return;

        Object data = response.body();
        // Social logins arrive here. The token is read from the response header, the profile from
        // the body, and both are saved before proceedAfterLogin.
        if (data instanceof UserResponse) {
            UserResponse profile = (UserResponse) data;

            String authToken = response.headers().get("Authorization");

            AppPreferences pref = AppPreferences.getInstance(activity);
            pref.setAuthToken(authToken);

            this.user = profile.getData();
            pref.saveUserDetail(user);

            proceedAfterLogin();
        } else if (data instanceof BaseResponse) {
            BaseResponse rs = (BaseResponse) data;
            if (response.isSuccessful()) {
                AppUtils.showToast(this.activity, rs.getMessage());
                Navigator.showForgotPasswordDialog(activity, loginEmailEt.getText().toString().trim());
            } else {
                AppUtils.showErrorBody(response.errorBody(), response.raw().message());
            }
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == googleSignInRequestCode) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                if(progressFl != null) {
                    progressFl.setVisibility(View.VISIBLE);
                }
                loginWithGoogle(account.getIdToken());
            }
        } else {
            if (twitterAuthHandler != null) {
                twitterAuthHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Queues a TokenLoginRequest built from the Google ID token, the stored refer-from value and
     * the GCM token.
     */
    private void loginWithGoogle(String idToken) {
        RestClient restClient = RestClient.getInstance(activity);
        String deviceToken = WhoWinkApp.getInstance().getGcmToken();
        String referFrom = AppPreferences.getInstance(activity).getReferFrom();
        enqueueCall(restClient.postGoogleData(new TokenLoginRequest(idToken, referFrom, deviceToken)));
    }

    /**
     * Shared final step for every login path. A complete profile goes to the home screen, and an
     * incomplete one goes to the screen that collects the missing fields.
     */
    private void proceedAfterLogin() {
        if (AppUtils.isProfileComplete(activity)) {
            navigateToHome();
        } else {
            FragmentNavigator.getInstance().showCollectMissingInfo(this.activity);
        }
    }
}
