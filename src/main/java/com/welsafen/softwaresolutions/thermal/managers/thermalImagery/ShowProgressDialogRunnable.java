/*
 * Shows the manager's progress dialog. It is posted with runOnUiThread, so a worker thread can
 * request it.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

class ShowProgressDialogRunnable implements Runnable {
   final ThermalShareManager shareManager;

    ShowProgressDialogRunnable(ThermalShareManager shareManager) {
        this.shareManager =shareManager;
    }

    @Override
    public void run() {
        shareManager.progressDialog.show();
    }
}
