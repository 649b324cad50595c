/*
 * Handles the OK button of the sketch-measured dialog by posting an acknowledgement runnable to
 * the sketch view, so it runs later from the view's queue.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.DialogInterface;

class MeasuredDialogClickListener implements DialogInterface.OnClickListener {

    final SketchMeasuredDialogRunnable owner;

    MeasuredDialogClickListener(SketchMeasuredDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.holder.sketchActivity.sketchView.post(new SketchMeasurementAckRunnable(this));
    }
}
