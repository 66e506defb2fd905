// Stand-in for SimpleCropView: com.isseiaoki.simplecropview.SaveRequest (what CropImageView.save
// returns).
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.isseiaoki.simplecropview.callback.SaveCallback;

/**
 * Lacks SimpleCropView's compressFormat setter; output is always PNG.
 */
public class SaveRequest {
    private final CropImageView cropImageView;
    private final Bitmap image;

    SaveRequest(CropImageView cropImageView, Bitmap image) {
        this.cropImageView = cropImageView;
        this.image = image;
    }

    public void execute(Uri saveUri, SaveCallback callback) {
        cropImageView.saveAsync(saveUri, image, callback);
    }
}
