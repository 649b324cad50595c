/*
 * Shows a short toast with the measurement_completed string, using the listener's sketch activity
 * both as the toast context and as the string source.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.Toast;

import com.welsafen.softwaresolutions.thermal.R;

class MeasurementCompletedToastRunnable implements Runnable {

    final SketchModelChangedListener holder;

    MeasurementCompletedToastRunnable(SketchModelChangedListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Toast.makeText(holder.sketchActivity, holder.sketchActivity.getString(R.string.measurement_completed), Toast.LENGTH_SHORT).show();
    }
}
