package com.welsafen.softwaresolutions.thermal.managers;

/**
 * Shows the progress dialog of the SaveToLibraryTask's manager. It must run on the UI thread.
 */
class ShowDialogRunnable implements Runnable {
    final SaveToLibraryTask holder;

    ShowDialogRunnable(SaveToLibraryTask ref) {
        holder = ref;
    }

    public void run() {
        holder.manager.progressDialog.show();
    }
}
