/*
 * Holds the editing state of one thermal sketch and turns touch gestures from the screen into
 * changes to its spots and thermal areas. The constructor injects dependencies, loads the sketch
 * by id (or creates an empty one in the given sketch book), and builds interaction and undo
 * helpers that both receive this object. Gestures run as down, move and up calls: down records the
 * touch point and snapshots the old state for undo, move clamps the finger to the current image
 * rect and shifts the touched spot or area corner by the delta, and up commits the new snapshot.
 * Selection, value and undo-availability changes are pushed to the screen through the listener.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.webkit.WebView;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.entity.SketchThermalArea;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.SketchProvider;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.NotesAndColorsManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalImageryInteractionManager;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalImageryUndoManager;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements the undo listener so that undo and redo availability from the undo manager is
 * forwarded to the screen's listener.
 */
public class ThermalImageryViewModel implements IMainViewModel, ThermalImageryUndoManager.onUndoStateListener {

    /**
     * These package-private fields are assigned by the member injector during the inject call at
     * the start of the constructor, before the sketch is loaded.
     */
    @Inject
    ThumbnailBuilder thumbnailBuilder;
    @Inject
    PhotoOverlayDrawingManager photoOverlayDrawingManager;
    @Inject
    LocalThermalImagesManager localThermalImagesManager;
    @Inject
    SharedPrefsManager sharedPrefsManager;
    @Inject
    TemperatureUnitsManager temperatureUnitsManager;
    @Inject
    WifiConnectivityManager wifiConnectivityManager;

    /**
     * Flags that the screen sets and reads back through the accessors below; no logic in this
     * class branches on them.
     */
    private boolean spotCreated;
    private boolean shareInitiated;
    private boolean saveToGalleryInitiated;

    /**
     * The current mode is set through updateState; in VisualImageMode undo and redo do nothing.
     */
    public enum State {
        HandlingMode, SpotsMode, ThermalAreaMode, VisualImageMode
    }

    private Context context;

    private OnModelStatusChanged listener;
    private Sketch sketch;
    private ThermalImageryInteractionManager interactionManager;
    private ThermalImageryUndoManager undoManager;
    private NotesAndColorsManager notesAndColorsManager;


    public final String FLAG_ACTION_MOVE = "action_move";
    /**
     * Replaced in the constructor by the first colour of the notes-and-colours palette.
     */
    private int lineColor = Color.BLUE;
    private State currentState = State.HandlingMode;

    /**
     * selectedSpot comes from a tap and persists; touchedSpot is the spot under the finger during
     * a drag, from down until up.
     */
    private SketchSpot selectedSpot;
    private SketchSpot touchedSpot;
    /**
     * The thermal-area corner being dragged, or the corner returned when a freshly drawn area
     * first becomes valid; cleared when the area is deselected or the finger lifts.
     */
    private SketchSpot magnifiedSpot;
    private SketchThermalArea selectedThermalArea;
    /**
     * An area being drawn that is not yet part of the sketch; it is added only after passing the
     * minimum-size check in onMoveThermalArea.
     */
    private SketchThermalArea newThermalArea;
    /**
     * Set by any move handler that changed something and passed to the undo manager on release,
     * then reset for the next gesture.
     */
    private boolean moved = false;
    private boolean saveRequired = false;
    /**
     * When true, save skips writing the sketch.
     */
    private boolean sketchSaved;
    private boolean colorPaletteFragmentOnScreen = true;
    private boolean deleted = false;

    /**
     * Last clamped touch position; each move handler derives its delta from it and then overwrites
     * it.
     */
    float touchX, touchY;
    /**
     * The move handlers use this to clamp the finger position, so it should be set before the
     * first drag.
     */
    private RectF imageCurrentRect;
    private RectF imageInitialRect;

    public interface OnModelStatusChanged {
        void updated();

        void onSpotSelected(SketchSpot selectedSpot);

        void onSpotCreated();

        void matrixChanged(Matrix matrix);

        void onThermalAreaSelected(SketchThermalArea thermalArea);

