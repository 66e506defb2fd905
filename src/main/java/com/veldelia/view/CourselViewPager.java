/*
 * ViewPager whose page transformer shrinks and fades pages by their distance from the centre. Each
 * of the two enable setters rebuilds the transformer, and when both effects are off, no
 * transformer is installed.
 */
package com.veldelia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Carousel ViewPager: pages beside the current one shrink when the animation is enabled and fade
 * by fadeFactor when fading is enabled.
 */
public class CourselViewPager extends ViewPager {
    private boolean animationEnabled;
    private boolean fadeEnabled;
    private float fadeFactor = 0.5f;

    public CourselViewPager(Context context) {
        super(context);
    }

    public CourselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        updateTransformer();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        updateTransformer();
    }

    public void setFadeFactor(float factor) {
        // Needs no rebuild: the transformer reads this field on each call, so a new factor applies
        // from the next scroll frame.
        fadeFactor = factor;
    }

    private void updateTransformer() {
        setPageTransformer(false, animationEnabled || fadeEnabled ? new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Distance from the centre in pages, capped at 1: the current page is 0 and its
                // neighbours are 1.
                float offset = Math.min(Math.abs(position), 1f);
                // Shrinks by up to 20%: half a page away gives a scale of 0.9.
                float scale = animationEnabled ? 1f - offset * 0.2f : 1f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                // With the default factor 0.5, a neighbour page is drawn at half opacity.
                page.setAlpha(fadeEnabled ? 1f - offset * fadeFactor : 1f);
            }
        } : null);
    }
}
