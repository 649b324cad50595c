/*
 * Animation listener that sets the project details activity's import button alpha to the value
 * given at construction once the animation ends. Start and repeat events do nothing.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.animation.Animation;

class ProjectDetailsFadeListener implements Animation.AnimationListener {
    final ProjectDetailsActivity activity;
    final float alpha;

    ProjectDetailsFadeListener(ProjectDetailsActivity activity, float alpha) {
        this.activity = activity;
        this.alpha = alpha;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Acts only at the end, so the alpha is applied once per run, after the animation
        // finishes.
        activity.importButton.setAlpha(alpha);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
