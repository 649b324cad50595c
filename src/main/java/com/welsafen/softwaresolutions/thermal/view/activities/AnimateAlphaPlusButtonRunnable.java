package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that passes the stored alpha value to the activity's import button animation.
 */
class AnimateAlphaPlusButtonRunnable implements Runnable {
    final ProjectDetailsActivity_ activity;
    final float alpha;

    AnimateAlphaPlusButtonRunnable(ProjectDetailsActivity_ activity, float alpha) {
        this.activity = activity;
        this.alpha = alpha;
    }

    public void run() {
        ProjectDetailsActivity_.callSuperAnimateAlphaPlusButton(activity, alpha);
    }
}
