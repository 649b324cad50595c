/*
 * Dialog click handler whose onClick body is empty, so pressing its button starts no action of its
 * own.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final PhotoCaptureActivity3D activity;

    NoOpDialogClickListener(PhotoCaptureActivity3D activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
