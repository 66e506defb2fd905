// Stand-in for SimpleCropView: com.isseiaoki.simplecropview.CropImageView.
// An ImageView that loads a bitmap from a Uri, shows it with a crop frame of the crop mode's
// aspect ratio (largest and centred at first; drag inside it to move it, drag a corner to resize
// it), rotates it, crops the source image (read again from the Uri given to crop) to the frame,
// and saves a bitmap to a Uri as PNG at quality 100 (the library's defaults). Loading, cropping
// and saving run on a background thread; the callbacks run on the main Looper.
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends ImageView {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.SQUARE;
    private Uri sourceUri;
    private Bitmap source;
    private int sourceWidth, sourceHeight;
    private int angle;
    // The frame as fractions of the width and height of the rotated image.
    private RectF frame;
    // While a finger holds the frame: the point it last was, and the fixed corner when resizing.
    private float lastX, lastY, anchorX, anchorY;
    private boolean moving, resizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0xBB000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        frame = null;
        showImage();
    }

    public void rotateImage(RotateDegrees degrees) {
        angle = ((angle + degrees.getValue()) % 360 + 360) % 360;
        frame = null;
        showImage();
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(this, sourceUri);
    }

    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this, sourceUri);
    }

    public SaveRequest save(Bitmap image) {
        return new SaveRequest(this, image);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    // The frame in pixels of the full-size (rotated) image; what initialFrameRect takes back.
    public RectF getActualCropRect() {
        if (frame == null) {
            return null;
        }
        boolean turned = angle % 180 != 0;
        float width = turned ? sourceHeight : sourceWidth;
        float height = turned ? sourceWidth : sourceHeight;
        return new RectF(frame.left * width, frame.top * height, frame.right * width, frame.bottom * height);
    }

    void loadAsync(final Uri sourceUri, boolean useThumbnail, final RectF initialFrameRect, final LoadCallback callback) {
        // A thumbnail is only as large as the view; otherwise the image is shown at up to 2048 px.
        this.sourceUri = sourceUri;
        final int maxSize = useThumbnail && Math.max(getWidth(), getHeight()) > 0 ? Math.max(getWidth(), getHeight()) : 2048;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final int[] size = new int[2];
                    final Bitmap bitmap = decode(sourceUri, maxSize, size);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            source = bitmap;
                            sourceWidth = size[0];
                            sourceHeight = size[1];
                            angle = 0;
                            frame = initialFrameRect == null ? null : new RectF(
                                    clamp(initialFrameRect.left / sourceWidth), clamp(initialFrameRect.top / sourceHeight),
                                    clamp(initialFrameRect.right / sourceWidth), clamp(initialFrameRect.bottom / sourceHeight));
                            showImage();
                            callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    void cropAsync(final Uri sourceUri, final CropCallback callback) {
        final Bitmap loaded = source;
        final int cropAngle = angle;
        final RectF cropFrame = frame == null ? null : new RectF(frame);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loaded == null || cropFrame == null) {
                        throw new IllegalStateException("Image is not loaded");
                    }
                    Bitmap image = rotate(sourceUri != null ? decode(sourceUri, 4096, new int[2]) : loaded, cropAngle);
                    int left = Math.round(cropFrame.left * image.getWidth());
                    int top = Math.round(cropFrame.top * image.getHeight());
                    int width = Math.max(1, Math.min(Math.round(cropFrame.width() * image.getWidth()), image.getWidth() - left));
                    int height = Math.max(1, Math.min(Math.round(cropFrame.height() * image.getHeight()), image.getHeight() - top));
                    final Bitmap cropped = Bitmap.createBitmap(image, left, top, width, height);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(cropped);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    void saveAsync(final Uri saveUri, final Bitmap image, final SaveCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = ContentResolver.SCHEME_FILE.equals(saveUri.getScheme())
                            ? new FileOutputStream(saveUri.getPath()) : getContext().getContentResolver().openOutputStream(saveUri);
                    try {
                        if (!image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            throw new IOException("Could not save the image to " + saveUri);
                        }
                    } finally {
                        out.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(saveUri);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    // Decodes the image at uri, halving it until its longer side is at most maxSize; size gets
    // the full width and height.
    private Bitmap decode(Uri uri, int maxSize, int[] size) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        in = getContext().getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Could not decode an image from " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static float clamp(float fraction) {
        return Math.max(0f, Math.min(1f, fraction));
    }

    // Shows the rotated image; a missing frame becomes the largest one of the mode's ratio,
    // centred.
    private void showImage() {
        if (source == null) {
            return;
        }
        Bitmap image = rotate(source, angle);
        setImageBitmap(image);
        if (frame == null) {
            float ratio = cropMode.ratio * image.getHeight() / image.getWidth();
            float width = ratio <= 1 ? ratio : 1f;
            float height = ratio <= 1 ? 1f : 1f / ratio;
            frame = new RectF((1 - width) / 2, (1 - height) / 2, (1 + width) / 2, (1 + height) / 2);
        }
        invalidate();
    }

    // Where the image is drawn in the view.
    private RectF imageRect() {
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private RectF frameRect(RectF image) {
        return new RectF(image.left + frame.left * image.width(), image.top + frame.top * image.height(),
                image.left + frame.right * image.width(), image.top + frame.bottom * image.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null || frame == null) {
            return;
        }
        RectF image = imageRect();
        RectF crop = frameRect(image);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE_SQUARE) {
            outside.addOval(crop, Path.Direction.CCW);
        } else {
            outside.addRect(crop, Path.Direction.CCW);
        }
        canvas.drawPath(outside, overlayPaint);
        // Only a thin frame is drawn, without the corner handles that SimpleCropView draws by
        // default.
        canvas.drawRect(crop, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || frame == null) {
            return false;
        }
        RectF image = imageRect();
        RectF crop = frameRect(image);
        float x = event.getX(), y = event.getY();
        float corner = 24 * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resizing = false;
                moving = false;
                for (float[] c : new float[][]{{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom}, {crop.right, crop.bottom}}) {
                    if (Math.abs(x - c[0]) < corner && Math.abs(y - c[1]) < corner) {
                        resizing = true;
                        anchorX = c[0] == crop.left ? crop.right : crop.left;
                        anchorY = c[1] == crop.top ? crop.bottom : crop.top;
                    }
                }
                moving = !resizing && crop.contains(x, y);
                lastX = x;
                lastY = y;
                return moving || resizing;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    float dx = Math.max(image.left - crop.left, Math.min(image.right - crop.right, x - lastX));
                    float dy = Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else if (resizing) {
                    // The frame keeps its ratio, stays on the image and is at least two corners wide.
                    float ratio = crop.width() / crop.height();
                    float roomX = x > anchorX ? image.right - anchorX : anchorX - image.left;
                    float roomY = y > anchorY ? image.bottom - anchorY : anchorY - image.top;
                    float width = Math.max(Math.abs(x - anchorX), Math.abs(y - anchorY) * ratio);
                    width = Math.min(Math.max(width, 2 * corner), Math.min(roomX, roomY * ratio));
                    float height = width / ratio;
                    float left = x > anchorX ? anchorX : anchorX - width;
                    float top = y > anchorY ? anchorY : anchorY - height;
                    crop.set(left, top, left + width, top + height);
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                frame.set((crop.left - image.left) / image.width(), (crop.top - image.top) / image.height(),
                        (crop.right - image.left) / image.width(), (crop.bottom - image.top) / image.height());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean held = moving || resizing;
                moving = false;
                resizing = false;
                return held;
        }
        return false;
    }

    public enum CropMode {
        /**
         * Only three crop modes exist here; SimpleCropView also has FIT_IMAGE, FREE, CIRCLE,
         * CUSTOM and ratios such as RATIO_4_3 and RATIO_16_9.
         */
        RATIO_3_4(3f / 4f), SQUARE(1f), CIRCLE_SQUARE(1f);

        // Width over height.
        final float ratio;

        CropMode(float ratio) {
            this.ratio = ratio;
        }
    }

    public enum RotateDegrees {
        /**
         * Only quarter turns either way; SimpleCropView's enum also has 180 and 270 degree values
         * in both directions.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
