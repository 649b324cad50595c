/*
 * Resolves three places for image files: the Pictures subfolder that the gallery shows, a hidden
 * folder at the storage root for share images, and the app's external files folder, which falls
 * back to internal storage. Each getter creates its folder if missing but ignores whether mkdirs
 * succeeded, so callers must still handle a folder that does not exist.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders where saved and temporary images go, and file names made safe for them.
 */
public class MediaUtils {

    /** Folder under the public Pictures folder that the gallery shows. */
    private static final String MEDIA_FOLDER = "ThermalSketch";
    /** Hidden folder for the images made only to be shared. */
    private static final String TEMPORARY_FOLDER = ".ThermalSketchTemp";

    /**
     * The gallery folder for saved sketches, created if missing.
     */
    public static String getOutputMediaFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MEDIA_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The folder for temporary share images, created if missing.
     */
    public static String getOutputTemporaryMediaFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), TEMPORARY_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A file named name + suffix in the app's external files folder (the one the share tasks
     * and the file provider use); an existing file of that name is replaced when written.
     */
    public static File getTemporaryFilePath(Context context, String name, String suffix) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            // getExternalFilesDir returns null when external storage is unavailable, and then
            // internal storage is used.
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + suffix);
    }

    /**
     * Replaces the characters that file systems or zip entries refuse (/ \ : * ? " < > | and
     * control characters) with "_" and trims the spaces around the name.
     */
    public static String formatOutputFileName(String name) {
        if (name == null) {
            // Null gives an empty name instead of throwing.
            return "";
        }
        // For example, "  plan: a/b  " becomes "plan_ a_b".
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
