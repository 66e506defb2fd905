package com.veldelia.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view about its vertical centre line to flip between two views. Halfway through, it
 * hides fromView and shows toView.
 */
public class FlipAnimation extends Animation {
    private Camera camera;

    private View fromView;
    private View toView;

    private float pivotX;
    private float pivotY;

    private boolean forward = true;

    /**
     * Creates a 3D flip animation between two views.
     *
     * @param fromView First view in the transition.
     * @param toView   Second view in the transition.
     */
    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;

        // 700 ms per flip. Without fill-after, the final rotation matrix is not kept once the
        // animation ends.
        setDuration(700);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Reverse the order of the views.
     */
    public void swapViews() {
        // Switches the flip to the opposite direction. This flag is never set back to true, so
        // calling swapViews twice restores the view order but not the direction.
        forward = false;
        View temp = toView;
        toView = fromView;
        fromView = temp;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // Integer division happens before the widening to float. A width of 101 gives a pivot of
        // 50, not 50.5.
        pivotX = width / 2;
        pivotY = height / 2;

        // A fresh Camera is made on each initialize call, so repeated runs start from a clean
        // transform stack.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Radians are converted back to degrees straight away, so degrees works out to 180 *
        // interpolatedTime.
        double radians = Math.PI * interpolatedTime;
        float degrees = (float) (180.0 * radians / Math.PI);

        // If at the mid point of the animation, we need to swap the views
        if (interpolatedTime >= 0.5f) {
            // Rotate the views the other way (unmirror them).
            degrees -= 180.f;
            // This runs on every frame past the midpoint, not just once. The visibility change is
            // repeated each time but has no further effect.
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }

        if (forward) {
            // A forward flip turns the other way from a swapped one. At t = 0.75 the value is 135
            // - 180 = -45 degrees, which becomes 45 here.
            degrees = -degrees;
        }

        final Matrix matrix = t.getMatrix();

        // save and restore keep rotations from building up across frames. Each frame applies only
        // this frame's angle.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Together, the pre- and post-translate move the pivot to the origin, rotate, and move it
        // back, so the turn is about the view's centre rather than its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
