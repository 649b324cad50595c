/*
 * Closes the progress dialog and opens a chooser for the intent ShareContentTask built for a
 * single sketch. It reaches ShareManager through its SketchShareBitmapListener parent.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Intent;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

class SketchShareChooserListener implements ShareContentTask.Listener {

    final SketchShareBitmapListener parent;

    SketchShareChooserListener(SketchShareBitmapListener parent) {
        this.parent = parent;
    }

    @Override
    public void onShareIntentReady(Intent intent) {
        parent.shareManager.progressDialog.dismiss();
        parent.shareManager.context.startActivity(Intent.createChooser(intent, parent.shareManager.context.getString(R.string.string_email_intent)));
    }

}
