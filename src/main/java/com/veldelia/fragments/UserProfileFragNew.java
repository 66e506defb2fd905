/*
 * Shows another member's profile, with a media pager, name and age, interests, purpose and
 * profession, and lets the signed-in user wink, send a gift, chat, video call, book a date,
 * report, block or unblock. A factory stores a UserDetail in the arguments. onCreateView either
 * fetches a fuller record for it or binds it straight away, and both paths end in showProfile,
 * which fills the names, the media pager and the detail panel. The wink, about and gift panels
 * share one scroll area that the click handlers toggle, and hideDetails collapses it. Each network
 * action shows progressLl until its callback hides it, and wink and gift balances returned by the
 * server are written to AppPreferences.
 */
package com.veldelia.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.transition.TransitionManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.adapters.ImagePagerAdapter;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.models.GiftRequest;
import com.veldelia.apis.models.WinkRequest;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.GiftBalanceResponse;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.apis.model.UserListResponse;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserTraits;
import com.veldelia.apis.model.WinkBalanceResponse;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.EmptyCallback;
import com.veldelia.callbacks.ResponseHandler;
import com.veldelia.callbacks.StringCallback;
import com.veldelia.chatvideo.CallLauncher;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.PermissionHelper;
import com.veldelia.helpers.SessionState;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Profile screen for a user other than the signed-in one; profileUser is the person shown and
 * currentUser is the person acting.
 */
public class UserProfileFragNew extends BaseFragment{

    /**
     * Fragment tag string; it is the fully qualified class name.
     */
    public static final String TAG = "com.veldelia.fragments.UserProfileFragNew";

    @BindView(R.id.wink_layout)
    View winkLL;
    @BindView(R.id.name_ll)
    View nameLL;
    @BindView(R.id.wink_msg)
    EditText winkMsg;
    @BindView(R.id.wink_img)
    ImageView winkImg;
    @BindView(R.id.video_img)
    ImageView videoImg;
    @BindView(R.id.info_img)
    ImageView infoImg;
    @BindView(R.id.gift_img)
    ImageView giftImg;
    @BindView(R.id.chat_img)
    ImageView chatImg;
    @BindView(R.id.date_img)
    ImageView dateImg;

