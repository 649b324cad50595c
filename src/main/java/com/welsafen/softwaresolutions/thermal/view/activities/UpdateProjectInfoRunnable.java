/*
 * Defers a refresh of the project details screen: run() hands the held activity to the static
 * callSuperUpdateProjectInfo.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that tells the activity to refresh its project info UI.
 */
class UpdateProjectInfoRunnable implements Runnable {
    final ProjectDetailsActivity_ activity;

    UpdateProjectInfoRunnable(ProjectDetailsActivity_ activity) {
        this.activity = activity;
    }

    public void run() {
        ProjectDetailsActivity_.callSuperUpdateProjectInfo(activity);
    }
}
