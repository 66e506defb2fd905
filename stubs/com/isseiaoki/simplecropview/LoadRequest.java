// Stand-in for SimpleCropView: com.isseiaoki.simplecropview.LoadRequest (what CropImageView.load
// returns).
package com.isseiaoki.simplecropview;

import android.graphics.RectF;
import android.net.Uri;

import com.isseiaoki.simplecropview.callback.LoadCallback;

public class LoadRequest {
    private final CropImageView cropImageView;
    private final Uri sourceUri;
    private RectF initialFrameRect;
    private boolean useThumbnail;

    LoadRequest(CropImageView cropImageView, Uri sourceUri) {
        this.cropImageView = cropImageView;
        this.sourceUri = sourceUri;
    }

    public LoadRequest initialFrameRect(RectF initialFrameRect) {
        this.initialFrameRect = initialFrameRect;
        return this;
    }

    public LoadRequest useThumbnail(boolean useThumbnail) {
        this.useThumbnail = useThumbnail;
        return this;
    }

    public void execute(LoadCallback callback) {
        cropImageView.loadAsync(sourceUri, useThumbnail, initialFrameRect, callback);
    }
}
