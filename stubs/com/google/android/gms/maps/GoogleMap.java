// Stand-in for Google Maps: com.google.android.gms.maps.GoogleMap.
// It keeps the camera, the markers and the listeners, and draws what it has: no map tiles (there
// is no map data here), only a plain ground with the markers placed by the Web Mercator
// projection that Maps uses. A drag pans the camera (onCameraMove, then onCameraIdle on release),
// a tap on a marker goes to the OnMarkerClickListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private float maxZoom = 21f;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnMarkerClickListener markerClickListener;
    private int nextMarkerId;
    private float lastX, lastY;
    private boolean dragging;

    GoogleMap(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return touchMap(event);
            }
        };
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // The stand-in knows no position of its own to draw as a dot.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = CameraPosition.fromLatLngZoom(update.target, Math.min(update.zoom, maxZoom));
        view.invalidate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraMoveListener != null) {
                    cameraMoveListener.onCameraMove();
                }
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    private void drawMap(Canvas canvas) {
        canvas.drawColor(0xFFE5E3DF);
        for (Marker marker : markers) {
            PointF point = toScreen(marker.getPosition());
            marker.draw(canvas, point.x, point.y);
        }
    }

    private boolean touchMap(MotionEvent event) {
        // Only one-finger drags and taps are handled: there is no pinch or double-tap zoom and no
        // fling, unlike Maps, so zoom changes only through moveCamera.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    break;
                }
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                float size = worldSize();
                PointF center = toWorld(cameraPosition.target, size);
                cameraPosition = CameraPosition.fromLatLngZoom(fromWorld(center.x - dx, center.y - dy, size), cameraPosition.zoom);
                view.invalidate();
                if (cameraMoveListener != null) {
                    cameraMoveListener.onCameraMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (cameraIdleListener != null) {
                        cameraIdleListener.onCameraIdle();
                    }
                } else {
                    tap(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    // The top marker under the tap goes to the listener; unless it takes the tap, the camera
    // centres on the marker, as Maps does.
    private void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF point = toScreen(marker.getPosition());
            if (marker.contains(x, y, point.x, point.y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    moveCamera(new CameraUpdate(marker.getPosition(), cameraPosition.zoom));
                }
                return;
            }
        }
    }

    // Web Mercator: the world is 256 dp square at zoom 0 and doubles with each zoom level.
    private float worldSize() {
        return 256f * view.getResources().getDisplayMetrics().density * (float) Math.pow(2, cameraPosition.zoom);
    }

    private static PointF toWorld(LatLng latLng, float size) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointF((float) x, (float) y);
    }

    private static LatLng fromWorld(double x, double y, float size) {
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    private PointF toScreen(LatLng latLng) {
        float size = worldSize();
        PointF center = toWorld(cameraPosition.target, size);
        PointF point = toWorld(latLng, size);
        // The world is not repeated east and west, unlike Maps: a marker at longitude 179 seen
        // from a camera at longitude -179 is drawn almost one world width away rather than just
        // beside the centre.
        return new PointF(view.getWidth() / 2f + point.x - center.x, view.getHeight() / 2f + point.y - center.y);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
