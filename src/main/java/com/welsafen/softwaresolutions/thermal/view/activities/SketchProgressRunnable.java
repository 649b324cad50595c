/*
 * Shows or hides the sketch activity's progress dialog according to the flag passed at
 * construction. The dialog is created once on first show and kept on the activity, so later show
 * and hide runs reuse it.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.ProgressDialog;

class SketchProgressRunnable implements Runnable {
    final SketchModelChangedListener owner;
    final boolean show;

    SketchProgressRunnable(SketchModelChangedListener owner, boolean show){
        this.owner = owner;
        this.show = show;
    }

    @Override
    public void run() {
        if (show) {
            // Lazy creation means only the first show configures the dialog; later shows reuse the
            // same instance.
            if (owner.sketchActivity.progressDialog == null) {
                owner.sketchActivity.progressDialog = new ProgressDialog(owner.sketchActivity);
                owner.sketchActivity.progressDialog.setIndeterminate(true);
                // Not cancelable, so the dialog stays until a run with show false dismisses it.
                owner.sketchActivity.progressDialog.setCancelable(false);
                owner.sketchActivity.progressDialog.setMessage("Processing... please wait");
            }
            owner.sketchActivity.progressDialog.show();
        } else {
            // Hiding assumes an earlier show already created progressDialog on the activity.
            owner.sketchActivity.progressDialog.dismiss();
        }
    }
}
