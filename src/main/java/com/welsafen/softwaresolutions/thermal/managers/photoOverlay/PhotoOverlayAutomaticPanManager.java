/*
 * Holds an ObjectAnimator for automatic panning while an edge is dragged. automaticPan records the
 * direction, starts the animator for a non-null edge that passes isValid, and stops it when the
 * edge is null. The animator's frames arrive through setDelta.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.managers.InteractionManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

import java.util.List;

public class PhotoOverlayAutomaticPanManager {

    private final int duration = 400;
    private PhotoOverlayViewModel viewModel;
    private boolean forward;
    List<SketchPoint> points;
    ObjectAnimator animator;
    InteractionManager.Edge edge;

    public PhotoOverlayAutomaticPanManager(PhotoOverlayViewModel viewModel){
        this.viewModel = viewModel;
        // Animating the property named "delta" makes the animator call setDelta(int) with values
        // from 0 to 10 over each 400 ms run.
        animator = ObjectAnimator.ofInt(this, "delta", 0, 10);
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.INFINITE);
        // Fetched once here, so it reflects the sketch held by the view model at construction
        // time.
        points = viewModel.getSketch().getShape().getPoints();
    }

    public void automaticPan(boolean forward, InteractionManager.Edge edge) {

        // The direction is stored even when no animation starts.
        this.forward = forward;

        if (edge != null) {
            // only animate if the edge is valid
            if (isValid(edge, forward)) {
                animator.start();
                this.edge = edge;
            }
        } else {
            // no edge grabbed, stop the animation
            clear();
        }

    }

    public void clear(){
        // Stops only an animator that is running or started. end() first pushes the final value
        // through setDelta before cancel().
        if(animator != null && (animator.isRunning() || animator.isStarted())) {
            animator.end();
            animator.cancel();
        }
    }

    public boolean isValid(InteractionManager.Edge edge, boolean forward){
        return false;
    }

    public void setDelta(int delta){

        if (animator.isRunning()) {
            boolean forward = this.forward;
        }
    }

    public class AnimationListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            points.clear();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
