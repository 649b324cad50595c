/*
 * Handles one step of sharing a sketchbook. Each rendered bitmap adds an entry to
 * ShareManager.imagePaths for the sketch at ShareManager.index. The code then renders the next
 * sketch or, after the last one, starts ShareContentTask for the whole list. Entry i of imagePaths
 * therefore belongs to sketch i.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.graphics.Bitmap;
import android.util.Log;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

class SketchbookHtmlBitmapListener implements ShareManager.OnBitmapGeneratedListener {
    final ShareSketchesRunnable parent;

    SketchbookHtmlBitmapListener(ShareSketchesRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onBitmapGenerated(Bitmap bitmap) {
        Log.e(ShareManager.getTag(), "onBitmapGenerated: ");
        try {
            // Photo-overlay sketches get the literal string "null" instead of a temp file, which
            // keeps paths aligned with sketch positions.
            if (parent.sketches.get(parent.shareManager.index).isPhotoOverlay()) {
                parent.shareManager.imagePaths.add("null");
            } else {
                parent.shareManager.imagePaths.add(parent.shareManager.saveBitmapToTemp(bitmap, parent.sketches.get(parent.shareManager.index)));
            }
            // With three sketches, indices 0 and 1 each advance and re-render, and index 2 starts
            // the share task.
            if (parent.shareManager.index < parent.sketches.size() - 1) {
                parent.shareManager.index++;
                parent.shareManager.shareSketchbookHtmlVersion(parent.webView, parent.sketchBook, parent.sketches);
            } else {
                new ShareContentTask(parent.shareManager.context, parent.shareManager.sketches, ShareManager.SHARE_SKETCH_LIST_FLAG, parent.shareManager.shareIntent, parent.shareManager.shareFlag, parent.shareManager.imagePaths, new SketchbookShareChooserListener(this)).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