    @BindView(R.id.about_name_tv)
    TextView aboutNameTv;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.about_me_tv)
    TextView aboutMeTv;
    @BindView(R.id.gift_small_img)
    ImageView giftSmallImg;
    @BindView(R.id.about_me_layout)
    View aboutMeLayout;
    @BindView(R.id.photo_video_ll)
    View photoVideoLl;
    @BindView(R.id.gift_item_ll)
    View giftItemLl;
    @BindView(R.id.gift_send_ll)
    View giftSendLl;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.name_age_tv)
    TextView nameAgeTv;
    @BindView(R.id.purpose_tv)
    TextView purposeTv;
    @BindView(R.id.profection_tv)
    TextView profectionTv;
    @BindView(R.id.below_layout)
    LinearLayout belowLayout;
    @BindView(R.id.scroll_details)
    ScrollView scrollDetails;
    @BindView(R.id.gift_layout)
    View giftLayout;
    @BindView(R.id.selected_gift_tv)
    TextView selectedGiftTv;
    @BindView(R.id.gift_msg)
    EditText giftMsgEt;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.tabDots)
    TabLayout tabDots;
    @BindView(R.id.flower_tv)
    TextView flowerTv;
    @BindView(R.id.fragnance_tv)
    TextView fragnanceTv;
    @BindView(R.id.chocolate_tv)
    TextView chocolateTv;
    @BindView(R.id.wine_tv)
    TextView wineTv;
    @BindView(R.id.photo_tv)
    TextView photoTv;
    @BindView(R.id.video_tv)
    TextView videoTv;

    /**
     * Created in onCreate with one placeholder entry so the pager has an adapter before any
     * profile data exists; populateMedia later replaces its contents.
     */
    private ImagePagerAdapter pagerAdapter;
    /**
     * The user whose profile is shown. It starts as the argument copy, a successful fetch replaces
     * it, and showProfile can set it to null.
     */
    private UserDetail profileUser;
    @BindView(R.id.progress_ll)
    FrameLayout progressLl;
    /**
     * Read from preferences in onCreate; onViewCreated marks the overlay as shown the first time
     * it finds this false.
     */
    private boolean overlayShown = true;
    /**
     * The signed-in user taken from the session; it sends winks and gifts and is the one checked
     * by isProUser.
     */
    private UserDetail currentUser;
    /**
     * Filled by populateMedia with the album entries that have no video path; the photo tab shows
     * these.
     */
    private ArrayList<MediaItem> photoItems;
    /**
     * Filled by populateMedia with the album entries that have a video path; the video tab shows
     * these.
     */
    private ArrayList<MediaItem> videoItems;

    //current me , virtual user

    public static UserProfileFragNew newInstanceFromData(UserProfile allUsersData) {
        // Builds a partial UserDetail from a list entry. Marking it verified makes onCreateView
        // fetch the full record instead of showing only these few fields.
        UserDetail profile = new UserDetail();
        profile.setUserId(allUsersData.getUserId());
        profile.setFName(allUsersData.getFName());
        profile.setProfilePic(allUsersData.getProfilePic());
        profile.setGender(allUsersData.getGender());
        profile.setVerified(true);
        // No birth date comes with the list entry, so one is made from the age: now moved back by
        // that many years, e.g. age 27 gives the current moment 27 years ago.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -allUsersData.getAge());
        profile.setDob(calendar.getTimeInMillis());
        return newInstance(profile);
    }

    /**
     * Wraps the profile in the arguments under "user_data"; onCreateView reads it back with the
     * same key.
     */
    public static UserProfileFragNew newInstance(UserDetail profile) {
        UserProfileFragNew userProfileFrag = new UserProfileFragNew();
        Bundle args = new Bundle();
        args.putParcelable("user_data", profile);
        userProfileFrag.setArguments(args);
        return userProfileFrag;
    }

    /**
     * Handed to CallLauncher by startVideoCall to hide the overlay it showed; the null check skips
     * the update when the view is no longer bound.
     */
    private EmptyCallback progressCallback = new EmptyCallback() {
        @Override
        public void onEvent() {
            if (progressLl != null) {
                progressLl.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the screen name through AppUtils before any views exist.
        AppUtils.setCurrentScreen(activity, "User Profile");
        AppPreferences instance = AppPreferences.getInstance(activity);
        currentUser = SessionState.getCurrentUser();
        pagerAdapter = new ImagePagerAdapter(activity, new String[]{"dummy"});
        overlayShown = instance.isRealTimeOverlayShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs before any bound field is touched; photoTv starts selected because
        // populateMedia shows photos first whenever photos exist.
        View view = inflater.inflate(R.layout.frag_user_profile, container, false);
        initViews(view);
        hideActivityProgress();
        photoTv.setSelected(true);
        profileUser = getArguments().getParcelable("user_data");
        // A verified profile comes from newInstanceFromData and holds only summary fields, so the
        // full record is fetched; any other profile is bound as it is.
        if (profileUser.isVerified()) {
            fetchProfile();
        } else {
            showProfile(profileUser);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With autoRefresh set to true the dots follow adapter changes, so setting the adapter
        // afterwards still builds the dots.
        tabDots.setupWithViewPager(viewPager, true);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so swiping back does not
        // reload them.
        viewPager.setOffscreenPageLimit(6);
        // Any touch on the pager hides the keyboard and, 100 ms later, collapses the details
        // panel; returning false leaves the touch to the pager so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(activity, null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDetails();
                    }
                }, 100);
                return false;
            }
        });

        setActivityTitle("Winkable's profile");
        if (!overlayShown) {
            AppPreferences.getInstance(activity).markRealTimeOverlayShown();
            overlayShown = true;
        }
    }

    /**
     * Asks for the user list with this single id as a string and shows only the first entry
     * returned. An empty list leaves the screen without profile data, and an error body is shown
     * through AppUtils.
     */
    private void fetchProfile() {
        RestClient restClient = RestClient.getInstance(activity);
        restClient.getMultipleUsers(profileUser.getUserId() + "").enqueue(new ContextResponseHandler<UserListResponse>() {
            @Override
            public void onSuccess(Response<UserListResponse> response) {
                // A null progressLl means the views are no longer bound, so nothing is updated.
                if (progressLl == null) return;
                progressLl.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ArrayList<UserDetail> data = response.body().getData();
                    if (data != null && data.size() > 0) {
                        showProfile(data.get(0));
                    }
                } else {
                    AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                }
            }

            @Override
            protected void onContextReady(ContextCallback contextCallback) {
                // Supplies the activity as the context the handler asks for.
                contextCallback.onContext(activity);
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                if (progressLl != null) {
                    progressLl.setVisibility(View.GONE);
                }
            }
        });
        // Shown after enqueue; the callbacks above hide it on success, error and failure.
        progressLl.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the profile first, so a null result also clears profileUser; winkClick, dotImgClick
     * and the report callback check for that. Binding then runs in the order names, media,
     * details.
     */
    private void showProfile(UserDetail data) {
        profileUser = data;
        if (profileUser == null) {
            AppUtils.showToast(activity, "Something went wrong");
            return;
        }
        bindNames();
        populateMedia();
        bindDetails();

    }

    /**
     * The header and the about section each get the first name and ", age", with the age computed
     * by AppUtils from the birth date.
     */
    private void bindNames() {
        nameTv.setText(profileUser.getFName());
        nameAgeTv.setText(", " + AppUtils.getAge(profileUser.getDob()));
        aboutNameTv.setText(profileUser.getFName());
        ageTv.setText(", " + AppUtils.getAge(profileUser.getDob()));
    }

    /**
     * Fills the about text, interest icons, action buttons, purpose and profession. Only values
     * that are set change a view; a false interest flag leaves the layout's default icon.
     */
    private void bindDetails() {
        aboutMeTv.setText(profileUser.getAboutUser());
        UserTraits traits = profileUser.getUserIntrests();
        // Each interest the user holds swaps that gift's icon for its wink variant; the gift
        // picker below uses the same flags to choose icons.
        if (traits != null) {
            if (traits.isFlower()) {
                flowerTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_bouquet_wink, 0, 0);
            }
            if (traits.isChocolate()) {
                chocolateTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_chcoclate_wink, 0, 0);
            }
            if (traits.isWine()) {
                wineTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_wine_wink, 0, 0);
            }
            if (traits.isFragnance()) {
                fragnanceTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_fragrance_wink, 0, 0);
            }
        }
        // Connected users get the video, chat, date and large gift buttons and lose the small gift
        // button. Nothing is hidden again for users who are not connected.
        if (profileUser.isConnectedToMe()) {
            videoImg.setVisibility(View.VISIBLE);
            chatImg.setVisibility(View.VISIBLE);
            giftSmallImg.setVisibility(View.GONE);
            dateImg.setVisibility(View.VISIBLE);
            giftImg.setVisibility(View.VISIBLE);
        }
        // Status 1 is Serious, 2 Uncertain, 4 Friendship, 5 Business and 6 Networking. Every other
        // value, 0 included, shows as Hookup.
        if (profileUser.getRlStatus() == 1) {
            purposeTv.setText("Serious");
            purposeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_serious, 0, 0);
        } else if (profileUser.getRlStatus() == 2) {
            purposeTv.setText("Uncertain");
            purposeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_uncertain, 0, 0);
        } else if (profileUser.getRlStatus() == 4) {
            purposeTv.setText("Friendship");
        } else if (profileUser.getRlStatus() == 5) {
            purposeTv.setText("Business");
        } else if (profileUser.getRlStatus() == 6) {
            purposeTv.setText("Networking");
        } else {
            purposeTv.setText("Hookup");
            purposeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_hookup, 0, 0);
        }

        // An empty job description becomes "Not Provided", e.g. job status 2 with no description
        // shows "Working Professional: Not Provided". Any job status other than 1 or 2 ignores the
        // description.
        String profession = profileUser.getJobDescription();
        if (TextUtils.isEmpty(profession)) {
            profession = "Not Provided";
        }
        if (profileUser.getJobStatus() == 1) {
            profectionTv.setText("Student: " + profession);
        } else if (profileUser.getJobStatus() == 2) {
            profectionTv.setText("Working Professional: " + profession);
        } else {
            profectionTv.setText("Profession: Not Working");
        }
    }

    /**
     * Toggles the wink panel: a second tap while it is open collapses the details, otherwise it
     * opens with the about and gift panels hidden. The name row is hidden while any panel is open,
     * and hideDetails brings it back.
     */
    @OnClick(R.id.wink_img)
    public void winkClick(View v) {
        if (profileUser == null) return;
        if (scrollDetails.getVisibility() == View.VISIBLE && winkLL.getVisibility() == View.VISIBLE) {
            hideDetails();
        } else {
            // Animates the visibility changes that follow inside belowLayout.
            TransitionManager.beginDelayedTransition(belowLayout);
            scrollDetails.setVisibility(View.VISIBLE);
            giftLayout.setVisibility(View.GONE);
            aboutMeLayout.setVisibility(View.GONE);
            winkLL.setVisibility(View.VISIBLE);
            nameLL.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the typed message from currentUser to profileUser. On success the server's new wink
     * balance is stored and its message shown; other errors show the error body.
     */
    private void sendWinkMessage(String msg) {
        RestClient restClient = RestClient.getInstance(activity);
        restClient.doWink(new WinkRequest(msg, currentUser.getUserId(), profileUser.getUserId())).enqueue(new ContextResponseHandler<WinkBalanceResponse>() {

            @Override
            public void onSuccess(Response<WinkBalanceResponse> response) {
                if (progressLl == null) return;
                progressLl.setVisibility(View.GONE);
                AppPreferences instance = AppPreferences.getInstance(activity);
                if (response.isSuccessful()) {
                    instance.setWinkBalance(response.body().getWinkBalance());
                    AppUtils.showToast(activity, response.body().getMessage());
                } else if (response.code() == 512) {
                    // no winks left
                    instance.setWinkBalance(0);
                    // The empty-balance dialog gets true here, while the gift path passes false.
                    Navigator.showWinkGiftEmptyBalDialog(activity,true);
                } else {
                    AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                }
            }

            @Override
            protected void onContextReady(ContextCallback contextCallback) {
                contextCallback.onContext(activity);
            }

            @Override
            public void onFailure(Call<WinkBalanceResponse> call, Throwable t) {
                if (progressLl != null) {
                    progressLl.setVisibility(View.GONE);
                }
                // Network failures give a generic toast here, unlike the gift request, which only
                // hides the overlay.
                AppUtils.showToast(activity, "Failure");
            }
        });
        progressLl.setVisibility(View.VISIBLE);
    }

    /**
     * The popup offers unblock when profileUser reports AmIBlocked and report otherwise; block and
     * unblock both go through blockUser. Returning true marks the item as handled.
     */
    @OnClick(R.id.dots_img)
    public void dotImgClick(View v) {
        PopupMenu popup = new PopupMenu(activity, v);
        if (profileUser == null) return;
        int menu = profileUser.isAmIBlocked() ? R.menu.unblock : R.menu.report;
        popup.getMenuInflater().inflate(menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.report:
                        promptReport();
                        break;
                    case R.id.block:
                        promptBlock();
                        break;
                    case R.id.unblock:
                        blockUser(false, "");
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Opens the remark dialog; the text entered becomes the report reason sent for profileUser,
     * and the server's message is shown as a toast on success.
     */
    private void promptReport() {
        StringCallback reasonCallback = new StringCallback() {
            @Override
            public void onStringValue(String msg) {
                if (profileUser == null) {
                    return;
                }
                RestClient.getInstance(activity).reportUser(profileUser.getUserId(), msg).enqueue(new ResponseHandler<BaseResponse>() {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        AppUtils.showToast(activity, response.body().getMessage());
                    }
                });
                // Starts the activity progress after the request is queued.
                AppUtils.showProgress(activity);
            }

        };
        Navigator.showRemarkDialog(activity, reasonCallback);
    }

    /**
     * Asks for a remark and then blocks with it; unblocking skips the dialog and sends an empty
     * remark.
     */
    private void promptBlock() {
        StringCallback reasonCallback = new StringCallback() {
            @Override
            public void onStringValue(String msg) {
                blockUser(true, msg);
            }
        };
        Navigator.showRemarkDialog(activity, reasonCallback);
    }

    /**
     * block picks the endpoint. On success the local AmIBlocked flag is updated, so the next popup
     * offers the matching menu.
     */
    private void blockUser(final boolean block, String remarks) {
        RestClient restClient = RestClient.getInstance(activity);
        Call<BaseResponse> blockUser = block ? restClient.blockUser(profileUser.getUserId(), remarks)
                : restClient.unblockUser(profileUser.getUserId(), remarks);
        blockUser.enqueue(new ResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                profileUser.setAmIBlocked(block);
                AppUtils.showToast(activity, response.body().getMessage());
            }
        });
        AppUtils.showProgress(activity);
    }

    /**
     * Toggles the about panel in the same way winkClick toggles the wink panel.
     */
    @OnClick(R.id.info_img)
    public void infoClick(View v) {
        if (scrollDetails.getVisibility() == View.VISIBLE && aboutMeLayout.getVisibility() == View.VISIBLE) {
            hideDetails();
        } else {
            TransitionManager.beginDelayedTransition(belowLayout);
            scrollDetails.setVisibility(View.VISIBLE);
            giftLayout.setVisibility(View.GONE);
            aboutMeLayout.setVisibility(View.VISIBLE);
            winkLL.setVisibility(View.GONE);
            nameLL.setVisibility(View.GONE);
        }
    }

    /**
     * The large gift button, shown only to connected users, opens the same panel as the small one.
     */
    @OnClick(R.id.gift_img)
    public void giftClick(View view) {
        showGiftPanel();
    }

    @OnClick(R.id.gift_small_img)
    public void giftSmallClick(View view) {
        showGiftPanel();
    }

    /**
     * Returns from the send step to the gift grid. INVISIBLE rather than GONE keeps both steps'
     * space, so the panel height does not change.
     */
    @OnClick(R.id.back_arrow)
    public void giftBackClick(View view) {
        giftItemLl.setVisibility(View.VISIBLE);
        giftSendLl.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles the gift panel. Opening it always starts on the gift grid, even if the send step was
     * showing when it was last closed.
     */
    private void showGiftPanel() {
        if (scrollDetails.getVisibility() == View.VISIBLE
                && giftLayout.getVisibility() == View.VISIBLE) {
            hideDetails();
        } else {
            TransitionManager.beginDelayedTransition(belowLayout);
            scrollDetails.setVisibility(View.VISIBLE);
            giftLayout.setVisibility(View.VISIBLE);
            giftItemLl.setVisibility(View.VISIBLE);
            giftSendLl.setVisibility(View.INVISIBLE);
            aboutMeLayout.setVisibility(View.GONE);
            winkLL.setVisibility(View.GONE);
            nameLL.setVisibility(View.GONE);
        }
    }

    /**
     * Moves to the send step with Wine selected. The tag holds the gift code that sendSelectedGift
     * reads: 1 Flower, 2 Fragrance, 3 Wine, 4 Chocolate. The icon is the wink variant when the
     * user lists wine as an interest.
     */
    @OnClick(R.id.wine_tv)
    public void wineClick(View v) {
        giftItemLl.setVisibility(View.INVISIBLE);
        giftSendLl.setVisibility(View.VISIBLE);
        UserTraits traits = profileUser.getUserIntrests();
        int image = traits != null && traits.isWine() ? R.drawable.profile_wine_wink : R.drawable.profile_wine;
        selectedGiftTv.setCompoundDrawablesWithIntrinsicBounds(image,0,0,0);
        selectedGiftTv.setText("Wine");
        selectedGiftTv.setTag(3);
    }

    /**
     * Selects Flower with tag 1, using the bouquet wink icon when the user lists flowers as an
     * interest.
     */
    @OnClick(R.id.flower_tv)
    public void flowerClick(View v) {
        giftItemLl.setVisibility(View.INVISIBLE);
        giftSendLl.setVisibility(View.VISIBLE);
        UserTraits traits = profileUser.getUserIntrests();
        int image = traits != null && traits.isFlower() ? R.drawable.profile_bouquet_wink : R.drawable.profile_bouquet;
        selectedGiftTv.setCompoundDrawablesWithIntrinsicBounds(image,0,0,0);
        selectedGiftTv.setText("Flower");
        selectedGiftTv.setTag(1);
    }

    /**
     * Selects Fragrance with tag 2, using the wink icon when the user lists fragrance as an
     * interest.
     */
    @OnClick(R.id.fragnance_tv)
    public void fragranceClick(View v) {
        giftItemLl.setVisibility(View.INVISIBLE);
        giftSendLl.setVisibility(View.VISIBLE);
        UserTraits traits = profileUser.getUserIntrests();
        int image = traits != null && traits.isFragnance() ? R.drawable.profile_fragrance_wink : R.drawable.profile_fragrance;
        selectedGiftTv.setCompoundDrawablesWithIntrinsicBounds(image,0,0,0);
        selectedGiftTv.setText("Fragrance");
        selectedGiftTv.setTag(2);
    }

    /**
     * Selects Chocolate with tag 4, using the wink icon when the user lists chocolate as an
     * interest.
     */
    @OnClick(R.id.chocolate_tv)
    public void chocolateClick(View v) {
        giftItemLl.setVisibility(View.INVISIBLE);
        giftSendLl.setVisibility(View.VISIBLE);
        UserTraits traits = profileUser.getUserIntrests();
        int image = traits != null && traits.isChocolate() ? R.drawable.profile_chcoclate_wink : R.drawable.profile_chocolate;
        selectedGiftTv.setCompoundDrawablesWithIntrinsicBounds(image,0,0,0);
        selectedGiftTv.setText("Chocolate");
        selectedGiftTv.setTag(4);
    }

    @OnClick(R.id.send_gift)
    public void sendGift(View v) {
        sendSelectedGift();
    }

    /**
     * Turns the tag back into a gift name; any tag other than 1, 2 or 4 sends "Wine", so tag 3
     * does. A profile id of 0 stops here, before the message is cleared. The request carries the
     * sender's first name and the typed message.
     */
    private void sendSelectedGift() {
        long profileId = profileUser.getUserId();
        int tag = (int) selectedGiftTv.getTag();
        String gift = "Wine";
        if (tag == 1) {
            gift = "Flower";
        } else if (tag == 2) {
            gift = "Fragrance";
        } else if (tag == 4) {
            gift = "Chocolate";
        }
        if (profileId == 0) {
            return;
        }
        String msg = giftMsgEt.getText().toString();
        giftMsgEt.setText("");
        AppUtils.hideKeyboard(activity, giftMsgEt);
        sendGiftRequest(new GiftRequest(profileId, gift, currentUser.getFName(), msg));
    }

    /**
     * Reads the message, clears the field and hides the keyboard before sending; an empty message
     * is sent as it is.
     */
    @OnClick(R.id.send_wink)
    public void sendWink(View v) {
        String winkMsg = this.winkMsg.getText().toString();
        this.winkMsg.setText("");
        AppUtils.hideKeyboard(activity, this.winkMsg);
        sendWinkMessage(winkMsg);
    }

    @OnClick(R.id.back_btn)
    public void backClick(View v) {
        activity.onBackPressed();
    }

    /**
     * Only hides the scroll area and shows the name row again; the inner panels keep their states,
     * and the toggles treat a hidden scroll area as closed. The null check covers the delayed call
     * from the pager's touch listener running after the views are gone.
     */
    private void hideDetails() {
        if (scrollDetails == null) return;
        scrollDetails.setVisibility(View.GONE);
        nameLL.setVisibility(View.VISIBLE);
    }

    /**
     * Only pro users get the date dialog, which receives the shown user's id.
     */
    @OnClick(R.id.date_img)
    public void dateClick(View view) {
        if (isProUser()) {
            Navigator.showBookDateDialog(activity, profileUser.getUserId());
        }
    }

    /**
     * On success the panel is collapsed and the new gift balance stored; other errors show the
     * error body, and a failure only hides the overlay.
     */
    private void sendGiftRequest(GiftRequest giftRequest) {
        RestClient restClient = RestClient.getInstance(activity);
        restClient.sendGift(giftRequest).enqueue(new ContextResponseHandler<GiftBalanceResponse>() {
            @Override
            public void onSuccess(Response<GiftBalanceResponse> response) {
                if (progressLl == null) return;
                progressLl.setVisibility(View.GONE);
                AppPreferences instance = AppPreferences.getInstance(activity);
                if (response.isSuccessful()) {
                    hideDetails();
                    instance.setGiftBalance(response.body().getGiftBalance());
                    AppUtils.showToast(activity, response.body().getMessage());
                } else if (response.code() == 513) {
                    // no gifts left
                    instance.setGiftBalance(0);
                    Navigator.showWinkGiftEmptyBalDialog(activity,false);
                } else {
                    AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<GiftBalanceResponse> call, Throwable t) {
                if (progressLl != null) {
                    progressLl.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onContextReady(ContextCallback contextCallback) {
            }
        });
        progressLl.setVisibility(View.VISIBLE);
    }

    /**
     * Pro users only; the call then also needs camera and microphone permission.
     */
    @OnClick(R.id.video_img)
    public void callClick(View v) {
        if (isProUser()) {
            callWithPermission();
        }
    }

    /**
     * Opens the chat screen with the shown user's id, picture and first name under the keys the
     * chat screen reads.
     */
    @OnClick(R.id.chat_img)
    public void chatClick(View v) {
        if (isProUser()) {
            Bundle args = new Bundle();
            args.putLong("user_id_arg", profileUser.getUserId());
            args.putString("user_profile_arg", profileUser.getProfilePic());
            args.putString("user_name_arg", profileUser.getFName());
            Navigator.openScreen(activity, "chat_screen", args);
        }
    }

    /**
     * When the helper reports both permissions in place the call starts at once; otherwise nothing
     * starts here, and onRequestPermissionsResult starts it for request code 16.
     */
    private void callWithPermission() {
        if (PermissionHelper.checkCameraAndAudioPermission(this)) {
            startVideoCall();
        }
    }

    /**
     * Shows the overlay that progressCallback later hides, then launches the call to profileUser.
     */
    private void startVideoCall() {
        if (progressLl != null) {
            progressLl.setVisibility(View.VISIBLE);
        }
        CallLauncher.launch(activity, profileUser.getUserId(), "other user", progressCallback, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // camera and microphone request
            case 16:
                // granted counts only camera and microphone grants. For example, both granted
                // gives 2 of 2 and the call starts; a denied microphone gives 1 of 2, a toast and
                // no call.
                int size = permissions.length;
                int granted = 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            granted++;
                        } else {
                            AppUtils.showToast(activity, "Camera Permission Denied Please enable to use Camera.");
                        }
                    }
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            granted++;
                        } else {
                            AppUtils.showToast(activity, "Microphone Permission Denied Please enable it.");
                        }
                    }
                }
                // The call starts only when every returned permission was granted. An empty
                // result, as after a cancelled request, is not a grant.
                if (size > 0 && size == granted) {
                    startVideoCall();
                }
                break;

            default:
                // Other request codes go to the base fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A paid value of 0 means not pro and shows a toast; any other value passes.
     */
    private boolean isProUser() {
        if (currentUser.getIsPaid() == 0) {
            AppUtils.showToast(activity, "Feature available only for pro users.");
            return false;
        }
        return true;
    }

    /**
     * Splits the album into photos and videos by whether a video path is set; a null album counts
     * as empty. For example, 3 photos and 1 video show the photo/video switcher with the photos
     * first.
     */
    private void populateMedia() {
        ArrayList<MediaItem> media = profileUser.getAlbum();
        if(media == null){
            media = new ArrayList<>();
        }
        boolean isPhotoAdded = false;
        boolean isVideoAdded = false;
        photoItems = new ArrayList<>();
        videoItems = new ArrayList<>();
        for (MediaItem item : media) {
            if (TextUtils.isEmpty(item.getVideoPath())) {
                photoItems.add(item);
                isPhotoAdded = true;
            } else {
                videoItems.add(item);
                isVideoAdded = true;
            }
        }
        // The switcher appears only when both kinds exist; with one kind the pager shows that kind
        // alone.
        if (isPhotoAdded && isVideoAdded) {
            photoVideoLl.setVisibility(View.VISIBLE);
            showPhotos();
        } else {
            photoVideoLl.setVisibility(View.GONE);
            if (isPhotoAdded) {
                showPhotos();
            } else if (isVideoAdded) {
                showVideos();
            } else {
                // With no media the profile picture is the only page, so the dots are hidden.
                tabDots.setVisibility(View.GONE);
                pagerAdapter.setImageUrls(new String[]{profileUser.getProfilePic()});
            }
        }
    }

    /**
     * Puts the photos in the pager; the false flag marks them as images, where showVideos passes
     * true. A single photo hides the dots and any other count shows them.
     */
    private void showPhotos() {
        pagerAdapter.setMediaItems(photoItems, false);
        if (photoItems.size() == 1) {
            tabDots.setVisibility(View.GONE);
        } else {
            tabDots.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the videos in the pager with the video flag set; a single video hides the dots and any
     * other count shows them.
     */
    private void showVideos() {
        pagerAdapter.setMediaItems(videoItems, true);
        if (videoItems.size() == 1) {
            tabDots.setVisibility(View.GONE);
        } else {
            tabDots.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the photo tab, clears the video tab and swaps the pager to photos.
     */
    @OnClick(R.id.photo_tv)
    public void photoTvClick(View v) {
        photoTv.setSelected(true);
        videoTv.setSelected(false);
        showPhotos();
    }

    /**
     * Selects the video tab, clears the photo tab and swaps the pager to videos.
     */
    @OnClick(R.id.video_tv)
    public void videoTvClick(View v) {
        photoTv.setSelected(false);
        videoTv.setSelected(true);
        showVideos();
    }


}
