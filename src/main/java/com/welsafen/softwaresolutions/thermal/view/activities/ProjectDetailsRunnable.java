package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that tells the activity to refresh its project info UI.
 */
class ProjectDetailsRunnable implements Runnable {
    final ProjectDetailsActivity_ activity;

    ProjectDetailsRunnable(ProjectDetailsActivity_ activity) {
        this.activity = activity;
    }

    public void run() {
        ProjectDetailsActivity_.callSuperUpdateProjectInfo(activity);
    }
}
