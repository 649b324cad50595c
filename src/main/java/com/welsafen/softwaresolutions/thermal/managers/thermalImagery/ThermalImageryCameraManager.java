/*
 * Drives an animated zoom and pan of the ThermalImageryView, either toward the selected sketch
 * line (animate) or back to bounds stored by saveCurrentImageBounds (animateBack). Each animation
 * runs three ObjectAnimators that call setRatio, setDeltaX and setDeltaY by property name. Those
 * setters turn the absolute animated values into per-frame increments and apply them through
 * zoomToNoCenter and scrollByNoCenter. The pivot is shared state: the scroll setter moves it, so
 * zooming stays anchored on the point being panned.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.view.customViews.ThermalImageryView;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

public class ThermalImageryCameraManager {

    private ThermalImageryView view;
    private ThermalImageryViewModel viewModel;
    /**
     * Last absolute values seen by the setters; reset to 1 and 0 before each animation so the
     * first increment is measured from the start.
     */
    public float previousRatio;
    float previousDeltaX;
    float previousDeltaY;
    private float scaleFactor;
    private float scrollDeltaX;
    private float scrollDeltaY;
    private float pivotX;
    private float pivotY;
    private RectF viewBounds = new RectF();
    private RectF lineBounds = new RectF();
    /**
     * Milliseconds, as passed to AnimatorSet.setDuration.
     */
    private final int animationDuration = 300;
    private RectF savedImageBounds;
    /**
     * Amount removed from the bottom of the usable view area, read by updateViewBounds.
     */
    private float offset = 0;
    /**
     * Changed by CameraAnimationListener, which only animateBack attaches, so animate() leaves
     * this flag unchanged.
     */
    private boolean animationInProgress = false;


    /**
     * Listener that tracks whether the camera animation is in progress, for more details see
     * {@link com.nineoldandroids.animation.Animator.AnimatorListener}
     */
    public class CameraAnimationListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            animationInProgress = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animationInProgress = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animationInProgress = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            animationInProgress = true;
        }
    }

    public ThermalImageryCameraManager(ThermalImageryViewModel viewModel, ThermalImageryView view) {
        this.viewModel = viewModel;
        this.view = view;

    }

    /**
     * Target area is the view's horizontal extent and padded vertical extent minus offset, shrunk
     * by a tenth on each side. For example, 1000x600 becomes 800x480, leaving a margin around the
     * zoomed line.
     */
    private void updateViewBounds() {
        viewBounds.left = view.getX();
        viewBounds.right = view.getX() + view.getWidth();
        viewBounds.top = view.getPaddingTop();
        viewBounds.bottom = view.getHeight() - view.getPaddingBottom();
        viewBounds.bottom -= offset;

        viewBounds.inset(viewBounds.width() / 10, viewBounds.height() / 10);
    }

    /**
     * Axis-aligned box of the line's two end points; a horizontal or vertical line gives a box of
     * zero height or width.
     */
    private void updateLineBounds(SketchLine line) {
        lineBounds.setEmpty();

        SketchPoint first = line.getStartPoint();
        SketchPoint second = line.getEndPoint();

        lineBounds.left = Math.min(first.getX(), second.getX());
        lineBounds.right = Math.max(first.getX(), second.getX());
        lineBounds.top = Math.min(first.getY(), second.getY());
        lineBounds.bottom = Math.max(first.getY(), second.getY());
    }

    public void animate() {
        SketchLine line = viewModel.getSelectedLine();
        updateLineBounds(line);
        updateViewBounds();

        pivotX = lineBounds.centerX();
        pivotY = lineBounds.centerY();

        scrollDeltaX = 0;
        scrollDeltaY = 0;

        previousDeltaX = 0;
        previousDeltaY = 0;
        previousRatio = 1;

        // The smaller ratio makes the whole line box fit. A view of 800x480 and a line box of
        // 400x40 give ratioY 12 and ratioX 2, so 2 is used. A zero box height makes ratioY
        // infinite under float division, so ratioX wins.
        float ratioY = viewBounds.height() / lineBounds.height();
        float ratioX = viewBounds.width() / lineBounds.width();

        float targetRatio = (ratioY < ratioX) ? ratioY : ratioX;
        // This pan moves the line center onto the view center.
        float targetIncreaseX = viewBounds.centerX() - pivotX;
        float targetIncreaseY = viewBounds.centerY() - pivotY;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(animationDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        // These property names must match setRatio, setDeltaX and setDeltaY, which the animators
        // find by name.
        ObjectAnimator ratioTransition = ObjectAnimator.ofFloat(this, "ratio", 1, targetRatio);
        ObjectAnimator translateXTransition = ObjectAnimator.ofFloat(this, "deltaX", 0, targetIncreaseX);
        ObjectAnimator translateYTransition = ObjectAnimator.ofFloat(this, "deltaY", 0, targetIncreaseY);

        animatorSet.playTogether(ratioTransition, translateXTransition, translateYTransition);

        animatorSet.start();
    }

    public void animateBack() {
        pivotX = view.getImageCurrentRect().centerX();
        pivotY = view.getImageCurrentRect().centerY();

        scrollDeltaX = 0;
        scrollDeltaY = 0;

        previousDeltaX = 0;
        previousDeltaY = 0;
        previousRatio = 1;

        // Needs saveCurrentImageBounds to have run first. The ratio scales the current image rect
        // back to the saved size, and the translation returns its center to the saved center.
        float ratioY = savedImageBounds.height() / view.getImageCurrentRect().height();
        float ratioX = savedImageBounds.width() / view.getImageCurrentRect().width();

        float targetRatio = (ratioY < ratioX) ? ratioY : ratioX;
        float targetIncreaseX = savedImageBounds.centerX() - pivotX;
        float targetIncreaseY = savedImageBounds.centerY() - pivotY;

        // Set before start so isAnimationInProgress reports true as soon as this method returns.
        animationInProgress = true;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new CameraAnimationListener());
        animatorSet.setDuration(animationDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator ratioTransition = ObjectAnimator.ofFloat(this, "ratio", 1, targetRatio);
        ObjectAnimator translateXTransition = ObjectAnimator.ofFloat(this, "deltaX", 0, targetIncreaseX);
        ObjectAnimator translateYTransition = ObjectAnimator.ofFloat(this, "deltaY", 0, targetIncreaseY);

        animatorSet.playTogether(ratioTransition, translateXTransition, translateYTransition);

        animatorSet.start();

    }

    public float getOffset() {
        return offset;
    }

    public boolean isAnimationInProgress() {
        return animationInProgress;
    }

    /**
     * Saves bounds of the image displayed, used as the target of {@link #animateBack()}
     */
    public void saveCurrentImageBounds() {
        savedImageBounds = new RectF(view.getImageCurrentRect());
    }

    public void setDeltaX(float X) {
        scrollDeltaX = X - previousDeltaX;
        previousDeltaX = X;
    }

    /**
     * Applies the scroll for both axes, using the scrollDeltaX last stored by setDeltaX. It shifts
     * the pivot by the same amount so zooming follows the panned content.
     */
    public void setDeltaY(float Y) {
        scrollDeltaY = Y - previousDeltaY;
        view.scrollByNoCenter(scrollDeltaX, scrollDeltaY);
        pivotX += scrollDeltaX;
        pivotY += scrollDeltaY;
        previousDeltaY = Y;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * Converts the cumulative ratio into a step: going 1 to 1.5 to 2 yields factors 1.5, then
     * about 1.333, whose product is 2.
     */
    public void setRatio(float ratio) {
        scaleFactor = ratio / previousRatio;
        view.zoomToNoCenter(scaleFactor, pivotX, pivotY);
        previousRatio = ratio;
    }
}
