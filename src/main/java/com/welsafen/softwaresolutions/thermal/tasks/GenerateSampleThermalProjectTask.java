/*
 * Builds a demo project in the background. It saves a new sketch book titled from string
 * resources, then for each bundled asset name copies the asset into the thermal images storage
 * folder and saves a Sketch that points at the copy and the book. The constructor runs dependency
 * injection, which must happen before doInBackground because both the copying and the saving use
 * the injected LocalThermalImagesManager. The listener's onCompleted fires on the main thread once
 * the work ends, even when an SQL or I/O error stopped the loop early.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class GenerateSampleThermalProjectTask extends AsyncTask<Void, Void, Void> {

    /**
     * Copied in this order, so SAMPLE006 gets a created date no later than SAMPLE001's.
     */
    private final static List<String> sampleFileNames = Arrays.asList("SAMPLE006.BMT", "SAMPLE005.BMT", "SAMPLE004.BMT", "SAMPLE003.BMT", "SAMPLE002.BMT", "SAMPLE001.BMT");

    private Context context;
    private SketchBookDAL sketchBookDal;

    @Inject
    LocalThermalImagesManager localThermalImagesManager;

    private OnGenerateSampleThermalProjectTaskListener listener;

    public interface OnGenerateSampleThermalProjectTaskListener{
        public void onCompleted();
    }

    public GenerateSampleThermalProjectTask(Context context, OnGenerateSampleThermalProjectTaskListener listener) {
        WelsafenSketchApplication.component().inject(this);
        sketchBookDal = SketchBookDAL.getInstance(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the whole asset into one buffer sized by available() and writes it to storage folder +
     * "/" + fileName, overwriting any file of that name. The absolute path it returns is stored as
     * the sketch's BMT file.
     */
    private String copyAssetToStorage (String fileName) throws IOException {
        File outputFile = new File(localThermalImagesManager.getStorageFolder() + "/" + fileName);
        InputStream inputStream = context.getAssets().open(fileName);

        byte[] fileData = new byte[inputStream.available()];
        inputStream.read(fileData);
        inputStream.close();
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        outputStream.write(fileData);
        outputStream.close();
        return outputFile.getAbsolutePath();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.e("SAMPLE PROJECT", "GENERATING");
        SketchBook sketchBook = new SketchBook();
        sketchBook.setTitle(context.getString(R.string.txt_sample_project));
        sketchBook.setDescription(context.getString(R.string.txt_description_sample_project));
        sketchBook.setDateCreated(System.currentTimeMillis());
        // The book is saved before the loop so that every sketch can reference it.
        sketchBookDal.save(sketchBook);

        // One try wraps the whole loop, so the first SQLException or IOException skips the
        // remaining files, and sketches already saved stay in place.
        try {
            for(String fileName : sampleFileNames){
                Sketch sketch = new Sketch();
                sketch.setTitle(fileName);
                // Example: "SAMPLE003.BMT" gives the BMT name "SAMPLE003".
                sketch.setBmtName(fileName.replace(".BMT", ""));
                sketch.setBmtFile(copyAssetToStorage(fileName));
                sketch.setProcessingFolder(localThermalImagesManager.getStorageFolder());
                sketch.setSketchBook(sketchBook);
                sketch.setCreatedDate(System.currentTimeMillis());

                localThermalImagesManager.saveForGenerateProjectSample(sketch);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onCompleted();
        }
    }
}
