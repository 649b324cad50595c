/*
 * Closes the progress dialog and opens a chooser for the sketchbook share intent. It reaches
 * ShareManager through two parent links, SketchbookHtmlBitmapListener and then
 * ShareSketchesRunnable.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Intent;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

class SketchbookShareChooserListener implements ShareContentTask.Listener {

    final SketchbookHtmlBitmapListener parent;

    SketchbookShareChooserListener(SketchbookHtmlBitmapListener parent) {
        this.parent = parent;
    }

    @Override
    public void onShareIntentReady(Intent intent) {
        parent.parent.shareManager.progressDialog.dismiss();
        parent.parent.shareManager.context.startActivity(Intent.createChooser(intent, parent.parent.shareManager.context.getString(R.string.string_email_intent)));
    }
}
