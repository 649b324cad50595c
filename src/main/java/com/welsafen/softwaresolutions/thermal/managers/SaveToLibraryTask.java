/*
 * Saves the first sketch of a list to the device library, then continues with the rest through
 * ShareManager.saveToLibrary, one sketch per run. The progress dialog is first shown on the UI
 * thread. Photo overlays are saved by ShareContentTask and the chain moves on at once. Other
 * sketches are rendered through the WebView, and BitmapSaveListener continues the chain.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

import java.util.List;

class SaveToLibraryTask implements Runnable {
    final ShareManager manager;
    final List sketches;
    final WebView webView;

    SaveToLibraryTask(ShareManager manager, List sketches, WebView webView) {
        this.manager = manager;
        this.sketches = sketches;
        this.webView = webView;
    }

    @Override
    public void run() {
        Log.e(ShareManager.getTag(), "saveToLibrary: ");
        ((AppCompatActivity) manager.context).runOnUiThread(new ShowSaveProgressDialogRunnable(this));
        ((Sketch) sketches.get(0)).setModifiedDate(System.currentTimeMillis());
        // The first sketch's new modified date, in milliseconds, becomes the file name; e.g. 12345
        // gives 12345.jpeg. The list must not be empty, and its items must be Sketch objects.
        final String fileName = String.valueOf(((Sketch) sketches.get(0)).getModifiedDate()) + ".jpeg";
        final BitmapSaveListener bitmapSaveListener = new BitmapSaveListener(this, fileName);
        if (((Sketch) sketches.get(0)).isPhotoOverlay()) {
            new ShareContentTask(manager.context, manager.sketches, ShareManager.SHARE_SKETCH_LIST_FLAG,
                    manager.shareIntent, manager.shareFlag, manager.imagePaths, new ShareIntentReadyListener(this))
                    .saveToLibrary((Sketch) sketches.get(0));
            if (sketches.size() > 1) {
                // The list is consumed in place, so the caller's list shrinks as sketches are
                // saved.
                sketches.remove(0);
                manager.saveToLibrary(sketches, webView);
            } else {
                ((AppCompatActivity) manager.context).runOnUiThread(new DismissDialogRunnable(this));
            }
        } else {
            manager.generateShareableImageWithHtml(webView, (Sketch) sketches.get(0), false, bitmapSaveListener);
        }
    }
}
