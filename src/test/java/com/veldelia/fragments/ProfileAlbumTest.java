/*
 * Tests the own profile and the album through CommonActivity screens opened by AppHost.openScreen.
 * The picture flows share one chain: a tap, ImageChooserDialog, a granted permission request, and
 * a camera or gallery intent that the test answers. Then CropActivity is built from the screen's
 * intent, its result is handed back, and AppHost.idle is polled until the upload shows. Results
 * are read from the server with serverUser and from the screen's views and toasts, and media for
 * uploads is a small PNG made by png.
 */
package com.veldelia.fragments;

import static com.veldelia.AppHost.click;
import static com.veldelia.AppHost.openScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.veldelia.AppHost;
import com.veldelia.R;
import com.veldelia.activities.CommonActivity;
import com.veldelia.activities.CropActivity;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.dialoges.AlbumImageDialog;
import com.veldelia.dialoges.AlbumVideoDialog;
import com.veldelia.dialoges.ImageChooserDialog;
import com.veldelia.helpers.SessionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Jobs 18 and 19: the own profile and its picture, and the album (add a photo, delete one, the limits). */
@RunWith(RobolectricTestRunner.class)
public class ProfileAlbumTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts from AppHost.reset and logs in its own user.
        AppHost.reset();
    }

    @Test
    public void profileSaved() throws Exception {
        AppHost.login("anna@example.com", "anna123");
        CommonActivity screen = openScreen("profile_screen");
        ((EditText) screen.findViewById(R.id.name_et)).setText("Anna Maria");
        ((EditText) screen.findViewById(R.id.about_et)).setText("Rowing on the Spree.");
        screen.findViewById(R.id.hook_up_radio).performClick();
        click(screen.findViewById(R.id.interest_3_tv));
        // The name, about text, radio and interest taps all come before update_tv, so they are
        // part of what is saved.
        click(screen.findViewById(R.id.update_tv));

        UserDetail saved = serverUser();
        assertEquals("Anna Maria", saved.getFName());
        assertEquals("Rowing on the Spree.", saved.getAboutUser());
        assertEquals(3, saved.getRlStatus());
        assertTrue(saved.getUserIntrests().isFragnance());
        assertTrue(saved.getUserIntrests().isWine());
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        // A successful save both shows a toast and closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profilePictureFromTheCamera() throws Exception {
        AppHost.login("anna@example.com", "anna123");
        CommonActivity screen = openScreen("profile_screen");
        // The package manager reports a camera before the chooser is shown.
        shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        click(screen.findViewById(R.id.user_img));
        click(dialog(screen, ImageChooserDialog.class).getDialog().findViewById(R.id.camera_tv));
        ShadowActivity shadow = shadowOf(screen);
        // The camera intent is only read after grantAsked has answered the screen's permission
        // request.
        grantAsked(screen);

        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen passes EXTRA_OUTPUT, so the test writes the picture to that Uri itself, as a
        // camera would; the result then carries no data intent.
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(png(600, 800));
        }
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppHost.idle();
        crop(shadow);
        // Polls up to 40 idle rounds until the success toast appears, since the upload finishes
        // after the crop result.
        for (int i = 0; i < 40 && !"Profile picture updated".equals(ShadowToast.getTextOfLatestToast()); i++) AppHost.idle();

        assertTrue(serverUser().getProfilePic().endsWith("_prePROFILE.jpg"));
        // The new picture path must also be in the in-memory current user, not only on the server.
        assertEquals(serverUser().getProfilePic(), SessionState.getCurrentUser().getProfilePic());
    }

    @Test
    public void galleryPhotoIsCroppedScaledAndAddedToTheAlbum() throws Exception {
        AppHost.login("anna@example.com", "anna123");
        CommonActivity screen = openScreen("album_screen");
        click(screen.findViewById(R.id.action_1));
        click(dialog(screen, ImageChooserDialog.class).getDialog().findViewById(R.id.gallery_tv));
        ShadowActivity shadow = shadowOf(screen);
        grantAsked(screen);

        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        final byte[] png = png(800, 600);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The gallery Uri resolves to the PNG bytes on each open, through the shadowed content
        // resolver.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        AppHost.idle();

        crop(shadow);
        // Waits up to 40 idle rounds for the server album to reach 3, which is one more than the
        // album held before this upload.
        for (int i = 0; i < 40 && serverUser().getAlbum().size() < 3; i++) AppHost.idle();

        UserDetail saved = serverUser();
        assertEquals(3, saved.getAlbum().size());
        // ScaleImageTask's output is what was uploaded.
        assertTrue(saved.getAlbum().get(2).getImgPath().endsWith("_prePROFILE.jpg"));
        // The adapter must show the new item too, matching the server's three.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void photoDeleted() throws Exception {
        AppHost.login("eva@example.com", "eva123");
        CommonActivity screen = openFirstAlbumItem();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // The first item in Eva's album opens AlbumImageDialog, and remove_tv there deletes it.
        click(dialog(screen, AlbumImageDialog.class).getDialog().findViewById(R.id.remove_tv));

        assertEquals(0, serverUser().getAlbum().size());
        assertEquals("Removed from album", ShadowToast.getTextOfLatestToast());
        // Eva's album held only this item, so after removal the list is empty and the empty-album
        // view shows.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_album).getVisibility());
    }

    @Test
    public void videoThatCannotPlayIsReportedAndClosingLetsTheScreenSleep() throws Exception {
        AppHost.login("david@example.com", "david123");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG bytes saved as clip.mp4, so the upload is a video that the player can't play.
            out.write(png(10, 10));
        }
        RestClient.getInstance(RuntimeEnvironment.getApplication()).uploadPic(file, "VIDEO").execute();
        // Logging in again reloads the user with the new video before the album screen opens.
        AppHost.login("david@example.com", "david123");
        CommonActivity screen = openFirstAlbumItem();
        DialogFragment video = dialog(screen, AlbumVideoDialog.class);
        String failed = "Someting went wrong to play this video";
        // The player's own thread runs on the looper clock.
        for (int i = 0; i < 40 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            // Each round moves the looper clock by 500 ms, so 40 rounds allow 20 s before the
            // assert fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppHost.idle();
        }

        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, video.getDialog().findViewById(R.id.progress_ll).getVisibility());
        assertEquals(View.GONE, video.getDialog().findViewById(R.id.lin_media_controller).getVisibility());
        click(video.getDialog().findViewById(R.id.cross_img));
        // Closing the dialog must clear FLAG_KEEP_SCREEN_ON from the screen's window.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The album screen, with its first item tapped. */
    private static CommonActivity openFirstAlbumItem() {
        CommonActivity screen = openScreen("album_screen");
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // Measuring and laying out the list at 1000 by 1000 makes the RecyclerView create its
        // child views; without it, getChildAt(0) returns null.
        grid.measure(1000, 1000);
        grid.layout(0, 0, 1000, 1000);
        click(grid.getChildAt(0).findViewById(R.id.grid_main_ll));
        return screen;
    }

    @Test
    public void sixImagesAndThreeVideosAreTheLimits() throws Exception {
        AppHost.login("anna@example.com", "anna123");
        RestClient client = RestClient.getInstance(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(10, 10));
        }
        // An empty type uploads an image and VIDEO uploads a video; four images and three videos
        // push Anna's album to both limits.
        for (String type : new String[]{"", "", "", "", "VIDEO", "VIDEO", "VIDEO"}) {
            client.uploadPic(file, type).execute();
        }
        // Logs in again so that the album screen sees the uploads.
        AppHost.login("anna@example.com", "anna123");
        CommonActivity screen = openScreen("album_screen");

        click(screen.findViewById(R.id.action_1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("More than six Images"));
        click(screen.findViewById(R.id.action_2));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("More than three Videos"));
        // No chooser dialog opened, and the screen stays open after both refusals.
        assertNull(dialog(screen, ImageChooserDialog.class));
        assertFalse(screen.isFinishing());
    }



    /** The user allows what the screen asked for; the answer goes back through the activity. */
    private static void grantAsked(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission asked for
        // is answered as granted, under the screen's own request code.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        AppHost.idle();
    }

    /** CropActivity as the screen started it: Done, then its result back to the screen. */
    private static void crop(ShadowActivity shadow) {
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        AppHost.idle();
        click(cropScreen.findViewById(R.id.buttonDone));
        // Up to 40 idle rounds for the crop to finish; its result code and intent then go back to
        // the screen as the answer to that same request.
        for (int i = 0; i < 40 && !cropScreen.isFinishing(); i++) AppHost.idle();
        shadow.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    private static DialogFragment dialog(CommonActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (DialogFragment) fragment;
        }
        // Returns null when no fragment of that type is attached, which
        // sixImagesAndThreeVideosAreTheLimits relies on.
        return null;
    }

    private static UserDetail serverUser() throws Exception {
        // Fetched fresh on each call, so the polling loops see the server's latest state.
        return RestClient.getInstance(RuntimeEnvironment.getApplication()).getUserDetail().execute().body().getData();
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One solid color; the quality of 100 is ignored for PNG, which is lossless.
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
