/*
 * Opens each screen through a plain static call. Full activities are started directly. Named
 * screens all go through CommonActivity: openScreen puts the screen name into the args bundle and
 * sends it as a single extra. Dialogs are routed through show, which does nothing once the
 * activity is destroyed. The three openUserProfile overloads all end in the UserProfile version,
 * and openChat passes only a user id.
 */
package com.veldelia.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.veldelia.activities.CommonActivity;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.apis.model.DateDetails;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.apis.model.Notification;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.callbacks.IntCallback;
import com.veldelia.callbacks.ItemCallback;
import com.veldelia.callbacks.StringCallback;
import com.veldelia.callbacks.ToggleCallback;
import com.veldelia.dialoges.AlbumImageDialog;
import com.veldelia.dialoges.AlbumVideoDialog;
import com.veldelia.dialoges.BookDateDialog;
import com.veldelia.dialoges.BookDateModifyDialog;
import com.veldelia.dialoges.BottomGiftDialog;
import com.veldelia.dialoges.BottomWinkDialog;
import com.veldelia.dialoges.DistressNotAvaiDialog;
import com.veldelia.dialoges.ExitConfirmDialog;
import com.veldelia.dialoges.ForgotPasswordDialog;
import com.veldelia.dialoges.GlobalDialog;
import com.veldelia.dialoges.ImageChooserDialog;
import com.veldelia.dialoges.RemarkDialog;
import com.veldelia.dialoges.TCDialog;
import com.veldelia.dialoges.WinkDialog;
import com.veldelia.dialoges.WinkGiftEmptyBalDialog;

/**
 * Static openers of activities, CommonActivity screens and dialogs.
 */
public class Navigator {

    /**
     * The calling activity is finished right after the start, so Back does not return to it.
     */
    public static void startActivityAndFinish(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
        activity.finish();
    }

    /**
     * Replaces the calling activity with the main screen; NavDrawerActivity itself shows its near
     * users through FragmentNavigator and never calls this.
     */
    public static void goToNavDrawer(Activity activity) {
        startActivityAndFinish(activity, NavDrawerActivity.class);
    }

    /**
     * Starts CommonActivity on the named screen; the args travel in "common_arg" together with the
     * screen name.
     */
    public static void openScreen(Activity activity, String screenName, Bundle args) {
        // A bundle passed in by the caller is reused and gets the "screen_name" entry added to it.
        Bundle bundle = args != null ? args : new Bundle();
        bundle.putString("screen_name", screenName);
        Intent intent = new Intent(activity, CommonActivity.class);
        intent.putExtra("common_arg", bundle);
        activity.startActivity(intent);
    }

    public static void openUserProfile(Activity activity, UserProfile user) {
        Bundle args = new Bundle();
        // The profile screen gets the whole UserProfile under "common_data".
        args.putParcelable("common_data", user);
        openScreen(activity, "user_profile_screen", args);
    }

    public static void openUserProfile(Activity activity, long userId) {
        // The profile built here carries only the user id.
        openUserProfile(activity, new UserProfile(userId));
    }

    public static void openUserProfile(Activity activity, UserDetail user) {
        // This copies the name, picture and gender into a fresh UserProfile, and computes the age
        // from the date of birth.
        UserProfile profile = new UserProfile(user.getUserId());
        profile.setFName(user.getFName());
        profile.setProfilePic(user.getProfilePic());
        profile.setGender(user.getGender());
        profile.setAge(AppUtils.getAge(user.getDob()));
        openUserProfile(activity, profile);
    }

    public static void openChat(Activity activity, long userId) {
        Bundle args = new Bundle();
        // The chat screen gets only the other user's id, under "user_id_arg".
        args.putLong("user_id_arg", userId);
        openScreen(activity, "chat_screen", args);
    }

    public static void showAlbumImageDialog(FragmentActivity activity, MediaItem item, boolean removable) {
        show(activity, AlbumImageDialog.newInstance(item, removable), AlbumImageDialog.TAG);
    }

