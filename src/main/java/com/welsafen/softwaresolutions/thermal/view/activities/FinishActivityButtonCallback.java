/*
 * Material dialog button callback that closes the sketch activity when its button is pressed.
 * finish() is called whichever action the dialog reports.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class FinishActivityButtonCallback implements MaterialDialog.SingleButtonCallback {
    final SketchActivity activity;

    FinishActivityButtonCallback(SketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.finish();
    }
}
