/*
 * Runnable that dismisses the manager's progress dialog; SaveToLibraryTask posts it to the UI
 * thread when the last sketch was a photo overlay.
 */
package com.welsafen.softwaresolutions.thermal.managers;

class DismissDialogRunnable implements Runnable {
    final SaveToLibraryTask saveTask;

    DismissDialogRunnable(SaveToLibraryTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        saveTask.manager.progressDialog.dismiss();
    }
}
