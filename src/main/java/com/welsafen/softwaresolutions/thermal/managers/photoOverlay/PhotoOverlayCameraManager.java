/*
 * Moves the overlay view's camera with three animators, ratio, deltaX and deltaY, played together.
 * Their setters turn absolute animated values into per-frame steps and apply them through
 * zoomToNoCenter and scrollByNoCenter. animate frames the selected line's bounding box inside the
 * view. animateBack returns the image to the rectangle stored by saveCurrentImageBounds, which
 * must be called first.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import android.graphics.RectF;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

/**
 * This class contains helper methods to coordinate camera movement
 */

public class PhotoOverlayCameraManager {
    /**
     * Set only by saveCurrentImageBounds and read by animateBack.
     */
    private RectF savedImageBounds;
    private PhotoOverlayViewModel viewModel;
    private PhotoOverlayView view;
    /**
     * Zoom centre in view coordinates. Each setDeltaY moves it by the scroll step, so it ends at
     * the target centre and zooming stays anchored to the moving content.
     */
    private float pivotX;
    private float pivotY;
    private float deltaXStep;
    private float deltaYStep;
    /**
     * Last absolute values the setters received; steps are differences from these. Both animate
     * methods reset them to 0, and previousRatio to 1, before starting.
     */
    float previousDeltaX;
    float previousDeltaY;
    public float previousRatio;
    private float zoomRatioStep;
    private final int animationDuration = 300;

    /**
     * Subtracted from the bottom edge of the fit area in updateViewBounds.
     */
    private float offset = 0;
    private RectF viewBounds = new RectF();
    private RectF selectedLineBounds = new RectF();
    private boolean animationInProgress = false;


    public PhotoOverlayCameraManager(PhotoOverlayViewModel viewModel, PhotoOverlayView view) {
        this.viewModel = viewModel;
        this.view = view;
    }

    private void updateViewBounds() {
        viewBounds.left = view.getX();
        viewBounds.right = view.getX() + view.getWidth();
        viewBounds.top = view.getPaddingTop();
        int sdkVersion = Build.VERSION.SDK_INT;
        viewBounds.bottom = view.getHeight() - view.getPaddingBottom() - offset;
        // Shrinks each side by a tenth, so a 1000x800 area becomes an 800x640 target centred in
        // it.
        viewBounds.inset(viewBounds.width() / 10, viewBounds.height() / 10);
    }

    private void updateSelectionBounds(SketchLine selectedLine) {
        selectedLineBounds.setEmpty();

        SketchPoint start = selectedLine.getStartPoint();
        SketchPoint end = selectedLine.getEndPoint();
        // Min and max order the corners, so the box is valid whichever way the line was drawn.
        selectedLineBounds.left = Math.min(start.getX(), end.getX());
        selectedLineBounds.right = Math.max(start.getX(), end.getX());
        selectedLineBounds.top = Math.min(start.getY(), end.getY());
        selectedLineBounds.bottom = Math.max(start.getY(), end.getY());
    }

    public void animate() {

        SketchLine l = viewModel.getSelectedLine();
        updateSelectionBounds(l);
        updateViewBounds();

        pivotX = selectedLineBounds.centerX();
        pivotY = selectedLineBounds.centerY();
        deltaXStep = 0;
        deltaYStep = 0;
        previousDeltaX = 0;
        previousDeltaY = 0;
        previousRatio = 1;

        // A horizontal or vertical line has zero height or width, which makes that ratio Infinity,
        // so the smaller, finite ratio is chosen.
        float yRatio = viewBounds.height() / selectedLineBounds.height();
        float xRatio = viewBounds.width() / selectedLineBounds.width();
        // Picking the smaller ratio fits both dimensions: an 800x640 target and a 200x80 line box
        // give xRatio 4 and yRatio 8, so the ratio is 4.
        float ratio = (yRatio < xRatio) ? yRatio : xRatio;
        float dX = viewBounds.centerX() - pivotX;
        float dY = viewBounds.centerY() - pivotY;

        AnimatorSet set = new AnimatorSet();
        set.setDuration(animationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new CameraAnimationListener());
        set.playTogether(
                ObjectAnimator.ofFloat(this, "ratio", 1, ratio),
                ObjectAnimator.ofFloat(this, "deltaX", 0, dX),
                ObjectAnimator.ofFloat(this, "deltaY", 0, dY));
        set.start();
    }

    public void animateBack() {

        pivotX = view.getImageCurrentRect().centerX();
        pivotY = view.getImageCurrentRect().centerY();

        deltaXStep = 0;
        deltaYStep = 0;
        previousDeltaX = 0;
        previousDeltaY = 0;
        previousRatio = 1;

        // An image currently 2000 wide with a saved width of 500 gives ratio 0.25, shrinking it
        // back.
        float yRatio = savedImageBounds.height() / view.getImageCurrentRect().height();
        float xRatio = savedImageBounds.width() / view.getImageCurrentRect().width();
        float ratio = (yRatio < xRatio) ? yRatio : xRatio;
        float dX = savedImageBounds.centerX() - pivotX;
        float dY = savedImageBounds.centerY() - pivotY;

        // Set before start() so isAnimationInProgress reports true at once, ahead of the
        // listener's start callback.
        animationInProgress = true;

        AnimatorSet set = new AnimatorSet();
        set.addListener(new CameraAnimationListener());
        set.setDuration(animationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(
                ObjectAnimator.ofFloat(this, "ratio", 1, ratio),
                ObjectAnimator.ofFloat(this, "deltaX", 0, dX),
                ObjectAnimator.ofFloat(this, "deltaY", 0, dY));
        set.start();
    }

    public float getOffset() {
        return offset;
    }

    public boolean isAnimationInProgress() {
        return animationInProgress;
    }

    public void saveCurrentImageBounds() {
        savedImageBounds = new RectF(view.getImageCurrentRect());
    }

    public void setDeltaX(float deltaX) {
        // Only records the step; deltaX going 0, 30, 50 yields steps 30 and 20.
        deltaXStep = deltaX - previousDeltaX;
        previousDeltaX = deltaX;
    }

    public void setDeltaY(float deltaY) {
        deltaYStep = deltaY - previousDeltaY;
        // Applies both the stored x step and this y step. The pair moves together only when deltaX
        // updates before deltaY in each frame.
        view.scrollByNoCenter(deltaXStep, deltaYStep);
        pivotX += deltaXStep;
        pivotY += deltaYStep;
        previousDeltaY = deltaY;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setRatio(float ratio) {
        // Zoom is applied as a factor relative to the last value: ratio 1 to 1.5 to 2 gives steps
        // 1.5 and about 1.333, whose product is 2.
        zoomRatioStep = ratio / previousRatio;
        view.zoomToNoCenter(zoomRatioStep, pivotX, pivotY);
        previousRatio = ratio;
    }

    /**
     * Keeps animationInProgress in step with the animator set; it becomes false on either end or
     * cancel.
     */
    public class CameraAnimationListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator arg0) {
            animationInProgress = true;
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
            animationInProgress = true;
        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            animationInProgress = false;
        }

        @Override
        public void onAnimationCancel(Animator arg0) {
            animationInProgress = false;
        }

    }

}
