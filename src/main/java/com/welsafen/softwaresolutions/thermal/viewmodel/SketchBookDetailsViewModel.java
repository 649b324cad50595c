/*
 * Backs a sketchbook details screen: init loads the sketchbook and its sketches, and other methods
 * rename a sketch, compute floor area, wall area and wall length, move sketches to another
 * sketchbook with undo, delete the sketchbook and log an analytics summary. init must run first,
 * because deleting, loading sketches, moving and refreshing read the sketchBook, sketchBookId,
 * listener and progressDialog it sets. The three measurement methods share the one injected
 * MeasurementUnitsManager, resetting its pixels-per-unit and unit value for each sketch before
 * measuring. Moves run on an AsyncTask that saves in the background, then reloads sketchList and
 * notifies the listener.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.analytics.CameraDetails;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class SketchBookDetailsViewModel {

    /**
     * Action tags passed to MoveContent; onPostExecute compares against FLAG_ACTION_MOVE to choose
     * between recording undo data and reporting a finished undo.
     */
    public final String FLAG_ACTION_MOVE = "action_move";
    public final String FLAG_ACTION_UNDO = "action_undo";
    Context context;
    /**
     * Holds the sketches from the last completed move so undoMove can send them back; it is
     * replaced on each move and emptied by clearUndoList.
     */
    List<Sketch> undoList = new ArrayList<>();
    SharedPrefsManager sharedPrefsManager;
    SketchBook sketchBook;
    List<Sketch> sketchList;
    private OnViewModelListener listener;
    int sketchBookId;
    ProgressDialog progressDialog;
    private WifiConnectivityManager wifiConnectivityManager;
    private AnalyticsLogger analyticsLogger;
    MeasurementUnitsManager measurementUnitsManager;

    @Inject
    public SketchBookDetailsViewModel(Context context, SharedPrefsManager sharedPrefsManager, MeasurementUnitsManager measurementUnitsManager, WifiConnectivityManager wifiConnectivityManager, AnalyticsLogger analyticsLogger) {
        this.context = context;
        this.sharedPrefsManager = sharedPrefsManager;
        this.measurementUnitsManager = measurementUnitsManager;
        this.wifiConnectivityManager = wifiConnectivityManager;
        this.analyticsLogger = analyticsLogger;
    }

    public void clearUndoList() {
        undoList.clear();
    }

    /**
     * Returns whatever id the new object holds after SketchBookDAL.save has run.
     */
    public int createNewSketchBook(String title, String description) {
        SketchBook newSketchBook = new SketchBook();
        newSketchBook.setTitle(title);
        newSketchBook.setDescription(description);
        newSketchBook.setDateCreated(System.currentTimeMillis());
        SketchBookDAL.getInstance(context).save(newSketchBook);
        return newSketchBook.getId();
    }

    public void deleteSketchbook() {

        // A sketchbook whose title equals the localized default project name goes through the
        // default-sketchbook deletion call; every other title goes through the normal one.
        if (sketchBook.getTitle().equals(context.getString(R.string.default_project_universal_language))) {
            SketchBookDAL.getInstance(context).deleteDefaultSketchBook(sketchBook);
        } else {
            SketchBookDAL.getInstance(context).deleteSketchBook(sketchBook);
        }
    }

    public void editSketch(List<Sketch> sketches, String title, String description) {
        // Only the first sketch is edited, and an empty list throws IndexOutOfBoundsException. A
        // failed save is printed and not rethrown, so the caller is not told.
        Sketch sketch = sketches.get(0);
        sketch.setTitle(title);
        sketch.setDescription(description);
        try {
            SketchDAL.getInstance(context).save(sketch);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Sketch> getAllSketches() {
        return SketchDAL.getInstance(context).getBySketchBookId(sketchBook.getId());
    }

    public CameraDetails getCameraDetails() {
        return this.wifiConnectivityManager.getCameraDetails();
    }

    public float getFloorArea(List<Sketch> sketches) {
        float area = 0;

        for (Sketch sketch : sketches) {
            // Only closed shapes without a photo path count toward floor area; all three
            // measurement methods skip sketches that have a photo path.
            if (sketch.getShape().isClosed() && sketch.getPhotoPath() == null) {
                // The shared manager is reset to this sketch's pixels-per-unit and the user's
                // current unit before measuring, because the previous pass of the loop left its
                // own values there.
                measurementUnitsManager.setPixelsForUnit(sketch.getPpu());

                measurementUnitsManager.changeUnit(sharedPrefsManager.getCurrentMeasurementUnit());

                float sketchUnitValue = sketch.getUnit();
                MeasurementUnitsManager.Unit sketchUnit = measurementUnitsManager.getUnit(sketch.getMeasurementUnit());
                // Converts the sketch's stored unit value from the unit it was drawn in to the
                // user's current unit, so the running sum adds values in a single unit.
                float convertedValueForNewUnit = measurementUnitsManager.convertValue(sketchUnitValue, sketchUnit, sharedPrefsManager.getCurrentMeasurementUnit());

                measurementUnitsManager.setUnitValue(convertedValueForNewUnit);
                area += (GeometryTools.area(sketch.getShape().getPoints(), measurementUnitsManager));
            }
        }
        return area;
    }

    public SketchBook getSketchBook() {
        return sketchBook;
    }

    public String getSketchBookTitle(int sketchBookId) {
        return SketchBookDAL.getInstance(context).getById(sketchBookId).getTitle();
    }

    public List<Sketch> getSketchList() {
        return sketchList;
    }

    /**
     * Unlike getFloorArea, this does not call changeUnit and includes open shapes; the lines
     * measured come from each sketch's shape.
     */
    public float getWallArea(List<Sketch> sketches) {
        float area = 0;
        for (Sketch sketch : sketches) {
            if (sketch.getPhotoPath() == null) {
                List<SketchLine> sketchLines = sketch.getShape().getLines();
                measurementUnitsManager.setPixelsForUnit(sketch.getPpu());

                float sketchUnitValue = sketch.getUnit();

                MeasurementUnitsManager.Unit sketchUnit = measurementUnitsManager.getUnit(sketch.getMeasurementUnit());
                float convertedValueForNewUnit = measurementUnitsManager.convertValue(sketchUnitValue, sketchUnit, sharedPrefsManager.getCurrentMeasurementUnit());

                measurementUnitsManager.setUnitValue(convertedValueForNewUnit);

                float areaToAdd = GeometryTools.lateralArea(sketchLines, sketch.getShape(), measurementUnitsManager);
                // Negative results from lateralArea are dropped, so such a sketch adds nothing
                // rather than lowering the total.
                if (areaToAdd >= 0)
                    area += (areaToAdd);
            }
        }
        return area;
    }

    public float getWallLength(List<Sketch> sketches) {
        float length = 0;
        for (Sketch sketch : sketches) {
            if (sketch.getPhotoPath() == null) {
                List<SketchLine> sketchLines = sketch.getShape().getLines();
                measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
                float sketchUnitValue = sketch.getUnit();

                MeasurementUnitsManager.Unit sketchUnit = measurementUnitsManager.getUnit(sketch.getMeasurementUnit());
                float convertedValueForNewUnit = measurementUnitsManager.convertValue(sketchUnitValue, sketchUnit, sharedPrefsManager.getCurrentMeasurementUnit());

                measurementUnitsManager.setUnitValue(convertedValueForNewUnit);
                length += (GeometryTools.perimeter(sketchLines, sketch.getShape(), measurementUnitsManager));
            }
        }
        return length;
    }

    /**
     * The listener and progress dialog stored here are used later by MoveContent. If getById
     * returns null, the getId call throws NullPointerException.
     */
    public void init(int sketchBookId, OnViewModelListener listener, ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.sketchBookId = sketchBookId;
        this.listener = listener;
        sketchBook = SketchBookDAL.getInstance(context).getById(this.sketchBookId);
        sketchList = SketchDAL.getInstance(context).getBySketchBookId(sketchBook.getId());
    }

    public boolean isConnectedToThermalCamera() {
        return wifiConnectivityManager.isConnectedToThermalCamera();
    }

    public void logEventAfterImport(){
        // Runs on a new thread so the database read and the analytics call stay off the calling
        // thread; nothing joins it or reports back.
        Thread thread = new Thread(() -> {
            List<SketchBook> sketchBookList = SketchBookDAL.getInstance(context).getAllOrderedByDateCreatedDescending();
            // If no sketchbook has a non-null sketch list, maxEntries stays at Integer.MIN_VALUE
            // and is logged as that value.
            int totalEntries = 0, averageEntries = 0, maxEntries = Integer.MIN_VALUE;

            if(sketchBookList != null) {
                totalEntries = sketchBookList.size();

                for (SketchBook s:
                        sketchBookList) {
                    if (s.getSketches() != null) {
                        averageEntries += s.getSketches().size();

                        if (s.getSketches().size() > maxEntries) {
                            maxEntries = s.getSketches().size();
                        }
                    }
                }

                // averageEntries first holds the summed sketch counts and is then divided by the
                // number of sketchbooks with integer division; for example, three sketchbooks
                // holding 2, 3 and 5 sketches give 10 / 3 = 3.
                if (totalEntries > 0)
                    averageEntries = averageEntries/totalEntries;

                // LinkedHashMap keeps insertion order, so the camera fields, when present, come
                // before the three counts.
                LinkedHashMap<String, String> config = new LinkedHashMap<String, String>();
                if (this.getCameraDetails() != null){
                    config.put("CameraModel", this.getCameraDetails().getCameraModel());
                    config.put("SerialNumber", this.getCameraDetails().getSerialNumber());
                }
                config.put("Projects", String.valueOf(totalEntries));
                config.put("ProjectImagesAvg", String.valueOf(averageEntries));
                config.put("ProjectImagesMax", String.valueOf(maxEntries));

                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I,
                                "Data Summary"),
                        new AnalyticsAction("Import", "R",
                                "Import-Tap"),
                        new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID), "Thermal Imagers",
                                UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), config), false);
            }
        });

        thread.start();

    }

    public void moveSelectedSketches(List<Sketch> sketches, int sketchBookId) {
        new MoveContent(sketches, sketchBookId, FLAG_ACTION_MOVE, progressDialog).execute();
    }

    public void refreshSketchBook() {
        sketchBook = SketchBookDAL.getInstance(context).getById(sketchBookId);
    }

    /**
     * Clears and refills the list in place, so views holding this same list see the update; before
     * init the list is null and nothing happens.
     */
    public void refreshSketchList() {
        if (sketchList != null) {
            sketchList.clear();
            sketchBook = SketchBookDAL.getInstance(context).getById(sketchBookId);
            sketchList.addAll(SketchDAL.getInstance(context).getBySketchBookId(sketchBook.getId()));
        }
    }

    /**
     * Sends the sketches from the last move back to this screen's sketchbook, using the
     * sketchBookId set by init.
     */
    public void undoMove() {
        new MoveContent(undoList, sketchBookId, FLAG_ACTION_UNDO, progressDialog).execute();
    }

    public interface OnViewModelListener {

        void onMoveSketchCompleted(int sketchCount, int sketchBookId);

        void onUndoMoveSketchCompleted();
    }

    /**
     * AsyncTask that reassigns sketches to a target sketchbook: onPreExecute shows the spinner,
     * doInBackground saves each sketch with its new sketchbook, and onPostExecute hides the
     * spinner, reloads sketchList for this screen's sketchbook and notifies the listener.
     */
    public class MoveContent extends AsyncTask<Void, Void, Void> {

        protected ProgressDialog mSpinner;
        private List<Sketch> sketches;
        /**
         * The move's target, which shadows the outer sketchBookId; the outer one is used when
         * sketchList is reloaded.
         */
        private int sketchBookId;
        private String action;

        public MoveContent(List<Sketch> sketches, int sketchBookId, String action, ProgressDialog spinner) {

            this.sketches = sketches;
            this.sketchBookId = sketchBookId;
            this.action = action;
            this.mSpinner = spinner;
            this.mSpinner.setMessage(context.getString(R.string.preparing_email));
        }

        @Override
        protected synchronized Void doInBackground(Void... voids) {
            // Iterates over a copy of the passed list; for an undo the passed list is undoList
            // itself, which a later move's onPostExecute clears and refills.
            List<Sketch> copySketches = new ArrayList<>();
            copySketches.addAll(sketches);

            for (Sketch sketch : copySketches) {
                // The target sketchbook is looked up again for every sketch; a failed save is
                // printed and the loop goes on with the next sketch.
                sketch.setSketchBook(SketchBookDAL.getInstance(context).getById(sketchBookId));
                try {
                    SketchDAL.getInstance(context).save(sketch);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected synchronized void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mSpinner.hide();

            // Reloads using the outer sketchBookId, so after a move the moved sketches drop out of
            // this screen's list, and after an undo they come back.
            sketchList.clear();
            sketchList.addAll(SketchDAL.getInstance(context).getBySketchBookId(SketchBookDetailsViewModel.this.sketchBookId));

            if (action.equals(FLAG_ACTION_MOVE)) {
                // Only a move records undo data: the moved sketches replace undoList, and their
                // count and the target id go to the listener.
                undoList.clear();
                undoList.addAll(sketches);
                listener.onMoveSketchCompleted(sketches.size(), sketchBookId);
            } else {
                listener.onUndoMoveSketchCompleted();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSpinner.show();
        }
    }

}