        void onThermalAreaValuesChanged(float minValue, float maxValue);

        void onStateUpdated();

        void onSavedToLibrary();

        void canRedo(boolean redo);

        void canUndo(boolean undo);
    }

    /**
     * Injection must come first because loading the sketch uses localThermalImagesManager. The
     * sketch book is looked up even when the sketch loads, but it is only attached to a newly
     * created sketch.
     */
    public ThermalImageryViewModel(int sketchId, Context context, OnModelStatusChanged listener, int sketchBookId) {
        WelsafenSketchApplication.component().inject(this);
        this.context = context;
        this.sketch = localThermalImagesManager.load(sketchId);
        SketchBook sketchBook = SketchBookDAL.getInstance(this.context).getById(sketchBookId);
        if (this.sketch == null) {
            this.sketch = new Sketch();
            this.sketch.setSketchBook(sketchBook);
        }
        interactionManager = new ThermalImageryInteractionManager(this.context, this);
        undoManager = new ThermalImageryUndoManager(this, this);
        notesAndColorsManager = new NotesAndColorsManager(context);
        // Reads index 0, so the palette is expected to hold at least one colour.
        lineColor = notesAndColorsManager.getColors().get(0);
        this.listener = listener;
        this.sketch.setProcessingFolder(localThermalImagesManager.getStorageFolder());
        this.sketch.getSpots();
    }

    /**
     * Brackets the change with old and new undo snapshots; the listener is used without a null
     * check here.
     */
    public void addSpot(float x, float y) {
        undoManager.saveOldToStack();
        getSketch().addSpot(x, y);
        undoManager.saveNewToStack(true);
        listener.onSpotCreated();
    }

    private void notifyUpdated() {
        if (listener != null)
            listener.updated();
    }

    private void selectSpot(SketchSpot spot) {
        selectedSpot = spot;
        if (listener != null)
            listener.onSpotSelected(spot);
        notifyUpdated();
    }

    /**
     * Clearing the area also drops magnifiedSpot, since that corner belongs to the area being
     * deselected.
     */
    private void selectThermalArea(SketchThermalArea thermalArea) {
        selectedThermalArea = thermalArea;
        if (listener != null)
            listener.onThermalAreaSelected(thermalArea);
        if (selectedThermalArea == null)
            magnifiedSpot = null;

        notifyUpdated();
    }

    public boolean changeColdSpotState() {
        return sketch.changeColdSpotState();
    }

    public boolean changeHotSpotState() {
        return sketch.changeHotSpotState();
    }

    /**
     * Runs only when there are lines or spots; thermal areas are neither checked nor removed, and
     * tape reference lines survive.
     */
    public void clear() {
        if (sketch.getShape().getLines().size() > 0 || sketch.getSpots().size() > 0) {
            undoManager.saveOldToStack();
            // keep only the lines of type 1
            Iterator<SketchLine> lineIterator = sketch.getShape().getLines().iterator();
            while (lineIterator.hasNext()) {
                if (lineIterator.next().getLineType() != SketchLine.SketchLineType.TAPE_REFERENCE) {
                    lineIterator.remove();
                }
            }
            // Every remaining line is a tape reference at this point, so this takes the first; if
            // several remain, only the first line's end points are kept and the others lose
            // theirs.
            SketchLine keptLine = null;
            for (SketchLine line : sketch.getShape().getLines()) {
                if (line.getLineType() == SketchLine.SketchLineType.TAPE_REFERENCE) {
                    keptLine = line;
                    break;
                }
            }
            if (keptLine != null) {
                // keep only the end points of the kept line
                Iterator<SketchPoint> pointIterator = sketch.getShape().getPoints().iterator();
                while (pointIterator.hasNext()) {
                    SketchPoint point = pointIterator.next();
                    // Identity comparison: a point is kept only when it is the same object as one
                    // of the kept line's end points.
                    if (point != keptLine.getStartPoint() && point != keptLine.getEndPoint()) {
                        pointIterator.remove();
                    }
                }
            } else {
                sketch.getShape().getPoints().clear();
            }
            sketch.getSpots().clear();
            undoManager.saveNewToStack(true);
            notifyUpdated();
            // Selection is cleared after the new snapshot is stored, so the undo step holds the
            // cleared content.
            clearSelected();
        }
    }

