/*
 * Lets the user view and change notification settings: sound, vibration, distress alerts, showing
 * on the map, muting winks and stopping winks. Switch states come from locally stored settings and
 * the session user, and onCreate also fetches the distress list if none is stored. Pressing update
 * saves the local switches and posts the profile request. On a user reply it stores the new
 * profile, reloads winkables, notifies listeners and closes the screen. The listeners are attached
 * in onCreateView, before populateSwitches runs in onViewCreated, so setting the initial states
 * also passes through them.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.PoliceResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.models.SearchPreferences;
import com.veldelia.events.SettingsChangedEvent;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.ToggleCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.SessionState;
import com.veldelia.helpers.WinkableLoader;
import com.veldelia.models.LocalSettings;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsNotiFrag extends BaseFragment {

    public static final String TAG = SettingsNotiFrag.class.getName();

    @BindView(R.id.sound_switch) Switch soundSwitch;
    @BindView(R.id.vibration_switch) Switch vibrationSwitch;
    @BindView(R.id.distress_switch) Switch distressSwitch;
    @BindView(R.id.shome_me_on_map_switch) Switch locSwitch;
    @BindView(R.id.mute_wink_switch) Switch muteWinkSwitch;
    @BindView(R.id.no_more_wink_switch) Switch noWinkSwitch;
    @BindView(R.id.no_wink_desc) TextView noWinkDesc;

    /**
     * The session user, read in onCreate. populateSwitches and buildUpdateRequest read its fields,
     * and onSuccess does not reassign it.
     */
    private UserDetail userSettings;

    /**
     * Turning distress on while no distress entries are stored (null body, null list or empty
     * list) opens a dialog whose answer comes back through distressCallback. Turning it off does
     * nothing here.
     */
    CompoundButton.OnCheckedChangeListener distressListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AppPreferences appPreferences = AppPreferences.getInstance(activity);
                PoliceResponse policeResponse = appPreferences.getDistressBody();
                if (policeResponse == null || policeResponse.getList() == null || policeResponse.getList().size() == 0) {
                    Navigator.showDistressNotAvailDialog(activity, distressCallback);
                }
            }
        }
    };

    CompoundButton.OnCheckedChangeListener noWinkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    };

    /**
     * Free users (getIsPaid() == 0) cannot keep mute on: the switch is flipped back and a toast is
     * shown. The setChecked(false) call runs this listener again with isChecked false, which
     * passes through.
     */
    CompoundButton.OnCheckedChangeListener muteWinkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked && userSettings.getIsPaid() == 0) {
                muteWinkSwitch.setChecked(false);
                AppUtils.showToast(activity, "Feature Available only for Pro Users");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "Settings Notification");
        AppUtils.setCurrentScreen(activity, "Settings");
        AppPreferences appPreferences = AppPreferences.getInstance(activity);
        userSettings = SessionState.getCurrentUser();

        // Only a null stored body triggers the fetch; a stored body with an empty list does not.
        // The result is only cached, so switches already drawn are not changed by it.
        if (appPreferences.getDistressBody() == null) {
            fetchDistress();
        }
    }

    public static SettingsNotiFrag newInstance() {
        return new SettingsNotiFrag();
    }

    /**
     * Copies the dialog's answer onto the distress switch. Setting the switch runs
     * distressListener again.
     */
    private ToggleCallback distressCallback = new ToggleCallback() {
        @Override
        public void onToggle(boolean isOn) {
            if (!isOn) {
                distressSwitch.setChecked(false);
            } else {
                distressSwitch.setChecked(true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting_noti, container, false);
        initViews(view);
        // Attached before onViewCreated fills the switches, so populateSwitches' setChecked calls
        // already reach these listeners.
        distressSwitch.setOnCheckedChangeListener(distressListener);
        noWinkSwitch.setOnCheckedChangeListener(noWinkListener);
        muteWinkSwitch.setOnCheckedChangeListener(muteWinkListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateSwitches();
    }

    /**
     * Stores distress as off when no distress entries are stored, so the switch never shows on
     * without a list. Sound and vibration are inverted because they are stored as off flags.
     * Show-on-map counts as on only when the user's value is 1.
     */
    private void populateSwitches() {
        AppPreferences appPreferences = AppPreferences.getInstance(activity);
        LocalSettings localSettings = appPreferences.getLocalSettings();
        PoliceResponse policeResponse = appPreferences.getDistressBody();

        if (policeResponse == null || policeResponse.getList() == null || policeResponse.getList().size() == 0) {
            if (localSettings.isDistressOn()) {
                localSettings.setDistressOn(false);
                appPreferences.saveLocalSettings(localSettings);
            }
        }

        soundSwitch.setChecked(!localSettings.isSoundOff());
        vibrationSwitch.setChecked(!localSettings.isVibrationOff());
        noWinkSwitch.setChecked(userSettings.isNoMoreWink());
        distressSwitch.setChecked(localSettings.isDistressOn());
        locSwitch.setChecked(userSettings.getShowOnMap() == 1);
        // This setChecked runs muteWinkListener: a free user whose stored mute flag is on sees the
        // switch turned off and the toast.
        muteWinkSwitch.setChecked(localSettings.isMuteWink());

    }

    /**
     * Saves local switches to preferences right away, then sends the profile fields to the server;
     * the reply arrives in onSuccess or onBadResponse.
     */
    @OnClick(R.id.update_tv)
    public void updateClick(View view) {
        progressFl.setVisibility(View.VISIBLE);
        // Starts from the stored LocalSettings, so a field not set here (the bubble flag) keeps its
        // stored value.
        LocalSettings localSettings = AppPreferences.getInstance(activity).getLocalSettings();
        localSettings.setSoundOff(!soundSwitch.isChecked());
        localSettings.setVibrationOff(!vibrationSwitch.isChecked());
        localSettings.setMuteWink(muteWinkSwitch.isChecked());

        // Distress is stored on only when the switch is on and a non-empty distress list exists;
        // otherwise it is stored off. Only a change of it resets the bubble flag.
        boolean distressOn = false;
        // Example: switch on and a stored list of three entries gives true; switch on and an empty
        // or missing list leaves false, which is what gets stored.
        if (distressSwitch.isChecked()) {
            AppPreferences appPreferences = AppPreferences.getInstance(activity);
            PoliceResponse policeResponse = appPreferences.getDistressBody();
            if (policeResponse != null && policeResponse.getList() != null && policeResponse.getList().size() > 0) {
                distressOn = distressSwitch.isChecked();
            }
        }
        if (localSettings.isDistressOn() != distressOn) localSettings.setDistressOn(distressOn);

        AppPreferences.getInstance(activity).saveLocalSettings(localSettings);
        // The event is posted here only when distress ends up on; a successful server reply posts
        // it again in onSuccess.
        if (distressOn) EventBus.getDefault().post(new SettingsChangedEvent());
        // Local settings are already saved before this request, so a failed request leaves them
        // changed while the profile fields are not updated.
        enqueueCall(RestClient.getInstance(activity).updateSetting(buildUpdateRequest()));
    }

    /**
     * Copies every field from the session user except no-more-wink and show-on-map, which come
     * from the switches; show-on-map is sent as 1 when checked and 0 otherwise.
     */
    private SearchPreferences buildUpdateRequest() {
        return new SearchPreferences(userSettings.getMaxAge(), userSettings.getMinAge(),
                userSettings.isInterestedinMale(), userSettings.isInterestedinFemale(),
                userSettings.getSearchDistance(), userSettings.getKmMile(),
                noWinkSwitch.isChecked(), userSettings.getLookingFor(),
                userSettings.isHideMe(), userSettings.getJobLookingFor(), locSwitch.isChecked() ? 1 : 0);
    }

    /**
     * Caches the distress body only for a successful reply. Failures and unsuccessful replies are
     * dropped, so the body stays null and the next onCreate tries again.
     */
    private void fetchDistress() {
        RestClient.getInstance(activity).getDistress().
                enqueue(new ContextResponseHandler<PoliceResponse>() {
                    @Override
                    protected void onContextReady(ContextCallback contextCallback) {

                    }

                    @Override
                    public void onSuccess(Response<PoliceResponse> response) {
                        if (response.isSuccessful()) {
                            AppPreferences.getInstance(activity).saveDistressBody(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<PoliceResponse> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object data = response.body();
        // Only a UserResponse body is handled; other reply types stop after the base handling.
        if (data instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) data;
            UserDetail profile = userResponse.getData();
            AppPreferences appPreferences = AppPreferences.getInstance(activity);
            UserDetail currentUser = SessionState.getCurrentUser();
            // Album and interests are taken from the current session user, replacing whatever the
            // reply holds, before the profile is saved.
            profile.setAlbum(currentUser.getAlbum());
            profile.setUserIntrests(currentUser.getUserIntrests());
            appPreferences.saveUserDetail(profile);
            WhoWinkApp.getInstance().onUserUpdated();
            WinkableLoader.loadWinkables(activity,  true);
            AppUtils.showToast(activity, userResponse.getMessage());
            EventBus.getDefault().post(new SettingsChangedEvent());
            // Leaves the screen only after the profile is saved and the listeners are notified.
            activity.onBackPressed();
        }

    }


    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // Unsuccessful replies to the update are shown to the user; the local settings saved in
        // updateClick stay as they are.
        AppUtils.showErrorResponse(response);
    }


}
