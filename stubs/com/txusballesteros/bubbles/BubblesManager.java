// Stand-in for txusballesteros Bubbles: com.txusballesteros.bubbles.BubblesManager.
// Puts bubbles on the screen over other apps through the WindowManager (an application overlay
// window; the app needs the overlay permission). As in the library, bubbles can only be added once
// initialize() has finished, which it reports on the main Looper through the initialization
// callback; until then addBubble does nothing. While a bubble is dragged, the trash layout shows
// at the bottom of the screen; a bubble dropped on it is removed.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BubblesManager {
    private final Context context;
    private final int trashLayoutResourceId;
    private final OnInitializedCallback initializationCallback;
    private final List<BubbleLayout> bubbles = new ArrayList<>();
    private WindowManager windowManager;
    private FrameLayout trashLayout;
    private boolean bounded;

    private BubblesManager(Context context, int trashLayoutResourceId, OnInitializedCallback initializationCallback) {
        this.context = context;
        this.trashLayoutResourceId = trashLayoutResourceId;
        this.initializationCallback = initializationCallback;
    }

    public void initialize() {
        // No service is bound, unlike the library; the window work is posted to the main Looper
        // and the callback runs there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (trashLayoutResourceId != 0) {
                    trashLayout = new FrameLayout(context);
                    LayoutInflater.from(context).inflate(trashLayoutResourceId, trashLayout, true);
                    trashLayout.setVisibility(View.GONE);
                    WindowManager.LayoutParams params = params(0, 0);
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    windowManager.addView(trashLayout, params);
                }
                bounded = true;
                if (initializationCallback != null) {
                    initializationCallback.onInitialized();
                }
            }
        });
    }

    public void addBubble(BubbleLayout bubble, int x, int y) {
        if (!bounded) {
            return;
        }
        bubble.manager = this;
        bubbles.add(bubble);
        windowManager.addView(bubble, params(x, y));
    }

    public void removeBubble(BubbleLayout bubble) {
        if (bubbles.remove(bubble)) {
            windowManager.removeView(bubble);
            bubble.notifyBubbleRemoved();
        }
    }

    /**
     * Takes the views off directly, as there is no bound service to release.
     */
    public void recycle() {
        for (BubbleLayout bubble : new ArrayList<>(bubbles)) {
            removeBubble(bubble);
        }
        if (trashLayout != null) {
            windowManager.removeView(trashLayout);
            trashLayout = null;
        }
        bounded = false;
    }

    WindowManager getWindowManager() {
        return windowManager;
    }

    void showTrash(boolean show) {
        if (trashLayout != null) {
            trashLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // Whether the centre of the bubble (at params.x, params.y from the top left) is over the shown
    // trash layout (centred at the bottom of the screen).
    boolean isOverTrash(BubbleLayout bubble, WindowManager.LayoutParams params) {
        if (trashLayout == null || trashLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int x = params.x + bubble.getWidth() / 2 - (screen.widthPixels - trashLayout.getWidth()) / 2;
        int y = params.y + bubble.getHeight() / 2 - (screen.heightPixels - trashLayout.getHeight());
        return x >= 0 && x < trashLayout.getWidth() && y >= 0 && y < trashLayout.getHeight();
    }

    private static WindowManager.LayoutParams params(int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        return params;
    }

    public static class Builder {
        private final Context context;
        private int trashLayoutResourceId;
        private OnInitializedCallback initializationCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTrashLayout(int trashLayoutResourceId) {
            this.trashLayoutResourceId = trashLayoutResourceId;
            return this;
        }

        public Builder setInitializationCallback(OnInitializedCallback listener) {
            initializationCallback = listener;
            return this;
        }

        public BubblesManager build() {
            return new BubblesManager(context, trashLayoutResourceId, initializationCallback);
        }
    }
}
