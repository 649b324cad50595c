/*
 * Gives capture code a fresh file in the gallery folder to write a photo to, named after the
 * current second.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {

    private static final String TAG = CameraUtils.class.getSimpleName();

    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * A new time-stamped file in the gallery folder for a captured picture. Returns null for
     * another type, or when the folder can't be created (storage missing or not writable).
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(MediaUtils.getOutputMediaFilePath());
        // getOutputMediaFilePath already tries to create the folder; this check returns null if it
        // still does not exist.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.e(TAG, "failed to create directory " + mediaStorageDir);
            return null;
        }
        // Checked after the folder, so even a wrong type can leave the folder created.
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        // Locale.US keeps the digits ASCII and gives names of the form IMG_yyyyMMdd_HHmmss.jpg;
        // two captures in the same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }
}
