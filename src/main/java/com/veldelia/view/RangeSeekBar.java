/*
 * Custom view that draws a grey track, with a coloured segment and two thumbs between the selected
 * values, mapping 18 to 70 linearly across its width inset by one thumb radius. A down event picks
 * the nearer thumb, and that thumb follows the finger on each move and up event. The same clamping
 * as the setters keeps the low thumb from passing the high one. The listener gets the range on
 * each of these events.
 */
package com.veldelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldelia.R;

/**
 * Seek bar with two thumbs that select an age range between 18 and 70. The listener is told of
 * every change the user drags.
 */
public class RangeSeekBar extends View {
    private static final int ABSOLUTE_MIN = 18;
    private static final int ABSOLUTE_MAX = 70;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius, 12 dp in pixels; it is also the track's inset at both ends, and a third of it
     * gives the line width.
     */
    private final float thumbRadius;
    private int selectedMin = ABSOLUTE_MIN;
    private int selectedMax = ABSOLUTE_MAX;
    private boolean draggingMin;
    private RangeChangeListener<Integer> listener;

    public interface RangeChangeListener<T> {
        void onRangeChanged(RangeSeekBar bar, T min, T max);
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(RangeChangeListener<Integer> listener) {
        this.listener = listener;
    }

    public void setSelectedMinValue(int value) {
        // Clamped between 18 and the current maximum, so the thumbs can meet but not cross.
        selectedMin = Math.max(ABSOLUTE_MIN, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        // Clamped between the current minimum and 70.
        selectedMax = Math.min(ABSOLUTE_MAX, Math.max(value, selectedMin));
        invalidate();
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one thumb plus padding; the width takes whatever the parent offers.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float valueToX(int value) {
        // Linear map with both ends inset by the radius, so a thumb at 18 or 70 stays fully
        // visible: width 544 with radius 12 puts 44 at 12 + 520 * 26 / 52 = 272.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * (value - ABSOLUTE_MIN) / (ABSOLUTE_MAX - ABSOLUTE_MIN);
    }

    private int xToValue(float x) {
        // Inverse of valueToX, rounded to the nearest whole value and clamped to 18..70, so
        // touches past either end snap to the limit.
        int value = Math.round(ABSOLUTE_MIN + (x - thumbRadius) / (getWidth() - 2 * thumbRadius) * (ABSOLUTE_MAX - ABSOLUTE_MIN));
        return Math.max(ABSOLUTE_MIN, Math.min(ABSOLUTE_MAX, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);

        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(color);
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, thumbRadius, paint);
        canvas.drawCircle(maxX, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float minX = valueToX(selectedMin);
                float maxX = valueToX(selectedMax);
                // With both thumbs on one spot, the one that can move towards the touch is taken.
                draggingMin = minX == maxX ? x < minX : Math.abs(x - minX) < Math.abs(x - maxX);
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            // The down case has no break, so it falls through and moves the chosen thumb straight
            // to the touch point.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int value = xToValue(x);
                if (draggingMin) {
                    setSelectedMinValue(value);
                } else {
                    setSelectedMaxValue(value);
                }
                if (listener != null) {
                    // Called on every down, move and up, even when neither value has changed.
                    listener.onRangeChanged(this, selectedMin, selectedMax);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
