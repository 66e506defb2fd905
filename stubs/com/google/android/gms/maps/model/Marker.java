// Stand-in for Google Maps: com.google.android.gms.maps.model.Marker (a marker on the GoogleMap
// stand-in). The constructor, draw and contains are the map's own; the app uses the rest.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public final class Marker {
    private final String id;
    /**
     * Fixed once the marker is made: there is no setPosition as in Maps, so a marker moves only by
     * removing it and adding a new one.
     */
    private final LatLng position;
    private final float anchorU;
    private final float anchorV;
    private final List<Marker> markers;
    private final View mapView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private BitmapDescriptor icon;

    public Marker(String id, MarkerOptions options, List<Marker> markers, View mapView) {
        this.id = id;
        this.position = options.position;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.icon = options.icon;
        this.markers = markers;
        this.mapView = mapView;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        mapView.invalidate();
    }

    public void remove() {
        markers.remove(this);
        mapView.invalidate();
    }

    // Draws the icon (a plain red dot without one) with its anchor at x, y.
    public void draw(Canvas canvas, float x, float y) {
        if (icon != null) {
            canvas.drawBitmap(icon.bitmap, x - anchorU * icon.bitmap.getWidth(), y - anchorV * icon.bitmap.getHeight(), paint);
        } else {
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y - radius(), radius(), paint);
        }
    }

    public boolean contains(float touchX, float touchY, float x, float y) {
        float width = icon != null ? icon.bitmap.getWidth() : 2 * radius();
        float height = icon != null ? icon.bitmap.getHeight() : 2 * radius();
        float left = icon != null ? x - anchorU * width : x - radius();
        float top = icon != null ? y - anchorV * height : y - height;
        return touchX >= left && touchX <= left + width && touchY >= top && touchY <= top + height;
    }

    private float radius() {
        return 8 * mapView.getResources().getDisplayMetrics().density;
    }
}
