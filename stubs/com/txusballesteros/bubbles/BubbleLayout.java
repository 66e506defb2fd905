// Stand-in for txusballesteros Bubbles: com.txusballesteros.bubbles.BubbleLayout, the bubble view
// (use it as the root of the bubble's layout). A tap calls OnBubbleClickListener; a drag moves the
// bubble's window; dropped on the trash it is removed (OnBubbleRemoveListener), otherwise, if it
// should stick to the wall, it goes to the nearer side of the screen.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A tap is told from a drag by the system touch slop here, whereas the library counts a touch as a
 * tap by how briefly the finger was down.
 */
public class BubbleLayout extends FrameLayout {
    BubblesManager manager;
    private OnBubbleRemoveListener onBubbleRemoveListener;
    private OnBubbleClickListener onBubbleClickListener;
    private boolean shouldStickToWall = true;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragged;

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        onBubbleRemoveListener = listener;
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    public void setShouldStickToWall(boolean shouldStick) {
        shouldStickToWall = shouldStick;
    }

    void notifyBubbleRemoved() {
        if (onBubbleRemoveListener != null) {
            onBubbleRemoveListener.onBubbleRemoved(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (manager == null) {
            return false;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX, dy = event.getRawY() - downRawY;
                if (!dragged && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                dragged = true;
                params.x = downX + (int) dx;
                params.y = downY + (int) dy;
                manager.getWindowManager().updateViewLayout(this, params);
                manager.showTrash(true);
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    if (onBubbleClickListener != null) {
                        onBubbleClickListener.onBubbleClick(this);
                    }
                    break;
                }
                boolean overTrash = manager.isOverTrash(this, params);
                manager.showTrash(false);
                if (overTrash) {
                    manager.removeBubble(this);
                } else if (shouldStickToWall) {
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // The bubble jumps to the wall at once here; the library animates it there.
                    params.x = params.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
                    manager.getWindowManager().updateViewLayout(this, params);
                }
                break;
        }
        return true;
    }

    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }
}
