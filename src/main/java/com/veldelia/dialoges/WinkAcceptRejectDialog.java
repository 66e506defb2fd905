/*
 * Shows the current user's picture beside the picture attached to a notification, and lets the
 * user accept or reject it. configureLayout supplies the layout. initViews reads the notification
 * from the arguments and starts both image loads. Accept and reject each show a progress overlay
 * and submit a WinkActionRequest through AppHelper. requestCallback closes the dialog on success,
 * or on failure hides the overlay and shows a generic error.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.model.Notification;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.models.WinkActionRequest;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.callbacks.ResultCallback;
import com.veldelia.helpers.AppHelper;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.view.RoundedImageView;

public class WinkAcceptRejectDialog extends BaseFullDialog {
    public static final String TAG = "com.veldelia.dialoges.WinkAcceptRejectDialog";
    @BindView(R.id.user_img) RoundedImageView userImg;
    @BindView(R.id.other_user_img) RoundedImageView otherUserImg;
    @BindView(R.id.progress_ll) FrameLayout progressLL;
    private UserDetail currentUser;
    private Notification notification;

    /**
     * A null progressLL means the views are no longer bound, so a late result is ignored instead
     * of touching released views.
     */
    private ResultCallback requestCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String message) {
            if (progressLL == null) {
                return;
            }
            if (success) {
                AppUtils.showToast(activity, message);
                dismiss();
            } else {
                // On failure the dialog stays open with the overlay hidden, so the user can press
                // accept or reject again.
                progressLL.setVisibility(View.GONE);
                AppUtils.showSomethingWentWrong(activity);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current user is read once at creation; changes to the stored user after this are not
        // shown.
        currentUser = AppPreferences.getInstance(activity).getUserDetail();
    }

    @Override
    protected void configureLayout(IndexCallback callback) {
        // The layout id is handed back through the callback instead of being returned.
        callback.onIndex(R.layout.dialog_wink_accept_rej);
    }

    @Override
    protected void initViews() {
        // Requires a "notification_arg" parcelable; loadOtherUserImage throws if it is absent.
        notification = getArguments().getParcelable("notification_arg");
        loadOtherUserImage();
        loadUserImage();
    }

    private void loadOtherUserImage() {
        String imgUrl = notification.getImg();
        // Picasso throws on an empty path, so null or "" becomes a non-empty string whose load
        // fails and shows the error drawable.
        imgUrl = TextUtils.isEmpty(imgUrl) ? "dummy" : imgUrl;
        // Decoded at 300 by 300 pixels, with the same drawable used as placeholder and error
        // image.
        com.squareup.picasso.Picasso.with(activity).load(imgUrl).resize(300, 300).placeholder(R.drawable.girl).error(R.drawable.girl).into(otherUserImg);
    }

    private void loadUserImage() {
        String gender = currentUser.getGender();
        String imgUrl = currentUser.getProfilePic();
        // "male" or "MALE" gives the boy drawable; "Female", any other value, null or "" gives the
        // girl drawable.
        int placeholder = TextUtils.isEmpty(gender) ? R.drawable.girl :
                gender.equalsIgnoreCase("Male") ? R.drawable.boy : R.drawable.girl;
        imgUrl = TextUtils.isEmpty(imgUrl) ? "dummy" : imgUrl;
        com.squareup.picasso.Picasso.with(activity).load(imgUrl).resize(300, 300).placeholder(placeholder)
                .error(placeholder).into(userImg);
    }


    @OnClick(R.id.accept_tv)
    public void acceptClick(View view) {
        // The overlay is shown before submitting and is hidden again only on failure.
        progressLL.setVisibility(View.VISIBLE);
        // Action 1 means accept (reject below sends 0). The request carries the "noti" label, the
        // notification's activity id and its own id.
        WinkActionRequest winkResponse = new WinkActionRequest("noti", notification.getActivityId(), 1, notification.getId());
        AppHelper.submitWithCallback(activity, winkResponse, requestCallback);
    }

    @OnClick(R.id.reject_tv)
    public void rejectClick(View view) {
        progressLL.setVisibility(View.VISIBLE);
        WinkActionRequest winkResponse = new WinkActionRequest("noti", notification.getActivityId(), 0, notification.getId());
        AppHelper.submitWithCallback(activity, winkResponse, requestCallback);
    }

    @OnClick(R.id.cross_img)
    public void crossImgClick(View view) {
        // Closes without sending any request.
        dismissDialog(false);
    }


}
