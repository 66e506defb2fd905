/*
 * Lets the user crop an image into a result file for a calling fragment. The image comes from the
 * launch intent or, after recreation, from saved state, and the user may swap it through the
 * system picker or rotate it. Done crops the image, saves the bitmap to a temp file and returns
 * its uri under bitmap_uri with RESULT_OK. A failed crop or save only hides the progress view and
 * leaves the screen open.
 */
package com.veldelia.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.veldelia.R;
import com.veldelia.helpers.FileUtils;
import com.veldelia.fragments.BaseFragment;

public class CropActivity extends FragmentActivity {

    @BindView(R.id.cropImageView)
    CropImageView mCropView;
    @BindView(R.id.progress_l)
    View progressL;

    private Uri sourceUri = null;
    private RectF frameRect = null;

    /**
     * Launched through the fragment, so the result with request code 1 goes back to that fragment.
     * forProfile picks the circular crop mode.
     */
    public static void start(BaseFragment frag, Uri uri, boolean forProfile) {
        Intent starter = new Intent(frag.activity, CropActivity.class);
        starter.putExtra("uri_img", uri);
        starter.putExtra("from_profile", forProfile);
        frag.startActivityForResult(starter, 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        // Saved state wins over the intent, so a recreated activity keeps the picked image and
        // crop frame instead of reverting to the launch uri.
        if (savedInstanceState != null) {
            frameRect = savedInstanceState.getParcelable("FrameRect");
            sourceUri = savedInstanceState.getParcelable("SourceUri");
        }
        if (sourceUri == null) {
            sourceUri = getIntent().getParcelableExtra("uri_img");

        }
        // Profile crops use CIRCLE_SQUARE, and every other caller, or a missing flag, gets
        // RATIO_3_4.
        CropImageView.CropMode cropMode = getIntent().getBooleanExtra("from_profile", false) ? CropImageView.CropMode.CIRCLE_SQUARE
                : CropImageView.CropMode.RATIO_3_4;
        mCropView.setCropMode(cropMode);
        setupCropView();
    }

    private void setupCropView() {
        // frameRect is null on a first start and holds the saved crop rectangle after recreation.
        // The same field is reused when a new image is picked.
        mCropView.load(sourceUri).initialFrameRect(frameRect).useThumbnail(true).execute(loadListener);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current crop rectangle and image uri, which onCreate reads back on
        // recreation.
        outState.putParcelable("FrameRect", mCropView.getActualCropRect());
        outState.putParcelable("SourceUri", mCropView.getSourceUri());
    }

    @OnClick(R.id.buttonPickImage)
    public void pickImage(View view) {
        launchPicker();
    }

    @OnClick(R.id.buttonRotateLeft)
    public void rotateLeft(View view) {
        mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
    }

    @OnClick(R.id.buttonRotateRight)
    public void rotateRight(View view) {
        mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
    }

    @OnClick(R.id.buttonDone)
    public void buttonDone(View view) {
        // The progress view stays up until the activity finishes after a successful save, or
        // until the crop or the save fails.
        progressL.setVisibility(View.VISIBLE);
        mCropView.crop(sourceUri).execute(cropListener);
    }

    final private int PICK_IMAGE_REQUEST_CODE = 207;

    private void launchPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            // A pick that returns no data leaves the current image loaded.
            if (data == null) {
                return;
            }
            sourceUri = data.getData();
            setupCropView();
        }

    }

    private LoadCallback loadListener = new LoadCallback() {
        @Override
        public void onSuccess() {
            progressL.setVisibility(View.GONE);
        }

        @Override
        public void onError(Throwable e) {
            progressL.setVisibility(View.GONE);
        }
    };

    /**
     * Second stage of Done: the cropped bitmap is written to a new temp file, and only
     * saveListener finishes the activity.
     */
    private CropCallback cropListener = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            mCropView.save(cropped).execute(Uri.fromFile(FileUtils.createTempFile(CropActivity.this)), saveListener);
        }

        @Override
        public void onError(Throwable e) {
            progressL.setVisibility(View.GONE);
        }
    };
    private SaveCallback saveListener = new SaveCallback() {
        @Override
        public void onSuccess(Uri savedUri) {
            Intent data = new Intent();
            data.putExtra("bitmap_uri", savedUri);
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onError(Throwable e) {
            progressL.setVisibility(View.GONE);
        }
    };


}
