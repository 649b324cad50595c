package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that tells the activity to set up its import button.
 */
class SetupImportButtonRunnable implements Runnable {
    final ProjectDetailsActivity_ activity;

    SetupImportButtonRunnable(ProjectDetailsActivity_ activity) {
        this.activity = activity;
    }

    public void run() {
        ProjectDetailsActivity_.callSuperSetupImportButton(activity);
    }
}
