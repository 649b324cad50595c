/*
 * Holds the save task only to reach its manager's dialog when run, so it shows whichever dialog
 * the manager holds at that moment.
 */
package com.welsafen.softwaresolutions.thermal.managers;

/**
 * Shows the progress dialog of the SaveToLibraryTask's manager. It must run on the UI thread.
 */
class ShowSaveProgressDialogRunnable implements Runnable {
    final SaveToLibraryTask saveTask;

    ShowSaveProgressDialogRunnable(SaveToLibraryTask saveTask) {
        this.saveTask = saveTask;
    }

    public void run() {
        saveTask.manager.progressDialog.show();
    }
}