    public void clearSelected() {
        selectSpot(null);
        selectThermalArea(null);
    }


    public void clearUndoStack() {
        undoManager.clear();
    }

    /**
     * The selection is cleared before the new snapshot so both snapshots bracket only the removal.
     */
    public void deleteSelectedSpot() {
        undoManager.saveOldToStack();
        getSketch().getSpots().remove(selectedSpot);
        selectSpot(null);
        undoManager.saveNewToStack(true);
    }

    public void deleteSelectedThermalArea() {
        if (selectedThermalArea != null) {
            undoManager.saveOldToStack();
            getSketch().getThermalAreas().remove(selectedThermalArea);
            selectThermalArea(null);
            undoManager.saveNewToStack(true);
        }
    }

    /**
     * Recycles the photo bitmap and releases it both here and in the shared SketchProvider; later
     * calls that read the photo size, such as moveSpot, would then fail on null.
     */
    public void destroy() {
        sketch.getPhoto().recycle();
        sketch.setPhoto(null);
        SketchProvider.getInstance().setPhoto(null);
    }

    @Override
    public void forcedResultsClosing() {

    }

    public Bitmap getColorPaletteBitmap() {
        return sketch.getColorPaletteBitmap();
    }

    public String getColorPaletteMaxValue() {
        // Formats the palette's upper bound in the current unit, using the humidity scale when the
        // humidity palette is selected.
        return temperatureUnitsManager.getValue(sketch.getColorPaletteMaxValue(), true, sketch.isHumidityPaletteSelected());
    }

    public String getColorPaletteMinValue() {
        return temperatureUnitsManager.getValue(sketch.getColorPaletteMinValue(), true, sketch.isHumidityPaletteSelected());
    }

    public List<Integer> getColors() {
        return notesAndColorsManager.getColors();
    }

    public Sketch getCopySketch() {
        return sketch.copyTo();
    }

    public State getCurrentState() {
        return currentState;
    }

    public String getImageAreaFormattedValue(float value) {
        return temperatureUnitsManager.getValue(value, false, sketch.isHumidityPaletteSelected());
    }

    public RectF getImageCurrentRect() {
        return imageCurrentRect;
    }

    @Override
    public LDMManager getLdmManager() {
        return null;
    }

    public int getLineColor() {
        return lineColor;
    }

    public NotesAndColorsManager getNotesAndColorsManager() {
        return notesAndColorsManager;
    }

    @Override
    public SketchLine getSelectedLine() {

        return null;
    }

    /**
     * An explicitly selected spot takes priority over the one under the finger.
     */
    public SketchSpot getSelectedOrTouchedSpot() {

        if (selectedSpot != null)
            return selectedSpot;
        else if (touchedSpot != null)
            return touchedSpot;
        else
            return null;

    }

    public SketchThermalArea getSelectedThermalArea() {
        return selectedThermalArea;
    }

    @Override
    public Sketch getSketch() {
        return sketch;
    }

    public String getTemperatureUnitSymbol() {
        return temperatureUnitsManager.getUnitSymbol(sketch.isHumidityPaletteSelected());
    }

    public TemperatureUnitsManager getTemperatureUnitsManager() {
        return temperatureUnitsManager;
    }

    public boolean isChooseColorPaletteFragmentOnScreeen() {
        return colorPaletteFragmentOnScreen;
    }

    public boolean isColdSpotEnabled() {
        return sketch.isColdSpotEnabled();
    }

    @Override
    public boolean isDrawing() {
        return false;
    }

    public boolean isHotSpotEnabled() {
        return sketch.isHotSpotEnabled();
    }

    @Override
    public boolean isInLineMode() {
        return getSelectedLine() != null;
    }

