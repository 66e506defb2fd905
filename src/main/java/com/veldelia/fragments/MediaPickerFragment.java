/*
 * Lets a subclass get an image or a video from the camera or the gallery and receive the result as
 * a File through onFileSelected. selectImage or selectVideo sets the shared isVideo flag and opens
 * a chooser dialog, and the user's choice arrives in onIntValue. From there, permission checks
 * either start a capture or pick intent directly, or go through onRequestPermissionsResult, which
 * resumes the same step. Images go to cropping and then ScaleImageTask and are delivered with a
 * null type; videos go to TrimmerActivity and are delivered as a trimmed file with mediaType.
 * Request codes tie each onActivityResult branch to the intent that started it, so changing one
 * means changing both sides.
 */
package com.veldelia.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.veldelia.R;
import com.veldelia.activities.CropActivity;
import com.veldelia.callbacks.IntCallback;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.FileUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.PermissionHelper;
import com.veldelia.helpers.ScaleImageTask;
import com.veldelia.videoTrimmer.TrimmerActivity;
import com.veldelia.videoTrimmer.utils.UriPathResolver;

import java.io.File;

public abstract class MediaPickerFragment extends BaseFragment implements IntCallback {


    public static final String TAG = MediaPickerFragment.class.getName();

    /**
     * Type tag passed with trimmed videos to onFileSelected. Nothing in this class reassigns it,
     * and image results are delivered with a null type instead.
     */
    private String mediaType = "VIDEO";
    /**
     * Content URI given to the camera as its output target in launchCamera. It is read back when
     * request 205 returns, because that branch does not use the returned intent to find the image.
     */
    private Uri photoUri;
    private String photoPath;
    /**
     * Set by selectImage and selectVideo before the chooser opens. onIntValue and the permission
     * callbacks read it later to choose between the photo path and the video path, so one of those
     * two entry points must run first.
     */
    private boolean isVideo;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 205 answers the camera intent from launchCamera. The photo was written to photoUri, and
        // that URI is passed on to cropping.
        if (requestCode == 205) {
            if (resultCode == activity.RESULT_OK) {
                if (photoUri != null) {
                    CropActivity.start(MediaPickerFragment.this, photoUri, false);
                } else {
                    AppUtils.showToast(activity, "Please try after sometime.");
                }
            } else if (resultCode == activity.RESULT_CANCELED) {
                AppUtils.showToast(activity, "User cancelled image capture");
            } else {
                AppUtils.showToast(activity, "Sorry! Failed to capture image");
            }
        } else if (requestCode == 207) {
            // 207 answers the gallery pick. A null intent, as after a back press, ends here
            // without a message; otherwise the picked URI goes to cropping.
            if (data == null) {
                return;
            }
            CropActivity.start(MediaPickerFragment.this, data.getData(), false);
        } else if (requestCode == 1) {
            // Request code 1 carries the image as a "bitmap_uri" extra. Its file path is scaled
            // off the main thread by processImage before it is delivered.
            if (data != null && data.getParcelableExtra("bitmap_uri") != null) {
                String filePath = FileUtils.getPathFromUri(activity, data.getParcelableExtra("bitmap_uri"));
                processImage(filePath);
            } else {
                AppUtils.showToast(activity, "Something went wrong, Please try after some time");
            }
        }

