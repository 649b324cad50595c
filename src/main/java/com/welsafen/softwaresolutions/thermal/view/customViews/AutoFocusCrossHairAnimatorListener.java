/*
 * Runs a follow-up animation on the crosshair when its current animation finishes. That animation
 * lasts 300 ms, brings the crosshair back to normal scale and fades it to fully transparent. If
 * the animation is cancelled instead, the scale snaps back to 1 with no fade.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.animation.Animator;

/*package*/ class AutoFocusCrossHairAnimatorListener implements Animator.AnimatorListener {

    final AutoFocusCrossHair crossHair;

    AutoFocusCrossHairAnimatorListener(final AutoFocusCrossHair crossHair) {
        this.crossHair = crossHair;
    }

    @Override
    public void onAnimationStart(final Animator animator) {

    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        //Scale out and fade

        crossHair
                .animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .alpha(0f)
                .setListener(null)
                .start();

    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        crossHair.setScaleX(1f);
        crossHair.setScaleY(1f);

    }

    @Override
    public void onAnimationRepeat(final Animator animator) {

    }
}