    public static void showAlbumVideoDialog(FragmentActivity activity, MediaItem item, boolean controlTabVisible) {
        // Some dialogs are tagged with their class name written out as a string, the rest with the
        // dialog's TAG constant.
        show(activity, AlbumVideoDialog.newInstance(item, controlTabVisible), "com.veldelia.dialoges.AlbumVideoDialog");
    }

    public static void showBookDateDialog(FragmentActivity activity, long userId) {
        show(activity, BookDateDialog.newInstance(userId), BookDateDialog.TAG);
    }

    public static void showBookDateModifyDialog(FragmentActivity activity, DateDetails date, ItemCallback callback) {
        show(activity, BookDateModifyDialog.newInstance(date, callback), "com.veldelia.dialoges.BookDateModifyDialog");
    }

    /**
     * A date notification is answered with a new proposal for the same date.
     */
    public static void showBookDateModifyDialog(FragmentActivity activity, Notification notification) {
        // This uses BookDateDialog.TAG, the same tag that showBookDateDialog uses.
        show(activity, BookDateDialog.newInstance(notification), BookDateDialog.TAG);
    }

    public static void showBottomGiftDialog(FragmentActivity activity, UserDetail otherUser) {
        show(activity, BottomGiftDialog.newInstance(otherUser), "com.veldelia.dialoges.BottomGiftDialog");
    }

    public static void showBottomWinkDialog(FragmentActivity activity, long otherUserId) {
        show(activity, BottomWinkDialog.newInstance(otherUserId), "com.veldelia.dialoges.BottomWinkDialog");
    }

    public static void showDistressNotAvailDialog(FragmentActivity activity, ToggleCallback callback) {
        // The callback goes to the dialog, which is the one that calls it back.
        show(activity, DistressNotAvaiDialog.newInstance(callback), DistressNotAvaiDialog.TAG);
    }

    public static void showExitConfirmDialog(FragmentActivity activity, boolean fromExit, ToggleCallback callback) {
        show(activity, ExitConfirmDialog.newInstance(fromExit, callback), ExitConfirmDialog.TAG);
    }

    public static void showForgotPasswordDialog(FragmentActivity activity, String email) {
        show(activity, ForgotPasswordDialog.newInstance(email), ForgotPasswordDialog.TAG);
    }

    public static void showGlobalDialog(FragmentActivity activity) {
        show(activity, GlobalDialog.newInstance(), GlobalDialog.TAG);
    }

    public static void showImageChooserDialog(FragmentActivity activity, boolean isVideo, IntCallback callback) {
        show(activity, ImageChooserDialog.newInstance(isVideo, callback), ImageChooserDialog.TAG);
    }

    public static void showRemarkDialog(FragmentActivity activity, StringCallback callback) {
        show(activity, RemarkDialog.newInstance(callback), RemarkDialog.TAG);
    }

    public static void showTcDialog(FragmentActivity activity) {
        show(activity, TCDialog.newInstance(), TCDialog.TAG);
    }

    public static void showWinkDialog(FragmentActivity activity, Notification notification) {
        show(activity, WinkDialog.newInstance(notification), WinkDialog.TAG);
    }

    public static void showWinkGiftEmptyBalDialog(FragmentActivity activity, boolean isForWink) {
        show(activity, WinkGiftEmptyBalDialog.newInstance(isForWink), WinkGiftEmptyBalDialog.TAG);
    }

    /**
     * If the activity is destroyed, nothing is shown and no error is raised, so the dialog's
     * callback cannot fire.
     */
    private static void show(FragmentActivity activity, DialogFragment dialog, String tag) {
        if (AppUtils.isActivityDestroyed(activity)) return;

        // The tag lets the support fragment manager find the dialog again by name.
        dialog.show(activity.getSupportFragmentManager(), tag);
    }
}
