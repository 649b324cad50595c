/*
 * Shows an info dialog, titled with the app name, saying the sketch is measured.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.AlertDialog;

import com.welsafen.softwaresolutions.thermal.R;

class SketchMeasuredDialogRunnable implements Runnable {

    final SketchModelChangedListener holder;

    SketchMeasuredDialogRunnable(SketchModelChangedListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {

        // The dialog is not cancelable, so it closes only through OK, whose listener posts the
        // acknowledgement runnable to the sketch view.
        new AlertDialog.Builder(holder.sketchActivity)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setTitle(R.string.app_name)
                .setPositiveButton(android.R.string.ok, new MeasuredDialogClickListener(this))
                .setMessage(R.string.sketch_measured_message)
                .show();
    }
}
