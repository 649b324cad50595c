/*
 * Reaches the dialog through the listener's sharer and that sharer's share manager at run time, so
 * all three must be set before it runs.
 */
package com.welsafen.softwaresolutions.thermal.managers;

/**
 * Posted via runOnUiThread once the share intent is ready, so the share progress dialog is
 * dismissed on the UI thread.
 */
class ShareReadyRunnable implements Runnable {
    final ShareIntentListener listener;

    ShareReadyRunnable(ShareIntentListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.sharer.shareManager.progressDialog.dismiss();
    }
}
