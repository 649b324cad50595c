/*
 * Turns a rendered sketch bitmap into a share action. It prepares ShareManager's shared intent
 * when needed and starts ShareContentTask with the bitmap, the intent, sendSeparately and the
 * collected image paths. SketchShareChooserListener then shows the chooser. The manager's bitmap
 * listener is cleared afterwards.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Intent;
import android.graphics.Bitmap;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

class SketchShareBitmapListener implements ShareManager.OnBitmapGeneratedListener {
    final Sketch sketch;
    final boolean sendSeparately;
    final ShareManager shareManager;

    SketchShareBitmapListener(ShareManager shareManager, Sketch sketch, boolean sendSeparately) {
        this.shareManager = shareManager;
        this.sketch = sketch;
        this.sendSeparately = sendSeparately;
    }

    @Override
    public void onBitmapGenerated(Bitmap bitmap) {
        // A fresh ACTION_SEND_MULTIPLE intent is built when the sketch has lines or shareFlag is
        // false. A sketch with zero lines while shareFlag is true reuses the existing
        // shareManager.shareIntent unchanged.
        if (sketch.getShape().getLines().size() > 0 || !shareManager.shareFlag) {
            shareManager.shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String subject;
            // A title equal to the untitled placeholder yields the subject "<email_subject>:
            // <new_sketch_no_title>" instead of the raw title.
            if (sketch.getTitle().equals(shareManager.context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                subject = shareManager.context.getResources().getString(R.string.email_subject) + ": " + shareManager.context.getResources().getString(R.string.new_sketch_no_title);
            } else
                subject = shareManager.context.getResources().getString(R.string.email_subject) + ": " + sketch.getTitle();
            shareManager.shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareManager.shareIntent.setType("text/html");
        }
        new ShareContentTask(shareManager.context, sketch, ShareManager.SHARE_SKETCH_FLAG, bitmap, shareManager.shareIntent, sendSeparately, shareManager.imagePaths, new SketchShareChooserListener(this))
                .execute();
        // Cleared after the task starts, so later bitmaps are not delivered here until a loader
        // installs a listener again.
        shareManager.bitmapListener = null;
    }
}
