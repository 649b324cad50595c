/*
 * Acknowledges a completed measurement on the sketch view model, reaching the activity through the
 * holder.owner.holder.sketchActivity chain of the dialog listener it wraps.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

class SketchMeasurementAckRunnable implements Runnable {
    final MeasuredDialogClickListener holder;

    SketchMeasurementAckRunnable(MeasuredDialogClickListener holder){
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.owner.holder.sketchActivity.sketchViewModel.measurementCompletedAck();
    }
}
