/*
 * Reconciles stored sketches with their overlay photos in the background. It loads all sketches.
 * For each photo-overlay sketch it either rewrites the photo as a JPEG into the app's external
 * Pictures dir and points photoPath at the copy, or, if the photo file is gone, deletes the sketch
 * from the database. The remaining list is saved back in one saveAll call. The listener must be
 * non-null, because onPreExecute and onPostExecute call onTransferStarted and onCompleted on it
 * without a check.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.utils.StringUtils;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TransferFilesTask extends AsyncTask<Void, Void, Void> {

    /**
     * The constructor's component call sets the injected fields, so they are ready before execute.
     */
    @Inject
    Context context;

    @Inject
    SharedPrefsManager sharedPrefsManager;

    @Inject
    MeasurementUnitsManager measurementUnitsManager;

    @Inject
    ThumbnailBuilder thumbnailBuilder;


    Listener listener;


    public interface Listener {
        void onStarted();

        void onCancelled();

        void onCompleted();

        void onTransferStarted();

        void onProgress();
    }

    public TransferFilesTask(Listener listener) {

        WelsafenSketchApplication.component().inject(this);

        this.listener = listener;
    }

    /**
     * Writes the bitmap at JPEG quality 100 under the name StringUtils.getPhotoName gives for
     * pathFile. Returns the new absolute path, or null on IOException. An existing source file is
     * deleted once the write has succeeded, unless it is the destination itself.
     */
    private String savePhotoToPictures(String pathFile, Bitmap bitmap) {
        FileOutputStream fos;
        final int JPEG_FILE_QUALITY = 100;
        String name = StringUtils.getPhotoName(pathFile);
        File sourceFile = new File(pathFile);
        File destinationFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);

        try {
            if (!sourceFile.exists()) {
                destinationFile.createNewFile();
            }
            fos = new FileOutputStream(destinationFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_FILE_QUALITY, fos);
            fos.flush();
            fos.close();
            // File.equals compares abstract paths, so a source already at the destination path is
            // kept instead of being deleted right after it was rewritten.
            if (!sourceFile.equals(destinationFile)) {
                sourceFile.delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Nulled in the catch so that any IOException from creating, flushing or closing the
            // file makes the method return null.
            destinationFile = null;
        }

        if (destinationFile != null) {
            return destinationFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    public boolean checkFileExitence(String path) {
        return new File(path).exists();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Starts empty, so an SQLException from getAll leaves nothing to process and saveAll
        // receives an empty list.
        List<Sketch> sketchList = new ArrayList<>();

        try {
            sketchList = SketchDAL.getInstance(context).getAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Deletions are collected first because removing from sketchList while iterating over it
        // would throw ConcurrentModificationException.
        List<Sketch> sketchesToDelete = new ArrayList<>();

        for (Sketch sketch : sketchList) {
            if (sketch.isPhotoOverlay()) {
                if (checkFileExitence(sketch.getPhotoPath())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(sketch.getPhotoPath());
                    // photoPath now points at the copy. A photo that does not decode, or whose copy
                    // could not be written, keeps its path.
                    if (bitmap != null) {
                        String copyPath = savePhotoToPictures(sketch.getPhotoPath(), bitmap);
                        if (copyPath != null) {
                            sketch.setPhotoPath(copyPath);
                        }
                        bitmap.recycle();
                    }
                } else {
                    sketchesToDelete.add(sketch);
                }
            }
        }

        for (Sketch sketch : sketchesToDelete) {
            // Removes the first equal element, so saveAll below does not save the deleted sketch
            // again.
            sketchList.remove(sketch);
            try {
                SketchDAL.getInstance(context).delete(sketch);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Saves every remaining sketch, changed or not, including those without a photo overlay.
        SketchDAL.getInstance(context).saveAll(sketchList);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.e("TransferFilesTask", " completed");
        listener.onCompleted();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("TransferFilesTask", " started");
        listener.onTransferStarted();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.onProgress();
        super.onProgressUpdate(values);
    }
}
