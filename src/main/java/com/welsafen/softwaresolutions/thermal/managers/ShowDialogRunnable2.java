package com.welsafen.softwaresolutions.thermal.managers;

/**
 * Shows the share progress dialog when run.
 */
class ShowDialogRunnable2 implements Runnable {
    final ShareSketchesRunnable parent;

    ShowDialogRunnable2(ShareSketchesRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
            parent.shareManager.progressDialog.show();
    }
}
