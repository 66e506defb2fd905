/*
 * Shows the session user's profile as an editable form and sends changes back through the REST
 * client. onCreate takes the user from SessionState, and onCreateView inflates the layout,
 * registers the relation listener and then calls populateForm, which fills the fields and keeps
 * interest flags and the birth date as view tags. On update, validateInput checks the form, then
 * buildProfileRequest reads those tags and the radio choices back into a ProfileRequest; the
 * onSuccess and onBadResponse overrides here handle the reply. Choosing a picture starts its own
 * upload call, and while it runs the visible imageLoder blocks both updating and picking another
 * image.
 */
package com.veldelia.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.models.ProfileRequest;
import com.veldelia.apis.model.UserTraits;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.helpers.AppHelper;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;
import com.veldelia.view.RoundedImageView;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileFragNew extends MediaPickerFragment {
    public static final String TAG = ProfileFragNew.class.getName();

    private final String screenName = "profile";

    /**
     * Profile being edited: read from SessionState in onCreate and replaced by the user returned
     * from a picture upload, so populateForm and buildProfileRequest assume it is not null.
     */
    private UserDetail user;

    @BindView(R.id.about_et)
    EditText abtEt;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.user_img)
    RoundedImageView userImg;

    @BindView(R.id.profession_radio_gp)
    RadioGroup professionRadioGp;

    @BindView(R.id.radio_gp)
    RadioGroup radioGp;

    @BindView(R.id.referral_tv)
    TextView referralTv;

    @BindView(R.id.email_et)
    EditText emailEt;

    @BindView(R.id.dob_et)
    EditText dobEt;

    @BindView(R.id.gender_et)
    EditText genderEt;
    @BindView(R.id.interest_1_tv)
    TextView interest1Tv;
    @BindView(R.id.interest_2_tv)
    TextView interest2Tv;
    @BindView(R.id.interest_3_tv)
    TextView interest3Tv;
    @BindView(R.id.interest_4_tv)
    TextView interest4Tv;

    @BindView(R.id.input_layout_profession)
    TextInputLayout inputLayoutProfession;

    @BindView(R.id.profession_et)
    EditText professionEt;

    @BindView(R.id.image_loder)
    ProgressBar imageLoder;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.date_radio_gp)
    RadioGroup dateRdGp;

    @BindView(R.id.serius_rel_radio)
    RadioButton seriousRelRd;

    @BindView(R.id.student_radio)
    RadioButton studentRd;

    @BindView(R.id.working_radio)
    RadioButton workingRd;

    @BindView(R.id.hook_up_radio)
    RadioButton hookUpRd;

    @BindView(R.id.non_working_radio)
    RadioButton nonWorkingRd;

    @BindView(R.id.networking_radio)
    RadioButton networkingRd;

    @BindView(R.id.uncertain_radio)
    RadioButton uncertainRd;

    @BindView(R.id.business_radio)
    RadioButton businessRd;
    @BindView(R.id.date_radio)
    RadioButton dateRd;
    @BindView(R.id.friendship_radio)
    RadioButton friendshipRd;


    /**
     * Resolved once in onCreate; primaryColor marks a selected interest and blackColor an
     * unselected one.
     */
    private int primaryColor;
    private int blackColor;

    public static ProfileFragNew newInstance() {
        ProfileFragNew fragment = new ProfileFragNew();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "Profile");
        primaryColor =  ContextCompat.getColor(activity, R.color.colorPrimary);
        blackColor =  ContextCompat.getColor(activity, R.color.black);

        user = SessionState.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_profile_new, container, false);
        initViews(view);

        setupRelationListener();
        populateForm();
        // isFocusable tells whether a field can take focus, not whether it has it, so abtEt is
        // used whenever it is focusable and nameEt only when abtEt is not; returning false lets
        // the ScrollView still scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (abtEt == null) {
                    return false;
                } else if (abtEt.isFocusable()) {
                    AppUtils.hideKeyboard(activity, abtEt);
                } else if (nameEt.isFocusable()) {
                    AppUtils.hideKeyboard(activity, nameEt);
                }
                return false;
            }
        });

        return view;
    }

    private void setupRelationListener() {
        // Registered before populateForm runs so that filling the form from the profile
        // also sets dateRdGp visibility.
        radioGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's checked id again instead of using checkedId; the two hold the
                // same button here.
                boolean isDateChecked = radioGp.getCheckedRadioButtonId() == R.id.date_radio;
                if (isDateChecked) {
                    dateRdGp.setVisibility(View.VISIBLE);
                    // Choosing Date resets the sub-choice to serious every time, so a stored
                    // hook-up or uncertain must be checked after dateRd, as populateForm does.
                    dateRdGp.check(R.id.serius_rel_radio);//Set DEfault as Serious relation
                } else {
                    dateRdGp.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Turns the stored numeric codes back into radio selections and view tags; buildProfileRequest
     * reverses the same mapping, so both must change together.
     */
    private void populateForm() {
        loadProfileImage();
        nameEt.setText(user.getFName());
        abtEt.setText(user.getAboutUser());
        referralTv.setText(user.getReferalCode());

        // A known email is locked against editing; an empty one stays editable.
        if (!TextUtils.isEmpty(user.getEmail())) {
            emailEt.setFocusableInTouchMode(false);
            emailEt.setFocusable(false);
            emailEt.setCursorVisible(false);
            emailEt.setText(user.getEmail());
        }

        // The raw millisecond value goes in the tag because buildProfileRequest casts dobEt's tag
        // to long, so the tag must be set even when dob is 0.
        long dob = user.getDob();
        dobEt.setText(AppUtils.formatDay(dob));
        dobEt.setTag(dob);

        // A positive birth date locks the field; 0 or less leaves it open for the date picker.
        if (dob > 0) {
            dobEt.setFocusable(false);
            dobEt.setCursorVisible(false);
            dobEt.setEnabled(false);
            dobEt.setText(AppUtils.formatDay(dob));
            dobEt.setTag(dob);
        }

        // An empty gender or "Male" in any letter case shows Male; any other value shows Female.
        if (TextUtils.isEmpty(user.getGender()) || user.getGender().equalsIgnoreCase("Male")) {
            genderEt.setText("Male");
        } else {
            genderEt.setText("Female");
        }

        // The text was just set to Male or Female, so this block always runs: the field is
        // disabled and its drop-down icon removed.
        if(genderEt.length() > 0) {
            genderEt.setFocusableInTouchMode(false);
            genderEt.setEnabled(false);
            genderEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Tags hold Boolean flags; with no traits they stay null, and setInterestState below turns
        // null into false.
        UserTraits userTraits = user.getUserIntrests();
        if (userTraits != null) {
            interest1Tv.setTag(userTraits.isWine());
            interest2Tv.setTag(userTraits.isFlower());
            interest3Tv.setTag(userTraits.isFragnance());
            interest4Tv.setTag(userTraits.isChocolate());
        }
        setInterestState(interest1Tv, 1);
        setInterestState(interest2Tv, 2);
        setInterestState(interest3Tv, 3);
        setInterestState(interest4Tv, 4);

        // 4 is friendship, 5 business and 6 networking; any other code selects Date, then 1
        // serious, 3 hook-up and the rest uncertain. For example, 3 checks dateRd, whose listener
        // shows dateRdGp and checks serious, and hookUpRd then replaces that default.
        int rlStatus = user.getRlStatus();
        if (rlStatus == 4) {
            friendshipRd.setChecked(true);
        }else if(rlStatus == 5) {
            businessRd.setChecked(true);
        }else if(rlStatus == 6){
            networkingRd.setChecked(true);
        }else {//Its could be any of Serious, hookup or uncertain
            dateRd.setChecked(true);

            if(rlStatus == 1) {
                seriousRelRd.setChecked(true);
            }else if(rlStatus == 3){
                hookUpRd.setChecked(true);
            }else {
                uncertainRd.setChecked(true);
            }
        }

        //Job Category
        int jobStatus = user.getJobStatus();
        String jobDescription = user.getJobDescription();
        // 1 is student and 2 working, each showing the description field with its own hint; any
        // other code, such as 0, shows non-working with the field hidden, and buildProfileRequest
        // then sends it as 3.
        if (jobStatus == 1) {
            studentRd.setChecked(true);
            inputLayoutProfession.setVisibility(View.VISIBLE);
            professionEt.setText(jobDescription);
            inputLayoutProfession.setHint("What do you Study?");
        } else if (jobStatus == 2) {
            workingRd.setChecked(true);
            inputLayoutProfession.setVisibility(View.VISIBLE);
            professionEt.setText(jobDescription);
            inputLayoutProfession.setHint("What is your Profession?");
        }else {
            nonWorkingRd.setChecked(true);
            inputLayoutProfession.setVisibility(View.GONE);
        }


        // Registered only after the form is filled, because this listener clears professionEt;
        // attaching it earlier would wipe the loaded description when the job radio is set.
        professionRadioGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Non-working only hides the field, so earlier text stays in professionEt and is
                // still sent by buildProfileRequest.
                if(checkedId == R.id.non_working_radio) {
                    inputLayoutProfession.setVisibility(View.GONE);
                }else {
                    inputLayoutProfession.setVisibility(View.VISIBLE);
                    professionEt.setText("");
                    if(checkedId == R.id.student_radio) {
                        inputLayoutProfession.setHint("What do you Study?");
                    }else if(checkedId == R.id.business_radio){
                        inputLayoutProfession.setHint("What is your Business??");
                    }else {//Working
                        inputLayoutProfession.setHint("What is your Profession?");
                    }
                }
            }
        });
    }

    private void loadProfileImage() {
        AppUtils.loadProfileImage(activity, user.getProfilePic(), userImg, R.drawable.default_user);
    }

    @OnClick(R.id.referral_tv)
    public void referralClick() {
        // The toast is shown only when the clipboard service is available.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = android.content.ClipData.newPlainText("Referral", user.getReferalCode());

        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            AppUtils.showToast(activity, "Copied to Clipboard");
        }
    }


    @OnClick(R.id.dob_et)
    public void dobClick(View v) {
        AppHelper.showDatePicker(activity, dobEt);
    }

    @OnClick(R.id.interest_1_tv)
    public void interest1Click(View v) {
        toggleInterest(interest1Tv, 1);
    }

    @OnClick(R.id.interest_2_tv)
    public void interest2Click(View v) {
        toggleInterest(interest2Tv, 2);
    }

    @OnClick(R.id.interest_3_tv)
    public void interest3Click(View v) {
        toggleInterest(interest3Tv, 3);
    }

    @OnClick(R.id.interest_4_tv)
    public void interest4Click(View v) {
        toggleInterest(interest4Tv, 4);
    }

    @OnClick(R.id.gender_et)
    public void genderClick(View v) {
        showGenderMenu();
    }


    /**
     * Flips an interest's Boolean tag, counting a null tag as off so the first tap turns it on,
     * then swaps its text color and top icon. Positions 1 to 3 pick wine, bouquet and fragrance; 4
     * or any other value falls through to chocolate.
     */
    private void toggleInterest(TextView tv, int position) {
        if (tv.getTag() == null || !(boolean) tv.getTag()) {
            tv.setTag(true);
            tv.setTextColor(primaryColor);
            int drawableResId = R.drawable.chocolate_yellow;
            if (position == 1) {
                drawableResId = R.drawable.wine_yellow;
            } else if (position == 2) {
                drawableResId = R.drawable.bouquet_yellow;
            } else if (position == 3) {
                drawableResId = R.drawable.fragrance_yellow;
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
        } else {
            tv.setTag(false);
            tv.setTextColor(blackColor);
            int drawableResId = R.drawable.chocolate_black;
            if (position == 1) {
                drawableResId = R.drawable.wine_black;
            } else if (position == 2) {
                drawableResId = R.drawable.bouquet_black;
            } else if (position == 3) {
                drawableResId = R.drawable.fragrance_black;
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
        }
    }

    /**
     * Draws the state already in the tag and rewrites the tag as a plain true or false, so the
     * Boolean casts in buildProfileRequest never meet null.
     */
    private void setInterestState(TextView tv, int position) {
        if (tv.getTag() != null && (boolean) tv.getTag()) {
            tv.setTag(true);
            tv.setTextColor(primaryColor);
            int drawableResId = R.drawable.chocolate_yellow;
            if (position == 1) {
                drawableResId = R.drawable.wine_yellow;
            } else if (position == 2) {
                drawableResId = R.drawable.bouquet_yellow;
            } else if (position == 3) {
                drawableResId = R.drawable.fragrance_yellow;
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
        } else {
            tv.setTag(false);
            tv.setTextColor(blackColor);
            int drawableResId = R.drawable.chocolate_black;
            if (position == 1) {
                drawableResId = R.drawable.wine_black;
            } else if (position == 2) {
                drawableResId = R.drawable.bouquet_black;
            } else if (position == 3) {
                drawableResId = R.drawable.fragrance_black;
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
        }
    }


    @OnClick(R.id.update_tv)
    public void updateClick(View v) {
        // A visible progress bar means a picture upload is still running, so the update waits for
        // it.
        if (imageLoder.getVisibility() == View.VISIBLE) {
            AppUtils.showToast(activity, "Please wait.");
            return;
        }

        if(validateInput()) {
            RestClient service = RestClient.getInstance(activity);
            // The result comes back through the onSuccess or onBadResponse overrides below.
            enqueueCall(service.updateProfile(buildProfileRequest()));

        }

    }

    //Process user data
    private ProfileRequest buildProfileRequest() {
        // The user's own UserTraits object is changed in place; a new one is made only when the
        // user has none.
        UserTraits traits = user.getUserIntrests();
        if (traits == null) {
            traits = new UserTraits();
        }
        // These casts rely on setInterestState having stored true or false in every tag.
        traits.setWine((Boolean) interest1Tv.getTag());
        traits.setFlower((Boolean) interest2Tv.getTag());
        traits.setFragnance((Boolean) interest3Tv.getTag());
        traits.setChocolate((Boolean) interest4Tv.getTag());

        //Process Relation Status
        int rlStatus = 2;
        // When Date is chosen, the sub-group decides the code. Date with hook-up gives 3; Date
        // with uncertain matches no branch and keeps the default 2, which populateForm shows as
        // uncertain again.
        int rdStatusId = radioGp.getCheckedRadioButtonId();
        if (rdStatusId == R.id.date_radio) rdStatusId = dateRdGp.getCheckedRadioButtonId();
        if(rdStatusId == R.id.serius_rel_radio) {
            rlStatus = 1;
        }else if(rdStatusId == R.id.hook_up_radio){
            rlStatus = 3;
        }else if(rdStatusId == R.id.networking_radio){
            rlStatus = 6;
        }else if(rdStatusId == R.id.business_radio){
            rlStatus = 5;
        }else if(rdStatusId == R.id.friendship_radio){
            rlStatus = 4;
        }

        //Process Job Status
        int jobStatus = 3;
        // Any choice other than student or working, including non-working, is sent as 3.
        int professionStatusId = professionRadioGp.getCheckedRadioButtonId();
        if(professionStatusId == R.id.student_radio) {
            jobStatus = 1;
        }else if(professionStatusId == R.id.working_radio){
            jobStatus = 2;
        }

        // Name and about text are trimmed, while gender, email and profession are sent as typed;
        // profession is sent even when its field is hidden.
        ProfileRequest request = new ProfileRequest((long) dobEt.getTag(),
                nameEt.getText().toString().trim(), genderEt.getText().toString(), abtEt.getText().toString().trim(),
                 traits,
                emailEt.getText().toString(),
                rlStatus, jobStatus, professionEt.getText().toString());
        return request;
    }

    private void showGenderMenu() {
        // The popup is anchored to the gender field; any menu item, known or not, is reported as
        // handled.
        PopupMenu popup = new PopupMenu(activity, genderEt);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.gender, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.male) {
                    genderEt.setText("Male");
                    return true;
                } else if (id == R.id.female) {
                    genderEt.setText("Female");
                    return true;
                }
                return true;
            }
        });
        popup.show();

    }

    /**
     * Checks run in order and stop at the first failure. The email is checked only when it is not
     * empty, the name and about text must have non-space characters, and a profession is required
     * only while its field is visible.
     */
    private boolean validateInput() {
        String email = emailEt.getText().toString().trim();
        if(!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEt.setError("Please enter valid email.");
            emailEt.requestFocus();
            return false;
        }

        if (nameEt.getText().toString().trim().length() == 0) {
            AppUtils.showToast(activity, "Please provide Name");
            return false;
        } else if (abtEt.getText().toString().trim().length() == 0) {
            AppUtils.showToast(activity, "Please provide something About you");
            return false;
        } else if (inputLayoutProfession.getVisibility() == View.VISIBLE && professionEt.getText().toString().trim().length() == 0) {
            AppUtils.showToast(activity, "Please provide your Professional description.");
            return false;
        }

        return true;
    }

    @OnClick(R.id.user_img)
    public void imgClick(View v) {
        // Shares the progress-bar lock with updateClick, so only one picture upload runs at a
        // time.
        if (imageLoder.getVisibility() == View.VISIBLE) {
            AppUtils.showToast(activity, "Please wait image is uploading..");
        } else {
            selectImage();
        }
    }

    /**
     * Uploads the chosen file on its own call instead of through enqueueCall. The progress bar is
     * hidden on every result; on success the returned user replaces the field, the app is
     * notified, the picture reloads and the user is saved to preferences.
     */
    @Override
    public void onFileSelected(File file, String tag) {
        RestClient service = RestClient.getInstance(activity);
        if (imageLoder != null) imageLoder.setVisibility(View.VISIBLE);
        service.uploadProfilePic(file).enqueue(new ContextResponseHandler<UserResponse>() {
            @Override
            protected void onContextReady(ContextCallback context) {

            }

            @Override
            public void onSuccess(Response<UserResponse> response) {
                if (imageLoder != null) imageLoder.setVisibility(View.GONE);
                if(response.isSuccessful()) {
                    UserResponse data = response.body();
                    AppPreferences prefs = AppPreferences.getInstance(activity);
                    if (data != null) {
                        AppUtils.showToast(activity, data.getMessage());
                        // From here on buildProfileRequest works on the returned user and its
                        // traits.
                        user = data.getData();
                        WhoWinkApp.getInstance().onUserUpdated();
                        if (imageLoder != null) imageLoder.setVisibility(View.GONE);
                        loadProfileImage();
                        prefs.saveUserDetail(user);
                    }
                }else {
                    // A response outside the success range shows the server's error instead of a
                    // toast.
                    AppUtils.showErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                if (imageLoder != null) imageLoder.setVisibility(View.GONE);
                AppUtils.showToast(activity, "Something went wrong;");
            }
        });
    }

    /**
     * Acts only when the body is a UserResponse: it copies the album from the session user onto
     * the returned user, saves that user's birth date and the whole user, shows the server message
     * and leaves the screen.
     */
    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object result = response.body();
        if (result instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) result;
            UserDetail updatedUser = userResponse.getData();

            AppPreferences prefs = AppPreferences.getInstance(activity);
            updatedUser.setAlbum(SessionState.getCurrentUser().getAlbum());
            SessionState.setBirthdate(updatedUser.getDob());
            prefs.saveUserDetail(updatedUser);
            AppUtils.showToast(activity, userResponse.getMessage());
            activity.onBackPressed();
        }
    }

    /**
     * Runs the inherited handling first, then shows the server's error for the failed update.
     */
    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        AppUtils.showErrorResponse(response);
    }
}
