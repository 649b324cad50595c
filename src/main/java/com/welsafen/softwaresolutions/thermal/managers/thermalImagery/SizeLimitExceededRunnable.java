/*
 * Runs on the UI thread when the sketchbook's collected bytes pass the limit. It dismisses the
 * progress dialog and then, only when the manager has a context, shows an alert whose OK button
 * uses DismissSizeLimitDialogListener.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.app.AlertDialog;

import com.welsafen.softwaresolutions.thermal.R;

class SizeLimitExceededRunnable implements Runnable {
   final ThermalShareManager shareManager;

    SizeLimitExceededRunnable(ThermalShareManager shareManager) {
        this.shareManager = shareManager;
    }

    @Override
    public void run() {
        shareManager.progressDialog.dismiss();
        if (shareManager.context != null) {
            new AlertDialog.Builder(shareManager.context)
                    .setMessage(R.string.attachment_exceeds_25_mb_limit)
                    .setPositiveButton(R.string.txt_ok,
                            new DismissSizeLimitDialogListener(this))
                    .show();
        }
    }
}
