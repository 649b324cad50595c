package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that passes the stored alpha value to the activity's import button animation.
 */
class ProjectDetailsFloatRunnable implements Runnable {
    final ProjectDetailsActivity_ activity;
    final float value;

    ProjectDetailsFloatRunnable(ProjectDetailsActivity_ activity, float value) {
        this.activity = activity;
        this.value = value;
    }

    public void run() {
        ProjectDetailsActivity_.callSuperAnimateAlphaPlusButton(activity, value);
    }
}
