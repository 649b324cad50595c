/*
 * Saves and loads Sketch records through SketchDAL. On save it first rewrites the sketch's
 * measurement data into an IrWelsafenImage built from the sketch's BMT name, file and processing
 * folder. save replaces the image's spot points, thermal areas and palette, refreshes the
 * thumbnail and modified time, then replaces the database record. saveForGenerateProjectSample
 * skips the image step and the transaction. Generated names and thumbnails resolve against the
 * app's private files directory.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.welsafen.softwaresolutions.thermal.dao.DatabaseHelper;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.IrWelsafenImage;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.entity.SketchThermalArea;

import java.io.File;
import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class LocalThermalImagesManager {
    private final Context context;

    @Inject
    public LocalThermalImagesManager(Context context) {
        this.context = context;
    }

    /**
     * The name is "RT", a 17-digit timestamp running from year to millisecond in the default time
     * zone, then ".BMT". Locale.US keeps the digits ASCII, and two calls in the same millisecond
     * give the same name.
     */
    public String getBMTFileName() {
        String pattern = "yyyyMMddHHmmssSSS";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return "RT" + sdf.format(date) + ".BMT";
    }

    public String getStorageFolder() {
        return context.getFilesDir().getAbsolutePath();
    }

    public Sketch load(int idx) {
        return SketchDAL.getInstance(context).getById(idx);
    }

    public void save(Sketch sketch) throws SQLException {
        IrWelsafenImage irIm = new IrWelsafenImage(sketch.getBmtName(), sketch.getBmtFile(), sketch.getProcessingFolder());

        List<IrWelsafenImage.IrMeasurementPoint> measuresList = new ArrayList<>();

        // Existing points on the image are cleared before the new list is built and saved below.
        irIm.deleteMeasurementPoints();

        for (SketchSpot s : sketch.getSpots()) {
            // Only spots that are neither cold nor hot become measurement points. Each is mapped
            // through the sketch's matrix over the original image, using the photo's width and
            // height.
            if (!s.isCold() && !s.isHot())
                measuresList.add(
                        s.getMeasurementPoint(
                                sketch.getMatrixOverOriginalImage(),
                                sketch.getPhoto().getWidth(),
                                sketch.getPhoto().getHeight()));

        }

        irIm.deleteMeasurementAreas();

        List<IrWelsafenImage.IrMeasurementArea> areasList = new ArrayList<>();

        for (SketchThermalArea area : sketch.getThermalAreas())
            areasList.add(area.getMeasurementArea());


        irIm.setCurrentPalette(sketch.getSelectedPalette());
        irIm.saveMeasurementPoints(measuresList);
        // Areas are scaled with the same photo dimensions as the points.
        irIm.saveMeasurementAreas(areasList, sketch.getPhoto().getWidth(), sketch.getPhoto().getHeight());
        sketch.updateThumbnail();

        sketch.setModifiedDate(System.currentTimeMillis());

        // The stored record is deleted and written again rather than updated in place, in one
        // transaction, so a failed save keeps the old record.
        TransactionManager.callInTransaction(DatabaseHelper.getInstance(context).getConnectionSource(), () -> {
            SketchDAL.getInstance(context).delete(sketch);
            SketchDAL.getInstance(context).save(sketch);
            return null;
        });
    }


    /**
     * This writes nothing to the image file and leaves the modified date as it was. The delete and
     * the save run as separate calls, not in one transaction.
     */
    public void saveForGenerateProjectSample(Sketch sketch) throws SQLException {
        sketch.updateThumbnail();
        SketchDAL.getInstance(context).delete(sketch);
        SketchDAL.getInstance(context).save(sketch);
    }


  /**
   * The thumbnail name is resolved inside the same files directory that getStorageFolder returns.
   */
  public boolean thumbnailExists(String thumbnail) {
      return new File(context.getFilesDir(), thumbnail).exists();
  }
}
