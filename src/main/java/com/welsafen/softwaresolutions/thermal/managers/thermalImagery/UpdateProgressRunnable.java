/*
 * Sets the dialog's progress to currentIndex as read when this runs on the UI thread, which may be
 * after the worker's increment.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

class UpdateProgressRunnable implements Runnable {
   final ThermalShareManager shareManager;

    UpdateProgressRunnable(ThermalShareManager shareManager) {
        this.shareManager = shareManager;
    }

    @Override
    public void run() {
        shareManager.progressDialog
                .setProgress(shareManager.currentIndex);
    }
}
