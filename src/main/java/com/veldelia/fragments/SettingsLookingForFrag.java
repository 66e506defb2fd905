/*
 * Shows and edits the current user's search preferences: wanted genders, an age range,
 * relationship types, profession types and, for female users, a hide option. onCreate takes the
 * user from SessionState; onCreateView inflates the layout and attaches the date listener;
 * onViewCreated then fills every widget from that user. The man and woman views keep their
 * selected state as a Boolean view tag, which ensureGenderSelected keeps from being false on both.
 * Update validates the checkboxes, builds a SearchPreferences with comma-separated codes and sends
 * it; a UserResponse reply is saved as the new user and the screen is closed.
 */
package com.veldelia.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.models.SearchPreferences;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;
import com.veldelia.helpers.WinkableLoader;
import com.veldelia.view.RangeSeekBar;

import retrofit2.Response;

public class SettingsLookingForFrag extends BaseFragment {
    public static final String TAG = "com.veldelia.fragments.SettingsLookingForFrag";

    @BindView(R.id.man_tv)
    TextView manTv;

    @BindView(R.id.women_tv)
    TextView womenTv;

    @BindView(R.id.serius_rel_cb)
    CheckBox seriousRelCb;

    @BindView(R.id.hook_up_cb)
    CheckBox hookUpCb;

    @BindView(R.id.uncertain_cb)
    CheckBox uncertainCb;

    @BindView(R.id.age_tv)
    TextView ageTv;

    @BindView(R.id.seekbar_age)
    RangeSeekBar seekbarAge;

    @BindView(R.id.version_tv)
    TextView versionTv;

    @BindView(R.id.hide_heading)
    TextView hideHeadingTv;

    @BindView(R.id.hide_ll)
    View hideLl;

    @BindView(R.id.hide_switch)
    Switch hideSwitch;

    @BindView(R.id.student_cb)
    CheckBox studentCb;

    @BindView(R.id.working_cb)
    CheckBox workingCb;

    @BindView(R.id.not_working_cb)
    CheckBox notWorkingCb;

    @BindView(R.id.date_cb)
    CheckBox dateCb;

    @BindView(R.id.date_ll)
    View dateLl;

    @BindView(R.id.friendship_cb)
    CheckBox friendshipCb;

    @BindView(R.id.business_cb)
    CheckBox businessCb;

    @BindView(R.id.networking_cb)
    CheckBox networkingCb;


    /**
     * User taken from SessionState in onCreate; it supplies the starting values for populateFields
     * and also every field of the request that this screen does not edit.
     */
    private UserDetail userSettings;

