/*
 * Click listener for the OK button of the single-sketch oversize alert. It keeps the
 * SketchShareListener that created it, and the alert closes on press.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.content.DialogInterface;

class SketchShareDialogListener implements DialogInterface.OnClickListener {
   final SketchShareListener sketchShareListener;

    SketchShareDialogListener(SketchShareListener sketchShareListener) {
        this.sketchShareListener = sketchShareListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