        /**
         * Handing result for taking photo/video
         */
        else if (requestCode == 4) {
            // Request code 4 is shared by recordVideo and pickVideoFromGallery, so both a recorded
            // and a picked video reach trimVideo. A null intent is ignored without a message.
            if (data != null) {
                Uri videoUri = data.getData();
                if (videoUri != null) {
                    trimVideo(videoUri);
                } else {
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.toast_cannot_retrieve_selected_video));
                }
            }
        }
        /**
         * Receiving result after trimming video
         */
        else if (requestCode == 1212) {
            // 1212 is the trimmer's answer. Its "video_result" extra holds a file path, which is
            // delivered together with mediaType.
            if (data == null) {
                AppUtils.showToast(activity, "Something went wrong");
            } else {
                String path = data.getStringExtra("video_result");
                File videoFile = new File(path);
                onFileSelected(videoFile, mediaType);
            }
        }
    }

    /**
     * Runs ScaleImageTask on the given path and delivers the result as a File with a null type.
     * The cast in onPostExecute relies on the task producing a String path.
     */
    private void processImage(final String filePath) {
        new ScaleImageTask() {
            @Override
            protected void onPostExecute(Object o) {
                handleResult((String) o);
            }

            protected void handleResult(String result) {
                // Calls the task's own onPostExecute first, so its base handling still runs before
                // the subclass is notified.
                super.onPostExecute(result);
                onFileSelected(new File(result), null);
            }
        }.execute(filePath);
    }

    /**
     * Checks the package manager's camera feature flag, so launchCamera can show a toast instead
     * of starting a capture on a device without a camera.
     */
    private boolean hasCamera() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private void launchCamera() {
        if (hasCamera()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The target file and its path are created before the intent starts. FileProvider
            // wraps the file as a content URI under the app's authority string so that the camera
            // app may write to it.
            File capturedImage = AppUtils.createImageFile(activity);
            photoPath = capturedImage.getAbsolutePath();
            photoUri = FileProvider.getUriForFile(activity,
                    getString(R.string.file_provider_authority),capturedImage);
            // With EXTRA_OUTPUT set, the camera writes the full image into that file. This is why
            // the 205 branch uses photoUri rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 205);
        } else {
            AppUtils.showToast(activity, "Sorry! Your device doesn't support camera");
        }
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 207);
    }

    /**
     * Keeps a width of 1000 and derives the height from the aspect ratio. For example, a 2000x1000
     * bitmap has ratio 2.0 and becomes 1000x500, and a 500x1000 bitmap has ratio 0.5 and becomes
     * 1000x2000. Any exception, such as one caused by a null bitmap, yields null.
     */
    protected Bitmap scaleBitmap(Bitmap bitmap) {
        try {
            int width = 1000, height = 1000;
            float aspectRatio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());

            if (aspectRatio > 0) {
                height = (int) (width / aspectRatio);
            } else {
                width = (int) (height * aspectRatio);
            }


            return Bitmap.createScaledBitmap(bitmap, width,
                    height, true);
        } catch (Exception e) {
            return null;
        }
    }


    public void selectImage() {
        isVideo = false;
        // Passes this fragment as the callback, so the user's choice in the dialog arrives in
        // onIntValue.
        Navigator.showImageChooserDialog(activity, false, this);
    }

    /**
     * Opens the video chooser dailog
     */
    public void selectVideo() {
        // Opens the same dialog as selectImage, with the flag set so that the later steps take the
        // video branches.
        isVideo = true;
        Navigator.showImageChooserDialog(activity, true, this);
    }

    /**
     * Receives each final result: the scaled image with a null type, or the trimmed video with
     * mediaType.
     */
    public abstract void onFileSelected(File file, String type);

    /**
     * 11 is camera alone, 16 camera plus storage, 17 storage alone, 101 storage for a video pick;
     * an empty grant array (a cancelled request) is not a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    AppUtils.showToast(activity, "Camera Permission Denied Please enable to use Camera.");
                }
                break;
            case 16:
                // Counts granted camera and storage entries. A denied entry shows its toast, and
                // the inner break leaves only the for loop, so the check below still runs but
                // fails. For example, CAMERA and WRITE_EXTERNAL_STORAGE both granted give 2 of 2
                // and proceed. A permission outside these three is never counted, which keeps the
                // total short.
                int grantedCount = 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            grantedCount++;
                        } else {
                            AppUtils.showToast(activity, "Camera Permission Denied Please enable to use Camera.");
                            break;
                        }
                    } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            grantedCount++;
                        } else {
                            AppUtils.showToast(activity, "Storage Permission Denied Please enable to upload image.");
                            break;
                        }
                    }
                }

                // An empty result from a cancelled request has length 0, so it is not treated as a
                // grant.
                if (permissions.length > 0 && grantedCount == permissions.length) {
                    if (isVideo) {
                        recordVideo();
                    } else {
                        launchCamera();
                    }
                }

                break;
            case 17:
                // Storage alone resumes whichever gallery pick the isVideo flag selected.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isVideo) {
                        pickVideoFromGallery();
                    } else {
                        pickImageFromGallery();
                    }
                } else {
                    String errorMsg = isVideo ?
                            "Storage Permission Denied Please enable to upload video."
                            : "Storage Permission Denied Please enable to upload image.";
                    AppUtils.showToast(activity, errorMsg);
                }
                break;
            /**
             * This case checks for the permission granted for reading external material.
             */

            case 101:
                // Result after requesting read storage permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retries the video pick once the read permission comes back granted. A denial
                    // does nothing and shows no message.
                    pickVideoFromGallery();
                }
                break;
            default:
                // Any other code goes to the base fragment's handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }


    @Override
    public void onIntValue(int value) {
        // The chooser reports 2 for the library, and every other value is treated as the camera.
        // When a helper returns false, nothing starts here.
        if (value == 2) {
            //library
            if (PermissionHelper.checkStoragePermission(activity, this)) {
                if (isVideo) {
                    pickVideoFromGallery();
                } else {
                    pickImageFromGallery();
                }
            }
        } else {
            //camera
            if (PermissionHelper.checkCameraAndStoragePermission(activity, this)) {
                if (isVideo) {
                    recordVideo();
                } else {
                    launchCamera();
                }
            }
        }

    }

    /**
     * Intent for capturing video from the camera
     */
    private void recordVideo() {
        // No output file is given, so the recorded video's URI comes back in the result intent,
        // where the request 4 branch reads it.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(takeVideoIntent, 4);
    }

    /**
     * Intent for picking a video from the gallery
     */
    private void pickVideoFromGallery() {
        // Checks read access itself because the permission callbacks also call this method. When
        // access is missing, the request uses code 101, and a grant for that code calls this
        // method again.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // We dont have permission to access external storage. Request permission first.
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permission_read_storage_rationale), 101);
        } else {
            Intent intent = new Intent();
            intent.setTypeAndNormalize("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // GET_CONTENT with the openable category limits the picker to content that can be
            // opened as a stream, and the chooser lets the user pick the app. The result shares
            // code 4 with recording.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), 4);
        }
    }

    /**
     * Trimming video after selection from the gallery or taken from the camera
     *
     * @param data videoUri to seek path from
     */
    private void trimVideo(Uri data) {
        Intent intent = new Intent(activity, TrimmerActivity.class);
        // UriPathResolver turns the content URI into a file path for the trimmer. The trimmer's
        // answer returns with code 1212.
        intent.putExtra("EXTRA_VIDEO_PATH", UriPathResolver.getPath(activity, data));
        startActivityForResult(intent, 1212);
    }

    /**
     * Asks for permission, showing the rationale dialog first when it should be shown
     *
     * @param permission  permission to request
     * @param msg         rationale msg to be provided
     * @param requestCode request code for callback in {@code onRequestPermissionsResult}
     */
    private void requestPermissionWithRationale(final String permission, String msg,
                                                final int requestCode) {
        // True when the user has denied this permission before. In that case the rationale dialog
        // is shown, and the system request waits for its OK button.
        final boolean requestNew = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (requestNew) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(msg);
            builder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestPermissions(new String[]{permission}, requestCode);
                }
            });
            // Cancel only dismisses the dialog. No request is made, so onRequestPermissionsResult
            // is not called and the pick stops there.
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }
}
