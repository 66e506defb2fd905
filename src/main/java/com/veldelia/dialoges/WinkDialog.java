/*
 * Dialog for a wink notification that shows the current user's photo beside the photo carried by
 * the notification and offers call, chat, profile, keep-looking and close actions. The
 * notification travels from newInstance to initViews through the arguments bundle. The current
 * user is read from AppPreferences in onCreate, and its paid flag gates the call, chat and profile
 * actions. A call first checks camera and microphone permissions, then shows the progress overlay
 * and hands CallLauncher a callback that hides the overlay again.
 */
package com.veldelia.dialoges;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.model.Notification;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.callbacks.EmptyCallback;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.chatvideo.CallLauncher;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.PermissionHelper;
import com.veldelia.view.RoundedImageView;

public class WinkDialog extends BaseFullDialog {


    public static final String TAG = "com.veldelia.dialoges.WinkDialog";
    @BindView(R.id.user_img)
    RoundedImageView userImg;
    @BindView(R.id.other_user_img)
    RoundedImageView otherUserImg;

    private UserDetail currentUser;
    private Notification notification;


    @BindView(R.id.progress_ll)
    FrameLayout progressLl;

    /**
     * Passed to CallLauncher so it can hide the overlay that startCall shows. The null check
     * covers the case where the binding's unbind has already set progressLl to null.
     */
    private EmptyCallback progressHider = new EmptyCallback() {
        @Override
        public void onEvent() {
            if (progressLl != null) {
                progressLl.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Stores the notification under the same key that initViews reads back, so the dialog is built
     * from its arguments rather than from constructor state.
     */
    public static WinkDialog newInstance(Notification notification) {

        WinkDialog dialog = new WinkDialog();

        Bundle args = new Bundle();
        args.putParcelable("notification_arg", notification);
        dialog.setArguments(args);

        return dialog;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = AppPreferences.getInstance(activity).getUserDetail();

    }

    @Override
    protected void configureLayout(IndexCallback indexCallback) {
        indexCallback.onIndex(R.layout.dialog_wink);
    }

    @Override
    protected void initViews() {
        notification = getArguments().getParcelable("notification_arg");
        loadOtherUserImage();
        loadUserImage();
    }


    private void loadOtherUserImage() {

        String imgUrl = notification.getImg();
        // Picasso throws on an empty path, so an empty URL is swapped for a fixed non-empty string
        // before loading.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "dummy";
        }
        com.squareup.picasso.Picasso.with(activity).load(imgUrl).resize(300, 300).placeholder(R.drawable.girl).error(R.drawable.girl).into(otherUserImg);


    }

    private void loadUserImage() {
        String gender = currentUser.getGender();
        String profilePic = currentUser.getProfilePic();

        int placeHolderImg;
        // Only a case-insensitive "Male" picks the boy drawable for placeholder and error. An
        // empty, null or any other gender gets the girl drawable.
        if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("Male")) {
            placeHolderImg = R.drawable.boy;
        } else {
            placeHolderImg = R.drawable.girl;
        }

        if (TextUtils.isEmpty(profilePic)) {
            profilePic = "dummy";
        }
        com.squareup.picasso.Picasso.with(activity).load(profilePic).resize(300, 300).placeholder(placeHolderImg).error(placeHolderImg).into(userImg);


    }


    @OnClick(R.id.call_tv)
    public void callClick(View view) {
        // Free users (isPaid 0) get a toast and no call; any other value counts as paid.
        if (currentUser.getIsPaid() == 0) {
            AppUtils.showToast((Context) activity, "Feature available only for pro users.");
            return;
        }

        checkPermissionsAndCall();
    }


    /**
     * When the permissions are not held yet, no call starts here, and startCall then runs only
     * from onRequestPermissionsResult.
     */
    private void checkPermissionsAndCall() {
        if (PermissionHelper.checkCameraAndAudioPermission(this)) {
            startCall();
        }
    }

    /**
     * The overlay is shown before launching, and progressHider, passed along, hides it again. The
     * callee is the notification's incoming user.
     */
    private void startCall() {
        if (progressLl != null) {
            progressLl.setVisibility(View.VISIBLE);
        }
        CallLauncher.launch(activity, notification.getIncomingUserId(), "other user", progressHider, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 16 is handled here; every other code goes to the superclass.
            case 16:
                int size = permissions.length;
                int count = 0;
                // count rises once for each granted camera or microphone entry, and each denied
                // one shows its own toast. For [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED],
                // count ends at 1 against size 2, so no call starts.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            count++;

                        } else {
                            AppUtils.showToast(activity, "Camera Permission Denied Please enable to use Camera.");
                        }
                    }
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            count++;

                        } else {
                            AppUtils.showToast(activity, "Microphone Permission Denied Please enable it.");


                        }
                    }

                }
                // An empty result (a cancelled request) is not a grant.
                if (size > 0 && size == count) {
                    startCall();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @OnClick(R.id.chat_tv)
    public void msgClick(View view) {

        if (currentUser.getIsPaid() == 0) {
            AppUtils.showToast((Context) activity, "Feature available only for pro users.");
            return;
        }

        // The chat screen gets the other user's id, photo URL and name under these keys.
        Bundle bundle = new Bundle();
        bundle.putLong("user_id_arg", notification.getIncomingUserId());
        bundle.putString("user_profile_arg", notification.getImg());
        bundle.putString("user_name_arg", notification.getIncomingUserName());

        Navigator.openScreen(activity, "chat_screen", bundle);
    }

    @OnClick(R.id.date_tv)
    public void dateClick(View view) {

        if (currentUser.getIsPaid() == 0) {
            AppUtils.showToast((Context) activity, "Feature available only for pro users.");
            return;
        }


        Navigator.openUserProfile(activity, notification.getIncomingUserId());
    }

    @OnClick(R.id.keep_looking_tv)
    public void keepLookingClick(View view) {
        // Closes the host screen through its back handling as well as this dialog.
        activity.onBackPressed();
        dismiss();
    }


    @OnClick(R.id.cross_img)
    public void crossImgClick(View view) {
        dismissDialog(false);
    }


}
