package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that passes the stored pitch value to the activity's camera pitch update.
 */
class ProjectDetailsFloatRunnable implements Runnable {
    final ProjectDetailsActivity_ activity;
    final float value;

    ProjectDetailsFloatRunnable(ProjectDetailsActivity_ activity, float value) {
        this.activity = activity;
        this.value = value;
    }

    public void run() {
        activity.updateCameraPitch(value);
    }
}
