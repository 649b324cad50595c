package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.DialogInterface;

/**
 * Dialog button listener whose click does nothing; the activity reference it stores is never read
 * by onClick.
 */
class PhotoOverlayDialogNoOpListener implements android.content.DialogInterface.OnClickListener {
    final PhotoOverlayActivity activity;

    PhotoOverlayDialogNoOpListener(PhotoOverlayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}