    /**
     * Since && binds tighter than ||, this is true when the sketch has spots or lines and undo is
     * possible, or the undo manager reports an update, or the sketch has id 0 and so was never
     * stored.
     */
    public boolean isModified() {
        return ((sketch.getSpots().size() > 0) || (sketch.getShape().getLines().size() > 0)) && undoManager.canUndo() || undoManager.isUpdated() || sketch.getId() == 0;
    }

    public boolean isSketchDeleted() {
        return deleted;
    }

    public boolean isSpotCreated() {
        return spotCreated;
    }

    public boolean isWasShareInitiated() {
        return shareInitiated;
    }

    /**
     * A dragged area corner wins over a touched spot; with neither, the result is 0.
     */
    public float magnifiedX() {
        float x = touchedSpot != null ? touchedSpot.getX() : 0;
        return magnifiedSpot != null ? magnifiedSpot.getX() : x;
    }

    public float magnifiedY() {
        float y = touchedSpot != null ? touchedSpot.getY() : 0;
        return magnifiedSpot != null ? magnifiedSpot.getY() : y;
    }

    @Override
    public void manuallyMeasureRoomHeight(float height) {

    }

    @Override
    public void manuallyMeasureSelectedLine(float length) {

    }

    public void matrixChanged(Matrix matrix) {
        if (listener != null) {
            listener.matrixChanged(matrix);
        }
    }

