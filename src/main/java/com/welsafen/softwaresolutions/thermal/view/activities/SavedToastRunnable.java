/*
 * Shows a short toast with the msg_saved string over the listener's sketch activity; the same
 * string is used by the overlay's save-to-library toast.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.Toast;

import com.welsafen.softwaresolutions.thermal.R;

class SavedToastRunnable implements Runnable {

    final SketchModelChangedListener holder;

    SavedToastRunnable(SketchModelChangedListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Toast.makeText(holder.sketchActivity, holder.sketchActivity.getString(R.string.msg_saved), Toast.LENGTH_SHORT).show();
    }
}
