/*
 * Reads the dialog through the parent's share manager when run rather than when built, and showing
 * a dialog needs the UI thread.
 */
package com.welsafen.softwaresolutions.thermal.managers;

/**
 * Shows the share progress dialog when run.
 */
class ShowShareProgressDialogRunnable implements Runnable {
    final ShareSketchesRunnable parent;

    ShowShareProgressDialogRunnable(ShareSketchesRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
            parent.shareManager.progressDialog.show();
    }
}