    /**
     * Iterates over a copy of the given list; the loop variable shadows the sketch field. Each
     * sketch is saved separately and a failed save is printed and skipped, so some sketches may
     * move while others do not.
     */
    public void moveSelectedSketches(List<Sketch> sketches, int sketchBookID) {

        List<Sketch> copySketches = new ArrayList<Sketch>();

        copySketches.addAll(sketches);

        for (Sketch sketch : copySketches) {

            sketch.setSketchBook(SketchBookDAL.getInstance(context).getById(sketchBookID));

            try {
                SketchDAL.getInstance(context).save(sketch);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * After shifting the spot, its reading is recomputed from the photo using the matrix over the
     * original image and the photo's size.
     */
    public void moveSpot(float x, float y) {
        if (touchedSpot != null) {
            touchedSpot.updateBy(x, y);
            touchedSpot.updateValue(sketch.getMatrixOverOriginalImage(), sketch.getPhoto().getWidth(), sketch.getPhoto().getHeight());
        }
    }

    /**
     * Hot and cold spots never follow a drag, so only ordinary touched spots or a dragged area
     * corner need the magnifier.
     */
    public boolean needMagnifier() {
        return ((touchedSpot != null) && !touchedSpot.isHot() && !touchedSpot.isCold()) || magnifiedSpot != null;
    }

    /**
     * Touches outside the image are ignored; inside it, a tap adds a spot only when none is
     * selected, otherwise it just clears the selection.
     */
    public void onAddSpot(float x, float y) {
        if (interactionManager.checkIfFingerIsInImage(x, y)) {
            if (selectedSpot == null) {
                addSpot(x, y);
                notifyUpdated();
            } else {
                selectSpot(null);
            }
        }
    }

    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    /**
     * Takes an undo snapshot only when a spot lies under the finger, and the return value tells
     * the caller whether a spot drag has started.
     */
    public boolean onDownDragging(float x, float y) {
        touchX = x;
        touchY = y;

        Log.e("ThermalImageryActivity", "onDownDragging: SPOTS NUMBER" + getSketch().getSpots().size() );
        touchedSpot = interactionManager.checkIfLocationIsSpot(x, y);

        if (touchedSpot != null) {
            undoManager.saveOldToStack();
            return true;
        }
        return false;
    }

    /**
     * Always snapshots the old state. With no area selected, a touch inside the image starts a new
     * area anchored there; otherwise this looks for a corner of the selected area under the
     * finger, leaving magnifiedSpot null when there is none.
     */
    public void onDownThermalArea(float x, float y) {
        touchX = x;
        touchY = y;
        undoManager.saveOldToStack();
        if (selectedThermalArea == null) {

            if (interactionManager.checkIfFingerIsInImage(x, y)) {
                newThermalArea = new SketchThermalArea(UUID.randomUUID().toString(), x, y, sketch.getIrWelsafenImage());
            } else {
                newThermalArea = null;
            }

            return;
        } else {
            magnifiedSpot = interactionManager.checkIfLocationIsThermalAreaCorner(x, y, selectedThermalArea);
        }
    }

    /**
     * The delta is previous minus current, so it is negated to follow the finger: touchX 100 and a
     * clamped x of 110 give transX -10 and a move of +10. A movable spot takes priority over an
     * area corner; the stored touch point updates even when false is returned.
     */
    public boolean onMoveDragging(float transX1, float transY1, float x, float y, float transX2, float transY2) {
        float xFinal = interactionManager.checkImageBoundariesOnXAxis(x, imageCurrentRect);
        float yFinal = interactionManager.checkImageBoundariesOnYAxis(y, imageCurrentRect);
        float transX = touchX - xFinal;
        float transY = touchY - yFinal;
        touchX = xFinal;
        touchY = yFinal;
        if (touchedSpot != null && !touchedSpot.isCold() && !touchedSpot.isHot()) {
            moveSpot(-transX, -transY);
        } else if (magnifiedSpot != null) {
            moveThermalAreaCorner(-transX, -transY);
        } else {
            return false;
        }

        notifyUpdated();

        moved = true;
        return true;
    }

    /**
     * Same clamping and delta as onMoveDragging, but only ordinary spots can be moved.
     */
    public boolean onMoveSpot(float transX1, float transY1, float x, float y, float transX2, float transY2) {

        float xFinal = interactionManager.checkImageBoundariesOnXAxis(x, imageCurrentRect);
        float yFinal = interactionManager.checkImageBoundariesOnYAxis(y, imageCurrentRect);
        float transX = touchX - xFinal;
        float transY = touchY - yFinal;
        touchX = xFinal;
        touchY = yFinal;
        if (touchedSpot != null && !touchedSpot.isCold() && !touchedSpot.isHot()) {
            moveSpot(-transX, -transY);
        } else {
            return false;
        }

        notifyUpdated();

        moved = true;
        return true;
    }

    /**
     * Nothing to drag when no area is being drawn or selected, or when a selected area has no
     * grabbed corner.
     */
    public boolean onMoveThermalArea(float transX1, float transY1, float x, float y, float transX2, float transY2) {
        if (newThermalArea == null && selectedThermalArea == null)
            return false;
        else if (selectedThermalArea != null && magnifiedSpot == null)
            return false;
        float xFinal = interactionManager.checkImageBoundariesOnXAxis(x, imageCurrentRect);
        float yFinal = interactionManager.checkImageBoundariesOnYAxis(y, imageCurrentRect);
        float transX = touchX - xFinal;
        float transY = touchY - yFinal;
        touchX = xFinal;
        touchY = yFinal;
        if (selectedThermalArea == null) {
            // A new area grows by moving its opposite corner. It is not added to the sketch until
            // it passes the minimum size check.
            newThermalArea.updateOppositeCorner(-transX, -transY);
            // Once the new area first passes the size check it is selected, its returned corner
            // becomes the dragged one, and it joins the sketch; later moves then take the corner
            // branch because an area is now selected.
            if (interactionManager.checkIfThermalAreaSizeIsValid(newThermalArea)) {
                selectThermalArea(newThermalArea);
                magnifiedSpot = newThermalArea.validateThermalAreaAndReturnTouchPoint(sketch.getMatrixOverOriginalImage(), sketch.getPhoto().getWidth(), sketch.getPhoto().getHeight());
                getSketch().getThermalAreas().add(selectedThermalArea);
            }
        } else if (magnifiedSpot != null) {
            moveThermalAreaCorner(-transX, -transY);
            notifyUpdated();
            moved = true;
        }
        // Also returns true while a new area is still below the minimum size.
        return true;
    }

    /**
     * The corner moves subject to the interaction manager's minimum area size, then the area's
     * cold and hot readings are recomputed and reported.
     */
    private void moveThermalAreaCorner(float transX, float transY) {
        if (magnifiedSpot != null && selectedThermalArea != null) {
            selectedThermalArea.updatePoint(magnifiedSpot, transX, transY, interactionManager.getThermalAreaMinumumSize());
            selectedThermalArea.updateValue(sketch.getMatrixOverOriginalImage(), sketch.getPhoto().getWidth(), sketch.getPhoto().getHeight());
            if (listener != null)
                listener.onThermalAreaValuesChanged(selectedThermalArea.getColdValue(), selectedThermalArea.getHotValue());
        }
    }

    /**
     * Spots are tested before areas. Tapping the selected item deselects it, tapping another
     * switches to it, and tapping empty space clears both selections; selecting a spot clears the
     * area selection, but selecting an area leaves a selected spot as it is.
     */
    public void onTap(float x, float y) {

        final SketchSpot localTouchedSpot = interactionManager.checkIfLocationIsSpot(x, y);
        if (localTouchedSpot != null) { // spot is touched
            selectThermalArea(null);
            if (selectedSpot != null) {
                if (selectedSpot == localTouchedSpot) { // spot is already selected
                    selectSpot(null);
                    return;
                } else {
                    selectSpot(null);
                }
            }
            selectSpot(localTouchedSpot);
            return;
        }
        SketchThermalArea localSelectedThermalArea = interactionManager.checkIfLocationIsThermalArea(x, y);
        if (localSelectedThermalArea != null) { // thermal area is touched
            if (selectedThermalArea != null) {
                if (selectedThermalArea == localSelectedThermalArea) { // thermal area is already selected
                    selectThermalArea(null);
                    return;
                } else {
                    selectThermalArea(null);
                }
            }
            selectThermalArea(localSelectedThermalArea);
            return;
        }

        selectSpot(null);
        selectThermalArea(null);
    }

    /**
     * Ends a drag: the touched spot and corner are released and the new snapshot is committed with
     * the moved flag.
     */
    public boolean onUpDragging(float x, float y) {
        touchedSpot = null;
        magnifiedSpot = null;
        notifyUpdated();
        undoManager.saveNewToStack(moved);
        moved = false;
        return true;
    }

    public void onUpSpot(float x, float y) {
        touchedSpot = null;
        undoManager.saveNewToStack(moved);
        moved = false;
        notifyUpdated();
    }

    /**
     * Drops the unfinished area; an area that passed the size check is already in the sketch and
     * stays.
     */
    public void onUpThermalArea(float x, float y) {
        newThermalArea = null;
        undoManager.saveNewToStack(moved);
        moved = false;
        notifyUpdated();
        magnifiedSpot = null;
    }


    public void preloadVisualImage() {
        sketch.setNonThermalImage(sketch.getIrWelsafenImage().getVisualImage());
    }

    /**
     * Called by the undo manager; the listener is used without a null check here.
     */
    @Override
    public void canRedo(boolean canRedo) {
        listener.canRedo(canRedo);
    }

    @Override
    public void canUndo(boolean canUndo) {
        listener.canUndo(canUndo);
    }

    /**
     * Redo is disabled while the visual image is shown, and undo below follows the same rule.
     */
    public void redo() {
        if (currentState == State.VisualImageMode)
            return;
        undoManager.redo(sketch);
    }

    /**
     * Shifts all four corners of the dimension plan by the pan amount; does nothing when the
     * sketch has no plan.
     */
    public void virtualPan(float panX, float panY) {
        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateBy(panX, panY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateBy(panX, panY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateBy(panX, panY);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateBy(panX, panY);
        }
    }

    /**
     * Scales each shape point about the pivot: with pivot x 100, point x 150 and value 2, the new
     * x is 100 + 50 * 2 = 200.
     */
    public void virtualZoom(float pX, float pY, float value) {

        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint sketchPoint = sketch.getShape().getPoints().get(i);
            sketchPoint.updateTo(pX + ((sketchPoint.getX() - pX) * value), pY + ((sketchPoint.getY() - pY) * value));
        }

    }

    /**
     * Skipped once the sketch is marked deleted or already saved; a database error is printed and
     * not rethrown, and sketchSaved is not changed here.
     */
    @Override
    public void save() {
        if (!deleted) {
            try {
                if (!sketchSaved) { // sketch not saved yet
                    localThermalImagesManager.save(sketch);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveToLibrary(ShareManager shareManager, WebView webView) {

    }

    public void setChooseColorPaletteFragmentOnScreeen(boolean isOn) {

        this.colorPaletteFragmentOnScreen = isOn;

    }

    /**
     * Once set, save no longer writes the sketch.
     */
    public void setDeleted() {
        deleted = true;
    }

    /**
     * The same rect object is stored here and passed to the sketch, and the move handlers clamp
     * touches against it.
     */
    public void setImageCurrentRect(RectF imageCurrentRect) {
        this.imageCurrentRect = imageCurrentRect;
        sketch.setCurrentImageRect(imageCurrentRect);
    }

    /**
     * Only the first call has effect; the values are copied field by field, so later changes to
     * the caller's rect do not alter it.
     */
    public void setImageInitialRect(RectF imageInitialRect) {
        if (this.imageInitialRect == null) {
            this.imageInitialRect = new RectF();
            this.imageInitialRect.left = imageInitialRect.left;
            this.imageInitialRect.top = imageInitialRect.top;
            this.imageInitialRect.bottom = imageInitialRect.bottom;
            this.imageInitialRect.right = imageInitialRect.right;
        }
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setListener(OnModelStatusChanged listener) {
        this.listener = listener;
    }

    public void setMatrix(Matrix matrix) {
        sketch.setMatrix(matrix);
    }

    public void setMatrixTransformationOverOriginalImage(Matrix matrixTransformationOverOriginalImage) {
        sketch.setMatrixTransformationOverOriginalImage(matrixTransformationOverOriginalImage);
    }

    /**
     * Sets the palette, then refreshes the thumbnail, then invalidates the rendered image.
     */
    public void setSelectedPalette(String selectedPalette) {
        getSketch().setSelectedPalette(selectedPalette);
        getSketch().updateThumbnail();
        getSketch().invalidateImage(true);
    }

    /**
     * Gives the new sketch the storage folder as the constructor does, then pushes its matrix to
     * the listener and asks for a redraw.
     */
    public void setSketch(Sketch sketch) {
        this.sketch = sketch;
        this.sketch.setProcessingFolder(localThermalImagesManager.getStorageFolder());
        matrixChanged(this.sketch.getMatrix());
        notifyUpdated();
    }

    public void setSketchSaved(boolean sketchSaved) {
        this.sketchSaved = sketchSaved;
    }

    public void setSpotCreated(boolean spotCreated) {
        this.spotCreated = spotCreated;
    }

    public void setWasSaveToGalleryInitiated(boolean initiated) {
        this.saveToGalleryInitiated = initiated;
    }

    public void setWasShareInitiated(boolean initiated) {
        this.shareInitiated = initiated;
    }

    @Override
    public Bitmap shareSketch() {
        return null;
    }




    /**
     * Invalidates with false here, where a palette change passes true.
     */
    public void showThermalImage(boolean show) {
        sketch.setThermalImageDisplayed(show);
        sketch.invalidateImage(false);
    }

    public boolean shouldSave() {
        return saveRequired;
    }

    public void undo() {
        if (currentState == State.VisualImageMode)
            return;
        undoManager.undo(sketch);
    }

    @Override
    public void updateData() {

    }

    public void updateSpotsValues() {
        sketch.updateSpotsValues();
    }

    /**
     * The listener is called without a null check, so it must be set before the state changes.
     */
    public void updateState(State state) {
        currentState = state;

        Log.w("updateState", String.valueOf(state) );

        listener.onStateUpdated();
    }

    public boolean wasSaveToGalleryInitiated() {
        return saveToGalleryInitiated;
    }


}