    public static SettingsLookingForFrag newInstance() {
        return new SettingsLookingForFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity ,"Settings Looking For");
        userSettings = SessionState.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting_looking_for, container, false);
        initViews(view);
        // The listener is in place before populateFields runs in onViewCreated, so when
        // populateFields checks dateCb and that changes its state, setDateSubOptions first checks
        // all three sub-options before the per-code checks that follow overwrite them.
        setupDateListener();
        setActivityTitle("Settings");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateFields();
    }

    private void setupDateListener() {
        dateCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setDateSubOptions(isChecked);
            }
        });
    }

    /**
     * Checking date shows the sub-option row and checks all three sub-options; unchecking hides
     * the row and clears all three, so a hidden row never carries checked codes.
     */
    private void setDateSubOptions(boolean isChecked) {
        if (isChecked) {
            dateLl.setVisibility(View.VISIBLE);
        } else {
            dateLl.setVisibility(View.GONE);
        }
        seriousRelCb.setChecked(isChecked);
        hookUpCb.setChecked(isChecked);
        uncertainCb.setChecked(isChecked);
    }

    private void populateFields() {
        // Keeps ageTv in step with the bar while the user drags either thumb.
        seekbarAge.setOnRangeSeekBarChangeListener(rangeListener);

        int minAge = userSettings.getMinAge();
        int maxAge = userSettings.getMaxAge();
        // The label and the bar share a 70 cap: min 18 and max 75 show "18 - 70+" and put the
        // bar's max thumb at 70, while max 45 shows "18 - 45".
        ageTv.setText(minAge + " - " + ((maxAge < 70) ? maxAge : "70+"));

        seekbarAge.setSelectedMinValue(minAge);
        seekbarAge.setSelectedMaxValue(maxAge >= 70 ? 70 : maxAge);

        boolean enableMen = false;
        boolean enableWomen = false;
        // With neither flag set both calls below get false, yet one gender still ends up selected:
        // setManSelected(false) makes ensureGenderSelected select women, then
        // setWomenSelected(false) finds both false and selects men, so men is shown as selected.
        if (userSettings.isInterestedinMale() && userSettings.isInterestedinFemale()) {
            enableMen = true;
            enableWomen = true;
        } else if (userSettings.isInterestedinMale()) {
            enableMen = true;
            enableWomen = false;
        } else if (userSettings.isInterestedinFemale()) {
            enableMen = false;
            enableWomen = true;
        }
        setManSelected(enableMen);
        setWomenSelected(enableWomen);

        //set version name
        try {
            // The version label uses the installed package's versionName; if the package lookup
            // fails, the label is hidden instead.
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            versionTv.setText("Version - "+info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionTv.setVisibility(View.GONE);
        }

        //set date type
        String dateType = userSettings.getLookingFor();
        if (dateType != null) {
            if (dateType.contains("1") || dateType.contains("2") || dateType.contains("3")) {
                dateCb.setChecked(true);

                if (dateType.contains("1")) {
                    seriousRelCb.setChecked(true);
                }else {
                    seriousRelCb.setChecked(false);
                }

                if (dateType.contains("2")) {
                    uncertainCb.setChecked(true);
                }else {
                    uncertainCb.setChecked(false);
                }

                if (dateType.contains("3")) {
                    hookUpCb.setChecked(true);
                }else {
                    hookUpCb.setChecked(false);
                }
            }


            // Codes 4 to 6 are read whether or not date was checked, so friendship, business and
            // networking can be set alongside or without date.
            if (dateType.contains("4")) {
                friendshipCb.setChecked(true);
            }else {
                friendshipCb.setChecked(false);
            }

            if (dateType.contains("5")) {
                businessCb.setChecked(true);
            }else {
                businessCb.setChecked(false);
            }

            if (dateType.contains("6")) {
                networkingCb.setChecked(true);
            }else {
                networkingCb.setChecked(false);
            }
        }

        // Same single-character matching for profession: 1 is student, 2 working, 3 not working,
        // so "2" checks only working; null leaves all three unchanged.
        String profession = userSettings.getJobLookingFor();
        if (profession != null) {
            if (profession.contains("1")) {
                studentCb.setChecked(true);
            } else {
                studentCb.setChecked(false);
            }

            if (profession.contains("2")) {
                workingCb.setChecked(true);
            } else {
                workingCb.setChecked(false);
            }

            if (profession.contains("3")) {
                notWorkingCb.setChecked(true);
            } else {
                notWorkingCb.setChecked(false);
            }
        }

        // The hide row is shown only for a female session; for others it stays as laid out, but
        // hideSwitch.isChecked() is still sent in the request.
        if (SessionState.isFemale()) {
            hideHeadingTv.setVisibility(View.VISIBLE);
            hideLl.setVisibility(View.VISIBLE);
            hideSwitch.setChecked(userSettings.isHideMe());
        }
    }

    /**
     * Created as a field initializer, so it already exists when populateFields hands it to the
     * bar.
     */
    RangeSeekBar.RangeChangeListener<Integer> rangeListener = new RangeSeekBar.RangeChangeListener<Integer>() {
        @Override
        public void onRangeChanged(RangeSeekBar rangeSeekBar, Integer minValue, Integer maxValue) {
            updateAgeText();
        }
    };

    private void updateAgeText() {
        // Uses the same rule as populateFields: a max below 70 is shown as a number and 70 as
        // "70+".
        int maxAge = (Integer) seekbarAge.getSelectedMaxValue();
        ageTv.setText(
                seekbarAge.getSelectedMinValue() + " - " + ((maxAge < 70) ? maxAge : "70+"));
    }

    @OnClick(R.id.man_tv)
    public void manClick(View view) {
        // The tag is unboxed directly, which relies on populateFields having set it in
        // onViewCreated before the user can click; the new state then passes through
        // ensureGenderSelected.
        setManSelected(!(boolean)manTv.getTag());
    }

    @OnClick(R.id.women_tv)
    public void womenClick(View view) {
        setWomenSelected(!(boolean)womenTv.getTag());
    }

    @OnClick(R.id.update_tv)
    public void updateClick(View view) {
        // Nothing is sent when validation fails; the failing rule has already shown its toast.
        if (!validateSelections()) {
            return;
        }
        RestClient client = RestClient.getInstance(activity);
        enqueueCall(client.updateSetting(buildUpdateRequest()));
    }

    /**
     * Checked in order, and the first broken rule shows its toast and returns false: date checked
     * needs one of its three sub-options; date unchecked needs friendship, business or networking;
     * and at least one profession must be checked. Date checked with a sub-option but no other
     * type passes the second rule.
     */
    private boolean validateSelections() {
        if (dateCb.isChecked() && !seriousRelCb.isChecked() && !hookUpCb.isChecked() &&
                !uncertainCb.isChecked()) {
            AppUtils.showToast(activity, "Please choose Date Relationship Type ");
            return false;
        }
        if (!dateCb.isChecked() && !businessCb.isChecked() && !friendshipCb.isChecked() &&
                !networkingCb.isChecked()) {
            AppUtils.showToast(activity, "Please choose Relationship Type ");
            return false;
        }
        if (!studentCb.isChecked() && !workingCb.isChecked() && !notWorkingCb.isChecked()) {
            AppUtils.showToast(activity, "Please choose Profession for");
            return false;
        }
        return true;
    }

    /**
     * Selection is kept in three places that must agree: the view's selected state, its colour and
     * icon, and the Boolean tag read by clicks and buildUpdateRequest.
     */
    private void setManSelected(boolean selected) {
        if (selected) {
            manTv.setSelected(true);
            manTv.setTextColor(Color.WHITE);
            manTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_maleactive, 0, 0, 0);
        } else {
            manTv.setSelected(false);
            manTv.setTextColor(Color.BLACK);
            manTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_maledeactive, 0, 0, 0);
        }
        manTv.setTag(selected);
        // true marks the call as coming from the man side, so if both are now off the women view
        // is selected instead.
        ensureGenderSelected(true);
    }

    private void setWomenSelected(boolean selected) {
        if (selected) {
            womenTv.setSelected(true);
            womenTv.setTextColor(Color.WHITE);
            womenTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_fmactive, 0, 0, 0);
        } else {
            womenTv.setSelected(false);
            womenTv.setTextColor(Color.BLACK);
            womenTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_fmdeacive, 0, 0, 0);
        }
        womenTv.setTag(selected);
        ensureGenderSelected(false);
    }

    /**
     * A null tag counts as not selected, which is the case before the first setter call. The
     * recursion stops after one level because the setter it calls selects a view, so the nested
     * check finds one selected and does nothing.
     */
    private void ensureGenderSelected(boolean fromMale) {
        boolean isMaleSel = (manTv.getTag() != null) ? (boolean) manTv.getTag() : false;
        boolean isFemaleSel = (womenTv.getTag() != null) ? (boolean) womenTv.getTag() : false;
        if (!isMaleSel && !isFemaleSel) {
            if (fromMale) {
                setWomenSelected(true);
            } else {
                setManSelected(true);
            }
        }
    }

    /**
     * After validateSelections passes, both code strings are non-empty: a checked date has a
     * sub-option, and an unchecked date needs one of friendship, business or networking. Checked
     * codes are joined in the order 2,1,3,4,5,6, so serious, uncertain and business give "2,1,5".
     */
    private SearchPreferences buildUpdateRequest() {
        SearchPreferences request;

        int maxAge = (Integer) seekbarAge.getSelectedMaxValue();
        String relationships = "";
        if (uncertainCb.isChecked()) {
            // Adding the int 2 to a String appends the text "2".
            relationships = relationships + 2;
        }
        if (seriousRelCb.isChecked()) {
            if (!TextUtils.isEmpty(relationships)) {
                relationships = relationships + ",";
            }
            relationships = relationships + "1";
        }
        if (hookUpCb.isChecked()) {
            if (!TextUtils.isEmpty(relationships)) {
                relationships = relationships + ",";
            }
            relationships = relationships + "3";
        }

        if (friendshipCb.isChecked()) {
            if (!TextUtils.isEmpty(relationships)) {
                relationships = relationships + ",";
            }
            relationships = relationships + "4";
        }
        if (businessCb.isChecked()) {
            if (!TextUtils.isEmpty(relationships)) {
                relationships = relationships + ",";
            }
            relationships = relationships + "5";
        }

        if (networkingCb.isChecked()) {
            if (!TextUtils.isEmpty(relationships)) {
                relationships = relationships + ",";
            }
            relationships = relationships + "6";
        }

        // Professions are joined in order 1,2,3; student and not working give "1,3".
        String profession = "";
        if (studentCb.isChecked()) {
            profession = profession + "1";
        }
        if (workingCb.isChecked()) {
            if (!TextUtils.isEmpty(profession)) {
                profession = profession + ",";
            }
            profession = profession + "2";
        }
        if (notWorkingCb.isChecked()) {
            if (!TextUtils.isEmpty(profession)) {
                profession = profession + ",";
            }
            profession = profession + "3";
        }


        // A max at the 70 end of the bar is sent as 100, so "70+" means no upper limit. Distance
        // and the other settings are taken from the stored user, not from this screen.
        request = new SearchPreferences(
                (maxAge < 70) ? maxAge : 100,
                (Integer) seekbarAge.getSelectedMinValue(),
                (Boolean) manTv.getTag(),
                (Boolean) womenTv.getTag(),
                userSettings.getSearchDistance(),
                userSettings.getKmMile(),
                userSettings.isNoMoreWink(),
                relationships,
                hideSwitch.isChecked(),
                profession,
                userSettings.getShowOnMap());
        return request;
    }

    @Override
    public void onSuccess(Response response) {
        // The base class handles the response first; only a UserResponse body is processed further
        // here.
        super.onSuccess(response);
        Object body = response.body();
        if (body instanceof UserResponse) {
            UserResponse userResponse = (UserResponse)body;
            UserDetail userProfile = userResponse.getData();
            AppPreferences appPreferences = AppPreferences.getInstance(activity);
            UserDetail currentSession = SessionState.getCurrentUser();
            // The saved user keeps the session's album and interests instead of any the response
            // carries for them.
            userProfile.setAlbum(currentSession.getAlbum());
            userProfile.setUserIntrests(currentSession.getUserIntrests());
            // After saving, the app is told the user changed and winkables are reloaded with true;
            // then the server message is shown and a back press leaves the screen.
            appPreferences.saveUserDetail(userProfile);
            WhoWinkApp.getInstance().onUserUpdated();
            WinkableLoader.loadWinkables(activity, true);
            AppUtils.showToast(activity, userResponse.getMessage());
            activity.onBackPressed();
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // Error replies are handled by the base class first and then shown through AppUtils.
        AppUtils.showErrorResponse(response);
    }
}
