/*
 * Shows one album photo full screen and, when the "controls_visible" argument is true, a row of
 * buttons to delete it or make it the profile picture. Each button builds a RestClient call from
 * the photo's album id or image path and passes it to callApi. onSuccess tells the two results
 * apart by the type of the response body. It writes the change into the session user, saves that
 * user to AppPreferences, shows the server message and closes the dialog.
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
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Full-screen dialog that shows one album photo and lets the user remove it or make it the profile
 * picture. Both actions go through callApi, and their results come back in onSuccess.
 */
public class CollectMissingInfoDialog extends BaseFullDialog {
    public static final String TAG = "com.veldelia.dialoges.CollectMissingInfoDialog";

    @BindView(R.id.btn_layout)
    View btnLayout;
    @BindView(R.id.pic)
    ImageView picImg;
    /**
     * Read from the arguments in initViews, so the click handlers depend on initViews having run
     * first.
     */
    private MediaItem albumData;
    /**
     * Captured once in onCreate. The album result is written into this object, while the
     * profile-picture result fetches the current user again.
     */
    private UserDetail userSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = SessionState.getCurrentUser();
    }

    @Override
    protected void configureLayout(IndexCallback callback) {
        callback.onIndex(R.layout.dialog_collect_missing_info1);
    }

    @Override
    protected void initViews() {
        albumData = getArguments().getParcelable("user_album_data");
        boolean isCtrlVisible = getArguments().getBoolean("controls_visible");
        // When the argument is false or missing, the button row is removed from the layout and the
        // photo is shown without actions.
        if (isCtrlVisible) {
            btnLayout.setVisibility(View.VISIBLE);
        } else {
            btnLayout.setVisibility(View.GONE);
        }
        // A non-empty path is passed even without an image, because Picasso rejects an empty path.
        // The failed load then shows the error drawable.
        String path = albumData != null && !TextUtils.isEmpty(albumData.getImgPath()) ? albumData.getImgPath() : "dummy";
        // centerInside scales the image to fit within 3000 by 3000 and keeps its aspect ratio, so
        // a 6000 by 4000 photo loads at 3000 by 2000.
        Picasso.with(activity)
                .load(path)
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
        RestClient restClient = RestClient.getInstance(activity);
        callApi(restClient.deleteAlbumPic(albumData.getAlbumId()));
    }

    @OnClick(R.id.make_profile_tv)
    public void makeProfileClick(View view) {
        RestClient restClient = RestClient.getInstance(activity);
        callApi(restClient.makeProfilePic(new UrlHolder(albumData.getImgPath())));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        // The photo view is null once the bindings have been cleared, so a late response no longer
        // touches the dialog.
        if (picImg == null) {
            return;
        }
        Object objectResponse = response.body();
        // A MediaResponse carries the updated album list, which replaces the session user's album
        // before that user is saved.
        if (objectResponse instanceof MediaResponse) {
            MediaResponse mediaResponse = (MediaResponse) objectResponse;
            ArrayList<MediaItem> media = mediaResponse.getData();
            userSession.setAlbum(media);
            AppPreferences.getInstance(activity).saveUserDetail(userSession);
            AppUtils.showToast(activity, mediaResponse.getMessage());
            dismissDialog(false);
        } else if (objectResponse instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) objectResponse;
            AppPreferences appPreferences = AppPreferences.getInstance(activity);
            UserDetail user = userResponse.getData();
            UserDetail currentUser = SessionState.getCurrentUser();
            currentUser.setProfilePic(user.getProfilePic());
            currentUser.setProfilePicSmall(user.getProfilePicSmall());
            appPreferences.saveUserDetail(currentUser);
            WhoWinkApp.getInstance().onUserUpdated();
            AppUtils.showToast(activity, userResponse.getMessage());
            dismissDialog(false);
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // A failed request shows a generic error and leaves the dialog open, so the user can
        // retry.
        AppUtils.showSomethingWentWrong(activity);
    }
}
