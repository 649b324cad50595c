/*
 * Dialog button handler whose effect depends on which dialog built it. For the choose-from-library
 * and picture-taken sources, a click calls the activity's onButtonChooseOtherPressed. For any
 * other source the click does nothing, whichever button was pressed.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.DialogInterface;

class ChooseOtherDialogClickListener implements DialogInterface.OnClickListener {
    final PhotoCaptureActivity3D activity;
    final PhotoCaptureActivity3D.DialogSource dialogType;

    ChooseOtherDialogClickListener(PhotoCaptureActivity3D activity, PhotoCaptureActivity3D.DialogSource dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (dialogType) {
            case DIALOG_FROM_CHOOSE_FROM_LIBRARY:
            case DIALOG_FROM_PICTURE_TAKEN:
                activity.onButtonChooseOtherPressed();
                break;
            default:
                break;
        }
    }
}
