/*
 * Form for the signed-in user's missing profile details: name, email, gender, date of birth, a
 * referral code and a profile picture. onCreate takes the user from SessionState, populateForm
 * prefills and locks known values, and continueClick either sends a profile update through
 * BaseFragment.enqueueCall or goes straight to continueFlow. The update result returns through
 * onSuccess or onBadResponse, while picture uploads go through onFileSelected with their own
 * handler. continueFlow opens NavDrawerActivity only once the profile counts as complete and a
 * picture exists; otherwise it asks for the missing piece.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.activities.SplashActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.models.ProfileRequest;
import com.veldelia.models.LocationInfo;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.chat.ChatAccounts;
import com.veldelia.helpers.AppHelper;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.SessionState;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class CollectMissingInfoFrag extends MediaPickerFragment {

    public static final String TAG = CollectMissingInfoFrag.class.getName();

    @BindView(R.id.user_img)
    ImageView userImg;

    @BindView(R.id.image_loder)
    ProgressBar imageLoder;

    @BindView(R.id.name_input_layout)
    TextInputLayout nameIL;
    @BindView(R.id.name_et)
    EditText nameEt;

    @BindView(R.id.email_input_layout)
    TextInputLayout emailIL;
    @BindView(R.id.email_et)
    EditText emailEt;

    @BindView(R.id.radio_gp)
    RadioGroup radioGp;
    @BindView(R.id.male_radio)
    RadioButton maleRadioBt;
    @BindView(R.id.female_radio)
    RadioButton femaleRadioBt;

    @BindView(R.id.dob_input_layout)
    TextInputLayout dobIL;
    @BindView(R.id.dob_et)
    EditText dobEt;

    @BindView(R.id.ref_et)
    EditText refEt;

    /**
     * Set in onCreate; replaced by the server's copy after a picture upload so loadProfileImage
     * shows the new image.
     */
    private UserDetail userProfile;
    /**
     * Evaluated after populateForm each time the view is built; continueClick clears it when the
     * referral text changed, forcing an update request.
     */
    private boolean detailsComplete;

    public static CollectMissingInfoFrag newInstance() {
        return new CollectMissingInfoFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later reads assume a current user exists; if none does, populateForm fails on a null
        // userProfile.
        userProfile = SessionState.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's own layout attributes are not applied.
        View view = inflater.inflate(R.layout.dialog_collect_missing_info, null);
        initViews(view);
        populateForm();
        detailsComplete = AppUtils.isProfileComplete(activity, false);
        return view;
    }

    private void populateForm() {
        // Skipped inside loadProfileImage when userImg or userProfile is null.
        loadProfileImage();

        String temp;
        temp = userProfile.getFName();
        if (!TextUtils.isEmpty(temp)) {
            nameEt.setText(temp);
            // Known values become non-focusable so they stay visible but cannot be edited.
            nameEt.setFocusable(false);
            nameEt.setCursorVisible(false);
        }

        temp = userProfile.getEmail();
        if (!TextUtils.isEmpty(temp)) {
            emailEt.setText(temp);
            emailEt.setFocusable(false);
            emailEt.setCursorVisible(false);
        }

        temp = userProfile.getGender();
        if (!TextUtils.isEmpty(temp)) {
            // Any non-empty value other than "Male" in any case selects female: "male" checks
            // male_radio, "Other" checks female_radio.
            int id = temp.equalsIgnoreCase("Male") ? R.id.male_radio : R.id.female_radio;
            radioGp.check(id);
            // A disabled group also tells buildProfileRequest to leave gender out.
            radioGp.setEnabled(false);
            maleRadioBt.setEnabled(false);
            femaleRadioBt.setEnabled(false);
        }

        long dob = userProfile.getDob();
        // A dob of 0 or less counts as unknown and leaves the field editable.
        if (dob > 0) {
            dobEt.setFocusable(false);
            dobEt.setCursorVisible(false);
            dobEt.setText(AppUtils.formatDay(dob));
            dobEt.setEnabled(false);
            // The Long tag, not the displayed text, is what validateForm and buildProfileRequest
            // read.
            dobEt.setTag(dob);
        }

        refEt.setText(AppPreferences.getInstance(activity).getReferFrom());

    }

    @OnClick(R.id.dob_et)
    public void dobClick(View view) {
        AppHelper.showDatePicker(activity, dobEt);
    }

    @OnClick(R.id.continueTv)
    public void continueClick(View view) {
        nameIL.setError(null);
        emailIL.setError(null);
        dobIL.setError(null);

        String refFrom = AppPreferences.getInstance(activity).getReferFrom();
        // Compared ignoring case, with a null saved value as "": saved "abc" and typed "ABC" keeps
        // detailsComplete; typed "xyz" clears it.
        if (!refEt.getText().toString().equalsIgnoreCase(refFrom == null ? "" : refFrom)) {
            detailsComplete = false;
        }

        // An update is sent only for an incomplete profile that passes validation; if validation
        // fails, continueFlow(true) still runs and for an incomplete profile reruns validateForm,
        // keeping the first error shown.
        if (!detailsComplete && validateForm()) {
            enqueueCall(RestClient.getInstance(activity).updateProfileNew(buildProfileRequest()));
        } else {
            continueFlow(true);
        }
    }

    @OnClick(R.id.back)
    public void backClick() {
        // Stored user data is cleared before the login screen is shown.
        AppUtils.clearUserData(activity);
        FragmentNavigator.getInstance().showLogin(activity);
    }

    private ProfileRequest buildProfileRequest() {
        ProfileRequest request = new ProfileRequest();
        // Name and email are trimmed; the referral code below is not.
        request.setFName(nameEt.getText().toString().trim());
        request.setEmail(emailEt.getText().toString().trim());

        // Gender is sent only while the group is enabled, that is when the profile had none.
        if (radioGp.isEnabled()) request.setGender(
                radioGp.getCheckedRadioButtonId() == R.id.male_radio ? "Male" : "Female");

        // dob is sent only when the tag holds a Long.
        if (dobEt != null && dobEt.getTag() instanceof Long) {
            request.setDob(((Long) dobEt.getTag()).longValue());
        }

        request.setGcmRegistrationId(WhoWinkApp.getInstance().getGcmToken());

        // Position and location are filled only under SplashActivity; longitude goes to
        // setUserLang and latitude to setUserLatt.
        if (activity instanceof SplashActivity) {
            SplashActivity splash = (SplashActivity) activity;

            request.setUserLang(splash.getLongitude());
            request.setUserLatt(splash.getLatitude());

            LocationInfo locInfo = splash.getLocationInfo();
            // Country and location need both a LocationInfo and its address.
            if (locInfo != null && locInfo.getAddress() != null) {
                request.setUserCountry(locInfo.getAddress().getCountryCode());
                request.setLocation(locInfo.getLocation());
            }
        }

        String refCode = refEt.getText().toString();
        // An empty referral field sends no code.
        if (!TextUtils.isEmpty(refCode)) request.setRefCode(refCode);

        return request;
    }

    /**
     * Checks name, email, gender and then date of birth, stopping at the first failure after
     * marking that field; with unbound views it returns false without checking.
     */
    private boolean validateForm() {
        if (nameEt == null) return false;
        if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
            nameIL.setError("Please provide your Name");
            nameEt.requestFocus();
            return false;
        }

        String email = emailEt.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailIL.setError("Please provide your EmailId");
            emailEt.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailIL.setError("Please provide valid email");
            emailEt.requestFocus();
            return false;
        }

        // -1 is RadioGroup's value when no button is checked.
        if (radioGp.getCheckedRadioButtonId() == -1) {
            AppUtils.showToast(activity, "Please provide your gender");
            return false;
        }

        // The unboxing cast assumes the tag is a Long, which populateForm sets; 0 counts as unset.
        if (dobEt.getTag() == null || (long) dobEt.getTag() == 0) {
            dobIL.setError("Please provide your Date of Birth");
            dobEt.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);

        // Only a UserResponse body is saved and advances the flow; any other body stops after
        // super has hidden progress.
        Object object = response.body();

        if (object instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) object;
            AppPreferences prefs = AppPreferences.getInstance(WhoWinkApp.getInstance());
            // The detail is saved and the app notified before continueFlow re-reads the current
            // user.
            prefs.saveUserDetail(userResponse.getData());
            /*Refresh Session*/
            WhoWinkApp.getInstance().onUserUpdated();

            continueFlow(true);
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // super has already hidden progress and logged out on 401; the generic error is still
        // shown afterwards.
        AppUtils.showSomethingWentWrong(activity);
    }


    private void continueFlow(boolean doNext) {
        // unbind nulls imageLoder, so this stops work that arrives after the view is gone.
        if (imageLoder == null) return;

        // Reads SessionState again rather than userProfile.
        UserDetail user = SessionState.getCurrentUser();
        if (user != null) {
            boolean profileStatus = AppUtils.isProfileComplete(activity, false);
            boolean exists = !TextUtils.isEmpty(user.getProfilePic());

            String refVal = null;

            if (refEt != null) {
                refVal = refEt.getText().toString();
            }
            // doNext is false only after a picture upload: a profile update is sent when the
            // referral field has text, and no navigation happens.
            if (!doNext) {
                if (!TextUtils.isEmpty(refVal)) {
                    enqueueCall(RestClient.getInstance(activity).updateProfileNew(buildProfileRequest()));
                }
            } else {
                // Complete with picture: chat login, start NavDrawerActivity and finish, then
                // refresh the session. Complete without picture: ask for one. Incomplete:
                // validateForm marks the first missing field.
                if (profileStatus && exists) {
                    ChatAccounts.login(user.getUserId());
                    Navigator.startActivityAndFinish(activity, NavDrawerActivity.class);
                    SessionState.refreshUser();
                } else if (profileStatus) {
                    AppUtils.showToast(activity, "Please provide profile picture");
                } else {
                    validateForm();
                }
            }
        } else {
            AppUtils.showToast(activity, "Something went wrong. Please try after some time");
        }
    }

    @Override
    public void onFileSelected(File file, String fileName) {
        // Uploaded with its own handler instead of enqueueCall, so BaseFragment's spinner,
        // loadState and parked-response replay are not involved; imageLoder shows progress
        // instead.
        RestClient client = RestClient.getInstance(activity);
        if (imageLoder != null) imageLoder.setVisibility(View.VISIBLE);
        client.uploadProfilePic(file).enqueue(new ContextResponseHandler<UserResponse>() {
            @Override
            protected void onContextReady(ContextCallback callback) {
            }

            @Override
            public void onSuccess(Response<UserResponse> response) {
                if (response.isSuccessful()) {
                    UserResponse userResponse = response.body();
                    AppPreferences prefs = AppPreferences.getInstance(activity);
                    // A successful response without a body skips straight to the shared cleanup
                    // below.
                    if (userResponse != null) {
                        // The server's detail replaces userProfile before the image reloads and is
                        // saved, then continueFlow(false) may send the referral.
                        userProfile = userResponse.getData();
                        loadProfileImage();
                        prefs.saveUserDetail(userProfile);
                        AppUtils.showToast(activity, "Profile picture uploaded successfully");
                        continueFlow(false);
                    }
                } else {
                    AppUtils.showErrorResponse(response);
                }

                // Runs for both successful and error responses while the view is bound, so a
                // success also shows response.message() after the upload toast.
                if (imageLoder != null) {
                    imageLoder.setVisibility(View.GONE);
                    AppUtils.showToast(activity, response.message());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // On a failed call the loader is hidden if still bound and a generic toast is
                // shown.
                if (imageLoder != null) imageLoder.setVisibility(View.GONE);
                AppUtils.showToast(activity, "Something went wrong;");
            }
        });
    }

    @OnClick(R.id.user_img)
    public void imgClick(View view) {
        // Delegates to the selectImage inherited from MediaPickerFragment.
        selectImage();
    }

    private void loadProfileImage() {
        // Guarded because the upload callback can call this after the view is unbound.
        if (userImg != null && userProfile != null) {
            AppUtils.loadProfileImage(activity, userProfile.getProfilePic(), userImg,
                    R.drawable.default_user);
        }
    }
}
