/*
 * Click listener for the OK button of the size-limit alert built by SizeLimitExceededRunnable. It
 * keeps a reference to that runnable, and the alert closes itself when the button is pressed.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.content.DialogInterface;

class DismissSizeLimitDialogListener implements DialogInterface.OnClickListener {
   final SizeLimitExceededRunnable shareSizeLimitRunnable;

    DismissSizeLimitDialogListener(SizeLimitExceededRunnable sizeLimitRunnable) {
        this.shareSizeLimitRunnable =sizeLimitRunnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
