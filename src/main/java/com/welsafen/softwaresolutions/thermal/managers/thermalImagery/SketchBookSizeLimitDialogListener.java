/*
 * Click listener for the OK button of the sketchbook oversize alert. It holds the
 * SketchBookShareListener that built it, and pressing the button closes the alert.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.content.DialogInterface;

class SketchBookSizeLimitDialogListener implements DialogInterface.OnClickListener {
   final SketchBookShareListener sketchBookShareListener;

    SketchBookSizeLimitDialogListener(SketchBookShareListener sketchBookShareListener) {
        this.sketchBookShareListener = sketchBookShareListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
