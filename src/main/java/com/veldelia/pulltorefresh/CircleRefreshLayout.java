/*
 * Lets a single scrolling child be pulled down from its top to start a refresh.
 * onInterceptTouchEvent watches a gesture only while the child sits at its top, and it claims the
 * gesture once the finger has moved down past the touch slop. onTouchEvent then moves the child
 * and the circle by half the finger's travel. On release it either holds them at the threshold and
 * calls refreshing(), or slides them back. The refreshing flag makes both handlers ignore new
 * gestures until finishRefreshing() clears it and resets the offset.
 */
package com.veldelia.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container for one scrolling child: pulling the child down from its top past a
 * threshold and letting go shows a spinning circle and calls refreshing(); finishRefreshing()
 * hides the circle again and calls completeRefresh().
 */
public class CircleRefreshLayout extends FrameLayout {
    private View target;
    private ProgressBar circle;
    private RefreshListener listener;
    private final int touchSlop;
    /**
     * Pull distance, 64 dp in pixels, that a release must reach to start a refresh; at density 2
     * it is 128 px.
     */
    private final float pullThreshold;
    private float startY;
    private boolean dragging;
    private boolean refreshing;

    public interface RefreshListener {
        void refreshing();

        void completeRefresh();
    }

    public CircleRefreshLayout(Context context) {
        this(context, null);
    }

    public CircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 64 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the circle is added, so child 0 is the content; with no child, target stays
        // null and both touch handlers ignore every event.
        target = getChildAt(0);
        circle = new ProgressBar(getContext());
        circle.setVisibility(GONE);
        addView(circle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        // Returns early on repeat calls, so completeRefresh() fires once per refresh.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        setPull(0);
        if (listener != null) {
            listener.completeRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - startY > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || target == null) {
            return false;
        }
        // Half the finger's travel since the down event, never negative: a 300 px drag gives a 150
        // px pull.
        float pull = Math.max(0, (event.getY() - startY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Capped at 1.5 times the threshold (192 px at density 2), so the child cannot be
                // dragged further down.
                setPull(Math.min(pull, pullThreshold * 1.5f));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel always springs back; only a release at or beyond the threshold starts a
                // refresh, and the content then stays held at the threshold until
                // finishRefreshing().
                if (pull >= pullThreshold && event.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    setPull(pullThreshold);
                    if (listener != null) {
                        listener.refreshing();
                    }
                } else {
                    setPull(0);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setPull(float pull) {
        target.setTranslationY(pull);
        circle.setVisibility(pull > 0 ? VISIBLE : GONE);
        // Puts the circle's bottom edge at the pull offset, so it slides in from above the top as
        // the child moves down.
        circle.setTranslationY(pull - circle.getHeight());
    }
}
