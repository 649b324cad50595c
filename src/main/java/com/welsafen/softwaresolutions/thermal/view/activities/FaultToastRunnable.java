/*
 * Shows a short toast with the it_s_my_fault string, using the listener's sketch activity both as
 * the toast context and to resolve the string.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.Toast;

import com.welsafen.softwaresolutions.thermal.R;

class FaultToastRunnable implements Runnable {

    final SketchModelChangedListener holder;

    FaultToastRunnable(SketchModelChangedListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Toast.makeText(holder.sketchActivity, holder.sketchActivity.getString(R.string.it_s_my_fault), Toast.LENGTH_SHORT).show();
    }
}
