/*
 * Prepares a share or save action for thermal sketches in the background and reports back on the
 * main thread. doInBackground branches on the share type. For one image it writes the given bitmap
 * to a file and attaches it plus an exported BMT copy as content URIs. For several images it zips
 * each sketch's image from filePaths, with its BMT copy, into one archive and stops if that
 * reaches 25 MB. For a library save it sends a media scan for each path in filePaths. URIs go into
 * the caller's intent as EXTRA_STREAM, and onPostExecute hands the listener either that intent or
 * the archive size. Files are written in the app's external files dir and served through the
 * package's ".provider" FileProvider authority.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalShareManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

public class ShareThermalContentTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    @Inject
    TemperatureUnitsManager temperatureUnitsManager;
    private List<Sketch> sketches;
    private Bitmap bitmap;
    private ThermalShareManager.SHARE_TYPE shareType;
    private ShareListener listener;
    /**
     * Set only by the multi-image branch when the archive is too large. onPostExecute checks it to
     * choose which listener callback runs.
     */
    private boolean sizeLimitExceeded;
    /**
     * Archive size in whole megabytes, rounded down, passed to onShareIntentSizeLimitExceeded.
     */
    private long sizeInMegabytes;

    /**
     * The caller's intent, filled in place: a read-URI grant flag always, and the EXTRA_STREAM
     * list on the image branches.
     */
    Intent intent;
    /**
     * Image paths indexed like sketches. createPngFile reads entry i for sketch i when it has no
     * bitmap, and scanAllFiles scans every entry.
     */
    List<String> filePaths;

    /**
     * Instantiates a new Share thermal content task.
     *
     * @param context    the context
     * @param sketches   the sketches
     * @param bitmap     the bitmap
     * @param share_type the share type
     * @param intent     the intent
     * @param fileList   the file list
     * @param listener   the listener
     */
    public ShareThermalContentTask(Context context, List<Sketch> sketches, Bitmap bitmap, ThermalShareManager.SHARE_TYPE share_type, Intent intent, List<String> fileList, ShareListener listener) {
        this.context = context;
        this.sketches = sketches;
        this.bitmap = bitmap;
        this.shareType = share_type;
        this.intent = intent;
        this.filePaths = fileList;
        this.listener = listener;
        WelsafenSketchApplication.component().inject(this);
    }

    /**
     * The interface Share listener.
     */
    public interface ShareListener {
        /**
         * On share intent ready.
         *
         * @param shareIntent  the share intent
         * @param shareFlag    the share flag
         */
        void onShareIntentReady(Intent shareIntent, ThermalShareManager.SHARE_TYPE shareFlag);

        /**
         * On share intent size limit exceeded.
         *
         * @param outputArchiveSize the output archive size
         */
        void onShareIntentSizeLimitExceeded(long outputArchiveSize);
    }

    /**
     * Writes each sketch's image into WELSAFENThermal.zip in the app's external files dir, replacing
     * any earlier archive. A sketch's BMT copy is added too when it can be exported. I/O errors
     * are logged, and the file is returned either way.
     */
    private File createZipArchive() {
        File archiveFile = new File(context.getExternalFilesDir(null), "WELSAFENThermal.zip");
        try {
            FileOutputStream outputStream = new FileOutputStream(archiveFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(outputStream));

            byte data[] = new byte[2048];

            for (Sketch sketch : sketches) {
                // With a null bitmap, createPngFile only wraps the filePaths entry at this index.
                // indexOf returns the first equal element, so a sketch equal to an earlier one
                // gets the earlier one's path.
                File pngFile = createPngFile(sketch, null, sketches.indexOf(sketch));
                FileInputStream fi = new FileInputStream(pngFile);
                BufferedInputStream fileInput = new BufferedInputStream(fi,2048);

                String path = sketch.getBmtFile();
                // Example: /data/x/SAMPLE001.BMT gives "/SAMPLE001", with the leading slash kept,
                // so the entry is named "/SAMPLE001.png".
                String fileName = path.substring(path.lastIndexOf("/"), path.lastIndexOf("."));
                ZipEntry entry = new ZipEntry(fileName + ".png");
                out.putNextEntry(entry);
                int count;

                // Copies in 2048-byte chunks; read returns -1 at end of file.
                while ((count = fileInput.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }

                fileInput.close();

                // exportBmtFile first writes a copy into the external files dir, which is then
                // read back into the archive. A null result, meaning the source could not be
                // opened or copied, skips the BMT entry.
                File bmtFile = exportBmtFile(sketch);
                if (bmtFile != null) {
                    FileInputStream bmtInput = new FileInputStream(bmtFile);
                    BufferedInputStream bmtBufferedInput = new BufferedInputStream(bmtInput,2048);
                    String bmtEntryName = path.substring(path.lastIndexOf("/"), path.lastIndexOf(".BMT"));
                    ZipEntry bmtEntry = new ZipEntry(bmtEntryName + ".BMT");
                    out.putNextEntry(bmtEntry);

                    while ((count = bmtBufferedInput.read(data, 0, 2048)) != -1) {
                        out.write(data, 0, count);
                    }
                    bmtBufferedInput.close();
                }
            }
            // Closing writes the zip's central directory and closes the file stream beneath it. An
            // exception before this line skips the close, and the file is still returned.
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return archiveFile;
    }

    /**
     * Copies the sketch's BMT file into the external files dir under its base name. It returns the
     * copy, or null when the source cannot be opened or opening or closing a stream throws.
     * Example: /a/b/SAMPLE001.BMT becomes SAMPLE001.BMT in the external files dir.
     */
    private File exportBmtFile(Sketch sketch) {
        String sketchFile = sketch.getBmtFile();
        String newFileName = sketchFile.substring(sketchFile.lastIndexOf("/"), sketchFile.lastIndexOf(".BMT"));
        newFileName = newFileName + ".BMT";

        File bmtFile = null;

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(sketch.getBmtFile());
        } catch (Exception e) {
            return bmtFile;
        }

        try {
            try {
                bmtFile = new File(context.getExternalFilesDir(null), newFileName);

                // An old copy is deleted and then recreated by the FileOutputStream below; a
                // missing one is created first.
                if (bmtFile.exists()) {
                    bmtFile.delete();
                } else {

                    try {
                        bmtFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                FileOutputStream fout = new FileOutputStream(bmtFile);

                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = fin.read(buf)) > 0) {
                        fout.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    fout.close();
                }

            } finally {
                fin.close();
            }
        } catch (Exception e) {
            return null;
        }
        return bmtFile;
    }


    /**
     * With a null bitmap it returns a File for filePaths at the given position and touches no
     * disk. Otherwise it writes the bitmap as JPEG at quality 80 to a .png-named file in the
     * external files dir and recycles the bitmap.
     */
    private File createPngFile(Sketch sketch, Bitmap sketchBitmap, int position) {
        FileOutputStream fos = null;
        String sketchFile = sketch.getBmtFile();
        // Cut at the last dot, whatever the extension: .../SAMPLE002.BMT gives "/SAMPLE002.png".
        String newFileName = sketchFile.substring(sketchFile.lastIndexOf("/"), sketchFile.lastIndexOf(".")) + ".png";

        if (sketchBitmap == null) {
            return new File(filePaths.get(position));
        }

        File pngFile = new File(context.getExternalFilesDir(null), newFileName);

        if (pngFile.exists()) {
            pngFile.delete();
        } else {
            try {
                pngFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            fos = new FileOutputStream(pngFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sketchBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        // After recycle the bitmap's pixels are freed, so this task's bitmap cannot be drawn after
        // a single-image share.
        sketchBitmap.recycle();
        return pngFile;
    }

    private synchronized void scanMediaFile(String path) {

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);

    }

    private void scanAllFiles() {
        for (String filePath : filePaths) {
            scanMediaFile(filePath);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        ArrayList<Uri> files = new ArrayList<>();
        Uri imageUri;
        Uri bmtUri;

        // Added before branching, so the intent carries the grant flag even when no URIs are
        // attached.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A single-image share with a null or empty list matches no branch and reaches the final
        // else. The intent then goes back with only the flag added.
        if (shareType == ThermalShareManager.SHARE_TYPE.SHARE_SINGLE_THERMAL_IMAGE && sketches != null && !sketches.isEmpty()) {
            File pngFile = createPngFile(sketches.get(0), bitmap, 0);
            // The authority is the package name plus ".provider", and it must match the app's
            // declared FileProvider or getUriForFile throws.
            imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pngFile);
            files.add(imageUri);
            File bmtFile = exportBmtFile(sketches.get(0));
            if (bmtFile != null) {
                bmtUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", bmtFile);
                files.add(bmtUri);
            }
        } else if (shareType == ThermalShareManager.SHARE_TYPE.SHARE_MULTIPLE_THERMAL_IMAGES) {
            File zippedFile = createZipArchive();
            // Whole megabytes by integer division: 26,214,400 bytes gives 25 and stops the share,
            // while 26,214,399 bytes gives 24 and the archive is sent.
            long fileSize = (zippedFile.length()/1024)/1024;
            if (fileSize >= 25 ) {
                sizeInMegabytes = (zippedFile.length() / 1024) / 1024;
                Log.e("GEO", "doInBackground: " + zippedFile.length());
                sizeLimitExceeded = true;
                // Returns before EXTRA_STREAM is set, so the listener gets the size instead of the
                // intent.
                return null;
            }
            Uri zipUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", zippedFile);
            files.add(zipUri);
        } else if (shareType == ThermalShareManager.SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {
            // Only scans filePaths and attaches nothing, yet onPostExecute still passes the intent
            // to onShareIntentReady.
            scanAllFiles();
            return null;
        } else {
            return null;
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Without a listener the result is dropped.
        if (listener != null) {
            if (sizeLimitExceeded) {
                listener.onShareIntentSizeLimitExceeded(sizeInMegabytes);
            } else {
                listener.onShareIntentReady(intent, shareType);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // System.gc only asks the VM to collect before the background work allocates files,
        // buffers and bitmaps.
        System.gc();
    }
}
