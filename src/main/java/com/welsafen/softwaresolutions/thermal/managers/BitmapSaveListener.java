/*
 * Writes one rendered sketch bitmap to a JPEG in the media output folder, then moves the save
 * queue held by SaveToLibraryTask forward. ShareManager calls onBitmapGenerated with the bitmap.
 * The listener writes the file and asks the manager to scan it. It then either hands the remaining
 * sketches back to ShareManager.saveToLibrary or dismisses the progress dialog.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.graphics.Bitmap;
import android.util.Log;

import com.welsafen.softwaresolutions.thermal.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class BitmapSaveListener implements ShareManager.OnBitmapGeneratedListener {
    final SaveToLibraryTask saveTask;
    final String fileName;

    BitmapSaveListener(SaveToLibraryTask saveTask, String fileName) {
        this.saveTask = saveTask;
        this.fileName = fileName;
    }

    @Override
    public void onBitmapGenerated(Bitmap bitmap) {
        Log.e(ShareManager.getTag(), "onBitmapGenerated: ");
        try {
            File sketchImageFileToSaver = new File(MediaUtils.getOutputMediaFilePath(), fileName);
            // A file with the same name is deleted before the stream opens, so the write starts
            // from an empty file.
            if (sketchImageFileToSaver.exists()) sketchImageFileToSaver.delete();
            else sketchImageFileToSaver.createNewFile();
            FileOutputStream fos = new FileOutputStream(sketchImageFileToSaver);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The bitmap is recycled right after compressing, so it must not be drawn or reused
            // afterwards.
            bitmap.recycle();
            fos.close();
            // The scan runs only after the stream is closed, so the file it indexes is complete.
            saveTask.manager.scanFile(sketchImageFileToSaver.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The list is consumed from the front, also after a failed write. The head is removed and
        // the rest goes through saveToLibrary again, so each callback handles exactly one sketch.
        if (saveTask.sketches.size() > 1) {
            saveTask.sketches.remove(0);
            saveTask.manager.saveToLibrary(saveTask.sketches, saveTask.webView);
        } else {
            saveTask.manager.progressDialog.dismiss();
        }
    }
}
