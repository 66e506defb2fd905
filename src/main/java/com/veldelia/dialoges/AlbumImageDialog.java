/*
 * Full-screen dialog that shows one album picture from its arguments and, when controls are
 * enabled, can delete that picture or make it the profile picture. Both buttons send a RestClient
 * request through callApi in the base dialog. onSuccess tells the two results apart only by the
 * runtime type of the response body. It updates the session user, saves it through AppPreferences,
 * shows the server message and dismisses the dialog.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.apis.model.MediaResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.models.UrlHolder;
import com.veldelia.events.ToggleEvent;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;

import retrofit2.Response;

/**
 * Full-screen viewer for one album picture that can delete it or make it the profile picture; the
 * result is handled in onSuccess by the type of the response body.
 */
public class AlbumImageDialog extends BaseFullDialog {

    public static final String TAG = "com.veldelia.dialoges.AlbumImageDialog";

    @BindView(R.id.pic)
    ImageView picImg;

    @BindView(R.id.btn_layout)
    View btnLayout;

    @BindView(R.id.make_profile_tv)
    View makeProfileTv;

    private UserDetail userProfile;
    private MediaItem userAlbumData;

    /**
     * removable becomes the "controls_visible" argument, which decides in initViews whether the
     * delete and make-profile button row is shown or removed from the layout.
     */
    public static AlbumImageDialog newInstance(MediaItem model, boolean removable) {

        AlbumImageDialog dialog = new AlbumImageDialog();
        Bundle args = new Bundle();
        args.putParcelable("user_album_data", model);
        args.putBoolean("controls_visible", removable);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is captured once at creation; the delete branch of onSuccess updates this same
        // object rather than reading the session again.
        userProfile = SessionState.getCurrentUser();
    }

    @Override
    protected void configureLayout(IndexCallback layoutSetter) {
        // Hands the layout resource id back through the IndexCallback rather than returning it.
        layoutSetter.onIndex(R.layout.dialog_album_image);
    }

    @Override
    protected void initViews() {
        userAlbumData = getArguments().getParcelable("user_album_data");

        if(getArguments().getBoolean("controls_visible"))
            btnLayout.setVisibility(View.VISIBLE);
        else
            btnLayout.setVisibility(View.GONE);

        // Falls back to a non-empty literal because Picasso rejects an empty path; if that path
        // cannot be loaded, default_photo_large is shown instead.
        String imgFile = "dummy";
        if (userAlbumData != null && !TextUtils.isEmpty(userAlbumData.getImgPath()))
            imgFile = userAlbumData.getImgPath();

        Picasso.with(activity)
                .load(imgFile)
                .resize(3000, 3000)
                .centerInside()
                .error(R.drawable.default_photo_large)
                .into(picImg);
    }

    @OnClick(R.id.cross_img)
    public void crossClick(View view) {
        dismissDialog(false);
    }

    @OnClick(R.id.remove_tv)
    public void removeClick(View view) {
        callApi(RestClient.getInstance(activity).deleteAlbumPic(userAlbumData.getAlbumId()));
    }

    @OnClick(R.id.make_profile_tv)
    public void makeProfileClick(View view) {
        UrlHolder uh = new UrlHolder(userAlbumData.getImgPath());
        callApi(RestClient.getInstance(activity).makeProfilePic(uh));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);

        // picImg is cleared when the view binding is unbound, so a response that arrives after the
        // dialog's views are gone is ignored.
        if (picImg == null)
            return;

        Object obj = response.body();

        if (obj instanceof MediaResponse) {
            //Album picture removed
            MediaResponse mr = (MediaResponse) obj;
            // Replaces the album list with the list the server returned, then persists the whole
            // user.
            userProfile.setAlbum(mr.getData());
            AppPreferences.getInstance(activity).saveUserDetail(userProfile);
            AppUtils.showToast(activity, mr.getMessage());
            // Posts a ToggleEvent(false) on the default EventBus for any subscriber that tracks
            // album changes.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ToggleEvent(false));
            dismissDialog(false);
        } else if (obj instanceof UserResponse) {
            //User Profile Pic Change request
            UserResponse ur = (UserResponse) obj;
            AppPreferences ap = AppPreferences.getInstance(activity);
            UserDetail up = ur.getData();
            UserDetail currentUser = SessionState.getCurrentUser();
            // Only the two profile picture fields are copied into the session user; every other
            // field of the returned user is ignored.
            currentUser.setProfilePic(up.getProfilePic());
            currentUser.setProfilePicSmall(up.getProfilePicSmall());
            ap.saveUserDetail(currentUser);
            WhoWinkApp.getInstance().onUserUpdated();
            AppUtils.showToast(activity, ur.getMessage());
            dismissDialog(false);
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // Runs after the base class has handled the response, adding a generic error message for
        // the user.
        AppUtils.showSomethingWentWrong(activity);
    }
}
