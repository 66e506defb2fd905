/*
 * Picasso transformation that crops the largest centred square out of the picture and paints it
 * through a circle onto a transparent bitmap of the same size, recycling the intermediate bitmaps.
 */
package com.veldelia.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centre square of the picture to a circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Centred crop: a 400x300 source gives size 300, starting at x 50 and y 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap may return the source itself when nothing is cut away; recycling it then
        // would also recycle squared.
        if (squared != source) {
            source.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = size / 2f;
        // Only the circle is painted, so the corners of the ARGB_8888 output stay transparent.
        canvas.drawCircle(radius, radius, radius, paint);
        squared.recycle();
        return output;
    }

    @Override
    public String key() {
        // Constant Picasso cache key, since the result depends only on the source.
        return "circle";
    }
}
