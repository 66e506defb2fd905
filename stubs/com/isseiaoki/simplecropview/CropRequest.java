// Stand-in for SimpleCropView: com.isseiaoki.simplecropview.CropRequest (what CropImageView.crop
// returns).
package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropRequest {
    private final CropImageView cropImageView;
    private final Uri sourceUri;

    CropRequest(CropImageView cropImageView, Uri sourceUri) {
        this.cropImageView = cropImageView;
        this.sourceUri = sourceUri;
    }

    public void execute(CropCallback callback) {
        cropImageView.cropAsync(sourceUri, callback);
    }
}
