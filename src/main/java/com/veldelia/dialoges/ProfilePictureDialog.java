/*
 * Asks the user to confirm a new profile picture, then uploads its path. Yes sends the path
 * through BaseDialog's request queue, and No just closes. A successful UserResponse copies both
 * picture URLs onto the session user, saves that user, notifies the app, shows the server message
 * and closes. A bad response shows the error body and leaves the dialog open.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.models.UrlHolder;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;

import retrofit2.Response;

public class ProfilePictureDialog extends BaseDialog {
    public static final String TAG = "com.veldelia.dialoges.ProfilePictureDialog";
    @BindView(R.id.yes) View yesTv;
    /**
     * Read from the "path_arg" argument in onCreateView; the caller must set arguments before
     * showing, or getArguments returns null and inflation fails.
     */
    private String imagePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_profile_picture, container, false);
        ButterKnife.bind(this, view);
        imagePath = getArguments().getString("path_arg");
        return view;
    }

    @OnClick(R.id.no)
    public void noClick(View view) {
        dismiss();
    }

    @OnClick(R.id.yes)
    public void yesClick(View view) {
        uploadPicture();
    }

    private void uploadPicture() {
        // The request goes through BaseDialog, which reports the result through onSuccess or
        // onBadResponse.
        enqueueRequest(RestClient.getInstance(activity).makeProfilePic(new UrlHolder(imagePath)));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        // A null yesTv means the views are not bound, so the response is dropped without touching
        // the stored user.
        if (yesTv == null) {
            return;
        }
        Object body = response.body();
        // Any other body type is ignored, and the dialog stays open.
        if (body instanceof  UserResponse) {
            UserResponse userResponse = (UserResponse) body;
            AppPreferences appPreferences = AppPreferences.getInstance(activity);
            UserDetail profile = userResponse.getData();
            UserDetail user = SessionState.getCurrentUser();
            // Only the full-size and small picture fields are copied onto the session user; the
            // whole user object is then saved to preferences.
            user.setProfilePic(profile.getProfilePic());
            user.setProfilePicSmall(profile.getProfilePicSmall());
            appPreferences.saveUserDetail(user);
            WhoWinkApp.getInstance().onUserUpdated();
            AppUtils.showToast(activity, userResponse.getMessage());
            if (yesTv != null) {
                dismiss();
            }

        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // Both the error body and the raw HTTP status message go to the error display, and the
        // dialog stays open for another try.
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }
}
