/*
 * Runs a room sketch editor: gestures such as scroll, tap, long press, up, scale and double tap
 * change a Sketch's points and lines, steered by a Status state machine, and changes are reported
 * through ModelChangedListener. A measurement from the LDMManager or from manual input either sets
 * the sketch scale (the first one) or reshapes the sketch, first by shifting the following points
 * along their lines in adjustLines and, when that fails, by a numeric solver on a worker thread.
 * Line drawing and line edits go to ortho or any-angle managers picked by setSketchingMode, and
 * edits are bracketed by UndoManager snapshots, saveOldToStack before and saveNewToStack after.
 * The state these methods share is the sketch, selectedLine, selectedPoint, currentStatus and the
 * pixels-per-unit kept in MeasurementUnitsManager. save stores the unit data and thumbnails on the
 * sketch and replaces its database record inside one transaction.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;

import com.j256.ormlite.misc.TransactionManager;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.dao.DatabaseHelper;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;
import com.welsafen.softwaresolutions.thermal.entity.TemporaryShape;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;
import com.welsafen.softwaresolutions.thermal.managers.AnyAngleComponentsOperationsManager;
import com.welsafen.softwaresolutions.thermal.managers.AnyAngleSketchingTemporaryManager;
import com.welsafen.softwaresolutions.thermal.managers.AutomaticPanManager;
import com.welsafen.softwaresolutions.thermal.managers.CameraManager;
import com.welsafen.softwaresolutions.thermal.managers.DrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.ISketchComponentsOperationsManager;
import com.welsafen.softwaresolutions.thermal.managers.ISketchingTemporaryManager;
import com.welsafen.softwaresolutions.thermal.managers.InteractionManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.OrtoSketchComponentsOperationsManager;
import com.welsafen.softwaresolutions.thermal.managers.OrtoSketchingTemporaryManager;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.SketchMeasurementAdjustManager;
import com.welsafen.softwaresolutions.thermal.managers.UndoManager;
import com.welsafen.softwaresolutions.thermal.managers.ZoomManager;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifiersDimensions;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * The view model is its own LDM listener, since it passes itself to LDMManager in the constructor,
 * and its own undo-state listener, since UndoManager receives it for both of its arguments.
 */
public class SketchViewModel implements LDMManager.LDMStatusChangeListener, IMainViewModel, UndoManager.onUndoStateListener {

    /**
     * The result is fixed at true, so computeMeasurementForKeyboard always falls back to the drawn
     * length for an unmeasured line, and saveToLibrary always passes true to the share image
     * builder.
     */
    @Override
    public boolean isDrawing() {
        return true;
    }

    public SketchPoint getSelectedPoint() {
        return selectedPoint;
    }

    /**
     * The value is only stored and returned here; no method of this class reads it for layout.
     */
    private int resultsShadowHeight;

    /**
     * Set only by updateAndMarkForSavingSketchMeasurementsIfNecessary when the unit conversion
     * changed the sketch, and then OR-ed into isModified.
     */
    private boolean modified;
    /**
     * The magnifier flags are changed through their setters, and each setter calls
     * updateMagnifiersRect straight away, so magnifiersRect follows the current flags.
     */
    boolean magnifierLengthVisible;
    boolean magnifierAngleActive;
    boolean magnifierAngleVisible;
    MagnifiersDimensions magnifiersDimensions;

    public boolean wasSaveToGalleryInitiated() {
        return wasSaveToGalleryInitiated;
    }

    private SketchPoint selectedPoint;
    private SketchLine selectedLine;

    @Inject
    MeasurementUnitsManager measurementUnitsManager;

    @Inject
    SharedPrefsManager sharedPrefsManager;

    @Inject
    DrawingManager drawingManager;

    /**
     * While true, readings from the LDM device are handed to the listener's onMeasurement for the
     * open input instead of being applied to the selected line; several tap branches also reopen
     * the input when it is on.
     */
    boolean inputOn = false;

    /**
     * Zoom multiplier used by doubleTap for the animated zoom around the tap position.
     */
    float zoomFactor = 1.5f;

    boolean fullSize = true;

    /**
     * Anchored at the origin; updateMagnifiersRect resizes it only while the length magnifier is
     * visible, so otherwise it keeps its last size.
     */
    RectF magnifiersRect = new RectF();

    /**
     * Changed only through setStatus, which also keeps previousStatus one step behind and notifies
     * the listener.
     */
    private Status currentStatus = Status.Idle;

    private Status previousStatus = Status.Idle;

    @Inject
    ThumbnailBuilder thumbnailBuilder;

    /**
     * Filled field by field in setSketchRect and setSketchSizeRect, so the same RectF instances
     * handed out by the getters stay current.
     */
    private RectF sketchVisibleRect = new RectF();
    private RectF sketchSizeRect = new RectF();

    private boolean wasShareInitiated;

    public boolean isWasShareInitiated() {
        return wasShareInitiated;
    }

    /**
     * Set by scale and cleared by up, so it is true for the span of a pinch gesture.
     */
    private boolean monkeyPinching = false;

    /**
     * Gesture states: scroll moves Idle to CreatingLine, DragLine or Handling; longPress moves
     * Idle to DragPoint, and grabbing a point there gives DragSelectedPoint, which up turns back
     * into DragPoint; tap and resultShowed enter EditLine, and resultShowed uses EditLineNoContent
     * when there is no line index.
     */
    public enum Status {
        Idle,
        DragLine,
        DragPoint,
        CreatingLine,
        EditLine,
        Handling,
        EditLineText,
        EditLineNoContent,
        DragSelectedPoint
    }

    /**
     * Starts as true to match the Orto managers created in the constructor; setSketchingMode keeps
     * it and the two managers in step.
     */
    private boolean orthoSketching = true;

    public boolean isUndoAvailable() {
        return undoAvailable;
    }

    public boolean isRedoAvailable() {
        return redoAvailable;
    }

    private boolean redoAvailable = false;
    private boolean undoAvailable = false;

    /**
     * Set together with modified when a unit conversion changed the loaded sketch, so callers can
     * ask shouldSave whether the converted values need storing.
     */
    private boolean shouldSave = false;

    private boolean wasSaveToGalleryInitiated = false;

    /**
     * Called when the solver could not fit a measurement: the rejected state is pushed as the new
     * snapshot and then undone, which returns to the snapshot saveOldToStack took at the start of
     * onMeasurement. The selection is looked up again by its old index in the list current after
     * the undo; if the line was not in the list (index -1), selectedLine is left as it was.
     */
    private void revertUnmeasurableChange() {
        modelChangedListener.onLinesCantMakeSketch();
        int oldIndex = sketch.getShape().getLines().indexOf(selectedLine);
        undoManager.saveNewToStack(true, true);
        undoManager.undoProgrammaticaly();
        if (oldIndex != -1) {
            selectedLine = sketch.getShape().getLines().get(oldIndex);
        }
        modelChangedListener.onUpdateLines();
    }

    @Override
    public void forcedResultsClosing() {

    }

    /**
     * Index is -1 when the line is not in the shape's list; the listener receives that value
     * unchanged.
     */
    private void selectLine(SketchLine line){
        SketchShape shape = sketch.getShape();
        selectedLine = line;
        modelChangedListener.onLineSelected(line, shape.getLines().indexOf(line));
    }
    /**
     * The listener is notified even when the new status equals the old one, and previousStatus is
     * overwritten in that case too.
     */
    private void setStatus(Status status){
        previousStatus = currentStatus;
        currentStatus = status;
        modelChangedListener.onUpdateStatus();
    }

    /**
     * Broadcasts a media scan request for the file path so the system media index picks up the
     * written file.
     */
    private void notifyMediaScanner(String path) {
        Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns true for a sketch with no lines and stops at the first unmeasured line.
     */
    private boolean areAllLinesMeasured() {
        boolean result = true;
        for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
            SketchLine line = sketch.getShape().getLines().get(i);
            if (line.isMeasured() == false) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * For a line measurement the stored value is returned, and when that value is zero or negative
     * (unmeasured lines carry -1) the drawn length converted to units is used instead; with no
     * selected line the result stays 0. Any other keyboard type returns the room height.
     */
    public float computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type type) {
        float result = 0.0f;
        if (type == MeasurementInputKeyboardView.Type.LINE_MEASUREMENT) {
            SketchLine line = getSelectedLine();
            if (line != null) {
                float normalizedMeasurement = line.getMeasurement();
                if (line.getMeasurement() <= 0f && isDrawing()) {
                    normalizedMeasurement = GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), measurementUnitsManager);
                }
                result = normalizedMeasurement;
            }
        } else {
            result = getSketch().getShape().getHeight();
        }
        return result;

    }

    /**
     * Width is the length magnifier plus one margin. Height stacks the action bar, the length
     * magnifier and, when the angle magnifier is active, the angle magnifier and a second margin:
     * with lengthHeight 100, angleHeight 60, margin 10 and actionBar 50 the height is 230 with the
     * angle magnifier and 160 without it.
     */
    private void updateMagnifiersRect() {
        if (isMagnifierLengthVisible() && isMagnifierAngleActive()) {
            magnifiersRect.set(0,
                    0,
                    getMagnifiersDimensions().getLengthWidth() + getMagnifiersDimensions().getMargin(),
                    getMagnifiersDimensions().getLengthHeight() + getMagnifiersDimensions().getAngleHeight() + getMagnifiersDimensions().getMargin() * 2 + getMagnifiersDimensions().getActionBarHeight());
        } else if (isMagnifierLengthVisible()){
            magnifiersRect.set(0,
                    0,
                    getMagnifiersDimensions().getLengthWidth() + getMagnifiersDimensions().getMargin(),
                    getMagnifiersDimensions().getLengthHeight() + getMagnifiersDimensions().getMargin() + getMagnifiersDimensions().getActionBarHeight());
        }

    }

    /**
     * The height is written straight to the shape and the current undo snapshot is updated in
     * place, so this change does not add an undo step; refreshShape then recomputes volume and
     * lateral area from the new height.
     */
    @Override
    public void manuallyMeasureRoomHeight(float value) {
        sketch.getShape().setHeight(value);
        modelChangedListener.onUpdateLines();
        undoManager.update(sketch);
        refreshShape();
    }

    @Override
    public void manuallyMeasureSelectedLine(float value) {
        // Going through onMeasurement with type Manually means the value is applied to the
        // selected line even while input is on, because only LDM readings are diverted to the
        // input.
        onMeasurement(value, LDMManager.MeasurementType.Manually);
    }

    @Override
    public void onMeasurement(float measurement, LDMManager.MeasurementType measurementType) {
        // The old snapshot is saved before any branch, including when the reading is only
        // forwarded to the input or when no line is in EditLine.
        undoManager.saveOldToStack(true);
        if (inputOn && measurementType == LDMManager.MeasurementType.LDM) {
            modelChangedListener.onMeasurement(measurement);
        } else {
            // A reading changes the sketch only while a line is selected and the status is
            // EditLine.
            if (selectedLine != null && currentStatus == Status.EditLine) {
                // Both lengths are in pixels: distance is the drawn length, and
                // measurementInPixels is the measured value converted with the current
                // pixels-per-unit.
                float distance = GeometryTools.distanceBetweenTwoPoints(selectedLine.getStartPoint(), selectedLine.getEndPoint());
                float measurementInPixels = measurementUnitsManager.fromMeasurementToPixels(measurement);
                selectedLine.setMeasurement(measurement);
                selectedLine.setVirtualMeasured(false);
                final boolean isDiagonal = selectedLine.isDiagonal();
                final int lineIndex = sketch.getShape().getLines().indexOf(selectedLine);
                // On the first measurement no point moves; the scale changes instead and the flag
                // is cleared so later readings reshape the sketch.
                if (sketch.getShape().isInitialMeasurement()) {
                    // the first measurement defines the sketch scale
                    sketch.getShape().setInitialMeasurement(false);
                    // The new pixels-per-unit is ppu * distance / measurementInPixels: with ppu
                    // 100, a 200 px line and a reading of 3 units (300 px), the result is about
                    // 66.67, so with a conversion proportional to ppu the 3 units now span the
                    // drawn 200 px.
                    sketch.setPpu(sketch.getPpu() / (measurementInPixels / distance));
                    measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
                    handleMeasurementResult(isDiagonal, lineIndex, measurementType);
                    return;
                }
                // The length change in pixels is handed to adjustLines; when that geometric pass
                // fails, or the line is a diagonal, the solver runs on a new thread instead.
                if (selectedLine != null && adjustLines(selectedLine, measurementInPixels - distance, lineIndex)) {
                    handleMeasurementResult(isDiagonal, lineIndex, measurementType);
                } else {
                    // applyAdjustment, and all listener callbacks it makes, run on this new thread
                    // rather than on the caller's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The same lineIndex is passed both as the index from which the next
                            // selection is computed and as the id used to look the selected line
                            // up in the solver's result.
                            applyAdjustment(isDiagonal, lineIndex, measurementType, lineIndex);
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public void onStatusChanged(LDMManager.Status status) {
        modelChangedListener.onLDMStatusChanged(status);
    }

    /**
     * isDiagonal tells whether the measured line is a diagonal. False means a wall line
     * was measured and true means a diagonal was measured.
     */
    private void handleMeasurementResult(boolean isDiagonal, int addedLineIndex, LDMManager.MeasurementType measurementType) {
        modelChangedListener.onUpdate();
        // A null temporary shape means only the committed lines are checked for crossing.
        checkForIntersections(null);
        refreshShape();
        refreshResults();
        if (isDiagonal == false) {
            if (measurementType == LDMManager.MeasurementType.LDM || measurementType == LDMManager.MeasurementType.Manually) {
                // Selection moves to the next wall line with wrap-around: with four lines, a
                // reading on index 3 selects index 0.
                addedLineIndex = (addedLineIndex + 1)%(sketch.getShape().getLines().size());
                selectLine(sketch.getShape().getLines().get(addedLineIndex));
            }
            // The old flag is kept so the "all measured" notifications fire only on the change
            // from not measured to measured, not on every later reading.
            boolean wasSketchfullyMeasured = sketch.getShape().isMeasured();
            boolean isSketchFullyMeasured = true;
            for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
                SketchLine line = sketch.getShape().getLines().get(i);
                if (line.isMeasured() == false) {
                    isSketchFullyMeasured = false;
                    break;
                }
            }
            sketch.getShape().setMeasured(isSketchFullyMeasured);
            if (wasSketchfullyMeasured == false && isSketchFullyMeasured == true) {
                // A closed shape with more than three points gets diagonals computed for
                // measuring; any other shape counts as finished once its walls are measured.
                if (sketch.getShape().getPoints().size() > 3 && sketch.getShape().isClosed()) {
                    modelChangedListener.onAllLinesMeasured();
                    interactionManager.updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(sketch, context, false);
                } else {
                    modelChangedListener.onAllLinesAndDiagonalsMeasured();
                    if (isDiagonal == true) {
                        selectLine(sketch.getShape().getLines().get(0));
                        if (inputOn) {
                            modelChangedListener.openInput(false, false);
                        }
                    }
                }
            }
        } else {
            // For a diagonal the next measurable diagonal is selected and the input opens split
            // for it; when none is left, the sketch is complete and selection returns to the first
            // line.
            SketchLine nextLine = interactionManager.updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(sketch, context, true);
            if (nextLine != null) {
                selectedLine = nextLine;
                modelChangedListener.openInput(true, true);
                modelChangedListener.onUpdate();
            } else {
                modelChangedListener.onAllLinesAndDiagonalsMeasured();
                if (isDiagonal == true) {
                    selectLine(sketch.getShape().getLines().get(0));
                    if (inputOn) {
                        modelChangedListener.openInput(false, false);
                    }
                }
            }
        }
        // The snapshot is pushed only after all selection and flag changes, so undo restores the
        // state before the measurement as a whole.
        undoManager.saveNewToStack(true, true);
        GeometryTools.checkLabelPlace(sketch.getShape().getLines(), sketch.getShape().getPoints());
    }

    /**
     * The solver works on the whole sketch and returns a new Sketch or null. On success the field
     * is replaced and the selected line is fetched again by index from the new object graph; on
     * null the change is rolled back through revertUnmeasurableChange. The listener is told about
     * the running computation before and after the solver call.
     */
    final void applyAdjustment(boolean isDiagonal, int addedLineIndex, LDMManager.MeasurementType measurementType, int selectedLineId) {
        long computationStart = System.currentTimeMillis();
        modelChangedListener.onAdjustmentProcess(true);
        Sketch resultSketch = SketchMeasurementAdjustManager.newtonSystemMethod(sketch, context, selectedLineId, true, measurementUnitsManager);
        modelChangedListener.onAdjustmentProcess(false);
        if (resultSketch != null) {
            sketch = resultSketch;
            if (selectedLineId != -1) {
                selectedLine = sketch.getShape().getLines().get(selectedLineId);
            }
            handleMeasurementResult(isDiagonal, addedLineIndex, measurementType);
        } else {
            revertUnmeasurableChange();
        }
        long computationEnd = System.currentTimeMillis();
    }

    /**
     * Tries to give the dragged wall line its new length by moving points along the shape: the
     * walk starts at the line's end point, moves it by distanceDiff along the line's angle, and
     * then at each following point moves the next line so that lines whose angle or measured
     * length changed get them back. Returns false for a diagonal without changing anything, and
     * false after restoring the copy when the dragged line does not end at its measured length.
     */
    public boolean adjustLines(SketchLine draggedLine, float distanceDiff, int lineID) {
        List<SketchPoint> points = sketch.getShape().getPoints();
        SketchPoint mainPoint = draggedLine.getEndPoint();
        List<SketchLine> lines = sketch.getShape().getLines();
        int mainPointPosition = points.indexOf(mainPoint);
        float x = 0;
        float y = 0;
        boolean wasLineCreateCorrectly = false;
        // The copy is taken before any point moves, so a failed pass can restore the sketch as a
        // whole.
        Sketch sketchCopy= sketch.copyTo();
        if (draggedLine.isDiagonal() == false) {
            wasLineCreateCorrectly = true;
            for (int i = 0; i < lines.size(); i++) {
                SketchLine line = lines.get(i);
                // The length and angle of each line are cached before anything moves, so the walk
                // can detect which lines the previous step has distorted.
                line.setCachedDimmension(GeometryTools.lineDistance(line));
                line.setCachedAngled(GeometryTools.getAngle(line));
            }
            for (int i = 0 ; i < points.size() ; i++){
                // The walk wraps around the point list: with five points and the main point at
                // index 3, it visits 3, 4, 0, 1, 2.
                int pointIndex = (i + mainPointPosition)%(points.size());
                SketchPoint pointToUpdate = points.get(pointIndex);
                SketchLine lineWithPointAsEnd = pointToUpdate.getLineWherePointIsEnd();
                SketchLine lineWithPointAsStart = pointToUpdate.getLineWherePointIsStart();
                double angle = GeometryTools.getAngle(lineWithPointAsEnd);
                x = 0;
                y = 0;
                // Only the first step, at the dragged line's end point, applies the measured
                // change: with distanceDiff 100 and an angle of 0 the offset is x = 100, y = 0.
                if (i == 0) {
                    // draggedLine
                    x = (float) (distanceDiff * Math.cos(angle));
                    y = (float) (distanceDiff * Math.sin(angle));
                }
                // A point with no line starting at it is an open end, so the point itself is moved
                // by the offset.
                if (lineWithPointAsStart == null){
                    pointToUpdate.updateBy(x, y);
                } else {
                    boolean wasLineModified = false;
                    // The default target length is the minimum line length resource; a measured
                    // line whose length changed in this walk takes its cached length as the target
                    // instead.
                    double wantedDiff = context.getResources().getDimensionPixelOffset(R.dimen.line_minimum_lenght);
                    // The length check is exact float inequality against the value cached before
                    // the walk.
                    if (lineWithPointAsEnd.isMeasured() && GeometryTools.lineDistance(lineWithPointAsEnd) != lineWithPointAsEnd.getCachedDimmension()) {
                        //line modified
                        wasLineModified = true;
                        wantedDiff = lineWithPointAsEnd.getCachedDimmension();
                    }
                    // When the previous step changed this line's angle, the offset places the end
                    // point wantedDiff away from the start point, along
                    // GeometryTools.getAngle(lineEnd, lineStart).
                    if (!GeometryTools.equality(lineWithPointAsEnd.getCachedAngled(), GeometryTools.getAngle(lineWithPointAsEnd))) {
                        SketchPoint lineEnd = lineWithPointAsEnd.getEndPoint();
                        SketchPoint lineStart = lineWithPointAsEnd.getStartPoint();
                        x = (float) (wantedDiff * Math.cos(GeometryTools.getAngle(lineEnd, lineStart))) + lineStart.getX() - lineEnd.getX();
                        y = (float) (wantedDiff * Math.sin(GeometryTools.getAngle(lineEnd, lineStart))) + lineStart.getY() - lineEnd.getY();

                    } else {
                        // With the angle unchanged but a measured length changed, the offset moves
                        // the end by the length difference along the line: cached 300 and current
                        // 250 give a 50 px move.
                        if (wasLineModified){
                            SketchPoint lineEnd = lineWithPointAsEnd.getEndPoint();
                            SketchPoint lineStart = lineWithPointAsEnd.getStartPoint();
                            x = (float) ((wantedDiff - GeometryTools.lineDistance(lineWithPointAsEnd)) * Math.cos(GeometryTools.getAngle(lineStart, lineEnd)));
                            y = (float) ((wantedDiff - GeometryTools.lineDistance(lineWithPointAsEnd)) * Math.sin(GeometryTools.getAngle(lineStart, lineEnd)));
                        }
                    }
                    // Dragging the line that starts here with skipLock set carries this point and
                    // the next one, which is how the change spreads to the next step of the walk.
                    dragLine(lineWithPointAsStart, x, y, true, false);
                }
                // The walk stops at an open point, so the points beyond the open end of an
                // unclosed shape are left where they are.
                if (pointToUpdate.isOpen()) {
                    break;
                }
            }
            // The check is made on the line ending at the main point, which is the dragged line,
            // by comparing its drawn length with its measurement converted to pixels.
            int mainPointIndex = (mainPointPosition)%(points.size());
            SketchLine otherLine = points.get(mainPointIndex).getLineWherePointIsEnd();
                float otherLineDistance = GeometryTools.lineDistance(otherLine);
                if (GeometryTools.lineEquality(otherLineDistance, measurementUnitsManager.fromMeasurementToPixels(otherLine.getMeasurement())) == false) {
                    wasLineCreateCorrectly = false;
                    // The restored copy has its own line objects, so the selection is fetched from
                    // it again by lineID.
                    sketch = sketchCopy;
                    selectedLine = sketch.getShape().getLines().get(lineID);
                }
        }
        return wasLineCreateCorrectly;
    }

    /**
     * The shape's crossing flag is replaced on every call; passing the line under construction
     * includes it in the test.
     */
    public void checkForIntersections(TemporaryShape temporaryShape) {
        sketch.getShape().setLinesAreIntersecting(interactionManager.checkForIntersections(temporaryShape));
    }
    public float convertValue(float value, MeasurementUnitsManager.Unit from, MeasurementUnitsManager.Unit to) {
        return measurementUnitsManager.convertValue(value, from, to);
    }

    public void changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit unit) {
        measurementUnitsManager.changeUnit(unit);
    }

    /**
     * Callbacks are made synchronously by the method that made the change, except those from
     * applyAdjustment, which run on its worker thread.
     */
    public interface ModelChangedListener {

        void onUpdate();
        void onUpdateStatus();
        void onUpdateLines();
        void onLineSelected(SketchLine line, int id);
        void onDeselectLine();
        void canUndo(boolean canUndo);
        void canRedo(boolean canRedo);
        void openInput(boolean splitToTwoInputs, boolean setInitial);
        void onHeightChanged(float value);
        void onShapeChanged(float area, float perimeter, float volume, float lateralArea);
        void onUndoRedoExecuted();
        void onMeasurement(float measurement);
        void onLDMStatusChanged(LDMManager.Status status);
        void onLinesCantMakeSketch();
        void onAdjustmentProcess(boolean running);
        void onAllLinesMeasured();
        void onAllLinesAndDiagonalsMeasured();
        void onSketchSet();
        void onSavedToLibrary();
        void onTouchIntersectedWithMagnifiers(boolean touchIntersectedWithMagnifiers);
        /**
         * The only query on the interface; tap uses it to ignore taps while a line title is being
         * edited.
         */
        boolean isLineTitleEditModeOn();
    }

    /**
     * Receives the notifications of every method in this class; none of the methods checks it for
     * null.
     */
    ModelChangedListener modelChangedListener;
    Context context;
    InteractionManager interactionManager;

    /**
     * Holds the line being drawn; setSketchingMode replaces it, and the replacement starts with
     * its own temporary shape.
     */
    ISketchingTemporaryManager sketchingTemporaryManager;
    ISketchComponentsOperationsManager sketchComponentsOperationsManager;
    LDMManager ldmManager;
    AutomaticPanManager automaticPanManager;
    UndoManager undoManager;
    CameraManager cameraManager;
    /**
     * Replaced as a whole by applyAdjustment, the rollback in adjustLines, initNewSketch,
     * setSketch and the unit update, so lines and points are looked up again by index after a
     * replacement.
     */
    private Sketch sketch;

    /**
     * Injection runs first because initNewSketch and the managers need the injected measurement
     * unit and preference managers. Each manager gets this instance as its callback, the ortho
     * managers are the default, and a null sketch skips initialisation until initNewSketch or
     * setSketch is called.
     */
    public SketchViewModel(Context context, Sketch sketch, ModelChangedListener listener) {
        WelsafenSketchApplication.component().inject(this);
        this.modelChangedListener = listener;
        this.context = context;
        interactionManager = new InteractionManager(this.context, this);
        this.sketchingTemporaryManager = new OrtoSketchingTemporaryManager(this.context, this, interactionManager);
        this.sketchComponentsOperationsManager = new OrtoSketchComponentsOperationsManager(this.context, interactionManager);
        ldmManager = new LDMManager(this.context, this);
        automaticPanManager = new AutomaticPanManager(this.context, this);
        undoManager = new UndoManager(this, this);
        cameraManager = new CameraManager(this.context, this);
        this.sketch = sketch;
        if (this.sketch != null) {
            initNewSketch(this.sketch);
        }
    }

    @Override
    public Bitmap shareSketch() {
        // This is the same object as the live sketch, so the zoom and pan below change the live
        // sketch until they are reversed after drawing.
        Sketch shareSketch = sketch;
        int shareMargin = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);
        int sketchSize = (int) context.getResources().getDimension(R.dimen.share_sketch_width) - shareMargin;
        int fallbackSize = 100;
        int sketchWidth = sketchSize;
        int sketchHeight = (int) context.getResources().getDimension(R.dimen.share_sketch_width) - shareMargin;
        RectF sketchRect = CameraManager.createShapeBounds(shareSketch.getShape().getLines());
        float scale = 1.0f;
        Bitmap logo = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.measured_using_logo)).getBitmap();
        if (sketchRect.height() > sketchRect.width()) {
            scale = (float) sketchHeight / sketchRect.height();
            if (sketchRect.width() == 0) {
                sketchWidth = fallbackSize;
            } else {
                sketchWidth = (int) (sketchRect.width() * scale);
            }
        } else {
            scale = (float)sketchWidth / sketchRect.width();
            if (sketchRect.height() == 0) {
                sketchHeight = fallbackSize;
            } else {
                sketchHeight = (int) (sketchRect.height() * scale);
            }
        }
        int bitmapWidth = sketchWidth + shareMargin*2;
        int bitmapheight = sketchHeight + shareMargin*2;
        bitmapheight += logo.getHeight();
        // The zoom is about the bounds centre, and the pan then moves that centre to the middle of
        // the bitmap.
        ZoomManager.virtualZoom(shareSketch, sketchRect.centerX(), sketchRect.centerY(),  scale, measurementUnitsManager);
        ZoomManager.virtualPan(shareSketch, bitmapWidth / 2 - sketchRect.centerX(), bitmapheight / 2 - sketchRect.centerY());

        Bitmap newBitMap = Bitmap.createBitmap(bitmapWidth, bitmapheight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitMap);
        canvas.drawColor(Color.WHITE);

        canvas.save();
        drawingManager.drawInSharing(this, canvas);
        canvas.restore();

        int padding = 15;
        // The logo is halved and drawn with 15 px padding in the bottom-right corner.
        logo = Bitmap.createScaledBitmap(logo, logo.getWidth()/2, logo.getHeight()/2, true);
        canvas.drawBitmap(logo, newBitMap.getWidth() - padding - logo.getWidth(), newBitMap.getHeight() - padding - logo.getHeight(), null);
        // The pan and zoom are undone in reverse order, with 1 / scale, so the live sketch returns
        // to its on-screen placement.
        ZoomManager.virtualPan(shareSketch, sketchRect.centerX()  - bitmapWidth / 2, sketchRect.centerY() - bitmapheight / 2);
        ZoomManager.virtualZoom(shareSketch, sketchRect.centerX(), sketchRect.centerY(),  1.0f / scale, measurementUnitsManager);
        return newBitMap;
    }

    /**
     * The current pixels-per-unit and unit value are written into the live sketch before copying,
     * so the copy carries the scale in use.
     */
    public Sketch getCopySketch() {
        sketch.setPpu(measurementUnitsManager.getPixelsForUnit());
        sketch.setUnit(measurementUnitsManager.getUnitValue());
        return sketch.copyTo();
    }

    public boolean ismInputOn() {
        return inputOn;
    }

    public void setInputOn(boolean mInputOn) {
        this.inputOn = mInputOn;
    }

    public float getPixelsForUnit() {
        return measurementUnitsManager.getPixelsForUnit();
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public Status getPreviousStatus() {
        return previousStatus;
    }

    public RectF getSketchVisibleRect() {
        return sketchVisibleRect;
    }

    public RectF getSketchSizeRect() {
        return sketchSizeRect;
    }

    public int getResultsShadowHeight() {
        return resultsShadowHeight;
    }

    public void setResultsShadowHeight(int resultsShadowHeight) {
        this.resultsShadowHeight = resultsShadowHeight;
    }

    /**
     * With no line index the status becomes EditLineNoContent. Otherwise the status becomes
     * EditLine, the selection is moved to the given index if it differs, and the camera animates
     * to it; for an empty shape only the status changes.
     */
    public void resultShowed(int selectedLineIndex) {
        if (selectedLineIndex != -1) {
            SketchShape shape = sketch.getShape();
            setStatus(Status.EditLine);
            if (shape.getLines().size() > 0) {
                if (shape.getLines().indexOf(selectedLine) != selectedLineIndex) {
                    selectedLine = shape.getLines().get(selectedLineIndex);
                }
                cameraManager.animate(shape.getLines(), selectedLine);
            }
        } else {
            setStatus(Status.EditLineNoContent);
        }
    }

    /**
     * Selection is cleared before the camera animates, by index, to the line that was shown.
     */
    public void resultHidden(int selectedLineIndex) {
        SketchShape shape = sketch.getShape();
        setStatus(Status.Idle);
        selectedLine = null;
        cameraManager.animate(shape.getLines(), selectedLineIndex);
    }

    /**
     * Does nothing on an empty shape. Otherwise the snapshot is taken first and the pending
     * temporary line cancelled before the shape is cleared, so the whole reset is one undo step.
     */
    public void reset() {
        SketchShape shape = sketch.getShape();
        if (shape.getLines().size() > 0) {
            undoManager.saveOldToStack(false);
            sketchingTemporaryManager.cancel();
            shape.clear();
            modelChangedListener.onUpdate();
            modelChangedListener.openInput(false, true);
            undoManager.saveNewToStack(true, false);
            modelChangedListener.onUpdateLines();
            refreshShape();
            setStatus(Status.Idle);
        }
    }

    /**
     * On the first scroll in Idle the gesture is chosen from the touch position: an end point
     * starts a new line, a line starts a drag, empty space pans, and in an empty sketch the first
     * point is created. The branches below then run in the same call, so the first event already
     * moves something; the listener is notified once at the end if anything changed.
     */
    public void scroll(float x, float y, float downX, float downY, float dX, float dY) {
        boolean shouldUpdate = false;
        if (currentStatus == Status.Idle) {
            selectedPoint = interactionManager.checkIfLocationIsPoint(null, x, y);
            if (selectedPoint != null) {
                // Only a point joined to fewer than two lines can start a new line; a touch on a
                // point with two lines leaves the status at Idle and has no effect.
                if (selectedPoint.getConnectedLines().size() < 2) {
                    shouldUpdate = true;
                    sketchingTemporaryManager.createTemporaryShape(selectedPoint);
                    setStatus(Status.CreatingLine);
                    undoManager.saveOldToStack(false);
                }
            } else {
                selectedLine = interactionManager.checkIfLocationIsLine(x, y);
                if (selectedLine != null) {
                    setStatus(Status.DragLine);
                    undoManager.saveOldToStack(false);
                } else {
                    // check other gestures
                    if (sketch.getShape().getPoints().size() != 0) {
                        setStatus(Status.Handling);
                    } else {
                        shouldUpdate = true;
                        undoManager.saveOldToStack(false);
                        SketchPoint point = sketchingTemporaryManager.createTemporaryShape(x, y);
                        sketchComponentsOperationsManager.addPoint(sketch, point);
                        setStatus(Status.CreatingLine);
                    }
                }
            }
        }
        if (currentStatus == Status.CreatingLine) {
            sketchingTemporaryManager.updateProjection(downX, downY);
            // The shape counts as closed while the projection snaps to an intersection point and
            // either more than one line exists or the temporary shape's intermediate point is
            // enabled.
            if (sketchingTemporaryManager.getIntersectionPoint() != null && (sketch.getShape().getLines().size() > 1 || getTemporaryShape().getIntermediatePoint().isEnabled())) {
                sketch.getShape().setClosed(true);
            } else {
                sketch.getShape().setClosed(false);
            }
            checkForIntersections(sketchingTemporaryManager.getTemporaryShape());
            refreshShape();
            InteractionManager.Edge edge = interactionManager.checkIfTouchIsInEdge(downX, downY, this);
            // Moving the finger near a screen edge makes the automatic pan follow the last segment
            // of the line being drawn.
            automaticPanManager.automaticPan(true, edge, sketchingTemporaryManager.getTemporaryShape().getLastSegment());
            shouldUpdate = true;
        } else if (selectedLine != null && currentStatus == Status.DragLine) {
            checkForIntersections(null);
            // The scroll deltas are applied negated, as in the pan calls further down.
            sketchComponentsOperationsManager.dragLine(selectedLine, -dX, -dY, false, false);
            // A neighbouring line changes length when this line moves, so its measurement is reset
            // to -1, and the shape loses its measured flag and its diagonals.
            SketchLine start = (selectedLine.getStartPoint().getOtherLine(selectedLine));
            if (start != null) {
                if (start.isMeasured()) {
                    start.setMeasurement(-1f);
                    sketch.getShape().setMeasured(false);
                    sketch.getShape().setDiagonals(null);
                }
            }
            SketchLine end = selectedLine.getEndPoint().getOtherLine(selectedLine);
            if (end != null) {
                if (end.isMeasured()) {
                        end.setMeasurement(-1f);
                        sketch.getShape().setMeasured(false);
                        sketch.getShape().setDiagonals(null);
                }
            }
            // The dragged line keeps its own measurement only while its drawn length still matches
            // it under the 0.99 tolerance given to lineEquality.
            if (selectedLine.isMeasured() == true) {
                float measurement = measurementUnitsManager.fromMeasurementToPixels(selectedLine.getMeasurement());
                if (GeometryTools.lineEquality(measurement, GeometryTools.lineDistance(selectedLine), 0.99) == false) {
                    selectedLine.setMeasurement(-1f);
                    sketch.getShape().setMeasured(false);
                    sketch.getShape().setDiagonals(null);
                }
            }
            SketchPoint openPoint = selectedLine.getOpenPoint();
            // Snapping of the open end to another open point is tested only when the shape has
            // more than two lines.
            if (openPoint != null && sketch.getShape().getLines().size() > 2) {
                sketchingTemporaryManager.setIntersectionPoint(interactionManager.checkIfLocationIsOpenPoint(openPoint, openPoint.getX(), openPoint.getY()));
                sketchingTemporaryManager.isOpenPointLineAndOpenDraggedLineGradientTheSame(selectedLine);
                if (sketchingTemporaryManager.getIntersectionPoint() != null) {
                    sketch.getShape().setClosed(true);
                } else {
                    sketch.getShape().setClosed(false);
                }
            }
            GeometryTools.checkLabelPlace(sketch.getShape().getLines(), sketch.getShape().getPoints());
            refreshShape();
            InteractionManager.Edge edge = interactionManager.checkIfTouchIsInEdge(downX, downY, this);
            automaticPanManager.automaticPan(false, edge, selectedLine);
            shouldUpdate = true;

        } else if (currentStatus == Status.DragPoint || currentStatus == Status.DragSelectedPoint) {
            // After longPress no point is chosen yet; the first scroll picks the point under the
            // finger, takes the undo snapshot once and resets both lines joined at it, since
            // moving it changes their lengths. If there is no point under the finger, the scroll
            // pans.
            if (selectedPoint == null) {
                selectedPoint = interactionManager.checkIfLocationIsPoint(null, x, y);
                if (selectedPoint != null) {
                    undoManager.saveOldToStack(false);
                }
                if (selectedPoint != null) {
                    SketchLine endLine = selectedPoint.getLineWherePointIsStart();
                    if (endLine != null) {
                        endLine.setMeasurement(-1);
                        sketch.getShape().setMeasured(false);
                        sketch.getShape().setDiagonals(null);
                    }
                    SketchLine startLine = selectedPoint.getLineWherePointIsEnd();
                    if (startLine != null) {

                        startLine.setMeasurement(-1);
                        sketch.getShape().setMeasured(false);
                        sketch.getShape().setDiagonals(null);
                    }
                }
            }
            if (selectedPoint != null){
                // The status becomes DragSelectedPoint so that up commits the drag and goes back
                // to DragPoint.
                setStatus(Status.DragSelectedPoint);
                checkForIntersections(null);
                selectedPoint.updateBy(-dX, -dY);
                GeometryTools.checkLabelPlace(sketch.getShape().getLines(), sketch.getShape().getPoints());
                refreshShape();
                InteractionManager.Edge edge = interactionManager.checkIfTouchIsInEdge(downX, downY, this);
                automaticPanManager.automaticPan(false, edge, null);
            } else {
                pan(-dX, -dY);
            }
            shouldUpdate = true;
        } else if (currentStatus == Status.Handling || currentStatus == Status.EditLine) {
            pan(-dX, -dY);
            shouldUpdate = true;
        }
        if (shouldUpdate) {
            modelChangedListener.onUpdate();
        }
    }

    public void pan(float dX, float dY) {
        ZoomManager.pan(sketch, dX, dY);
        modelChangedListener.onUpdate();
    }

    public void zoom(float x, float y, float factor) {
        ZoomManager.zoom(sketch, x, y, factor, measurementUnitsManager);
        modelChangedListener.onUpdate();
    }

    /**
     * The pinch flag is set even when the zoom is refused. A refused zoom, when the unit's zoom
     * limit is reached in that direction, only redraws; otherwise the temporary line is cancelled
     * and a snapshot pushed before zooming.
     */
    public void scale(float x, float y, float factor, float shadowExtraHeight) {
        monkeyPinching = true;
        if (!measurementUnitsManager.isZoomExceeded(factor > 1f, sharedPrefsManager.getCurrentMeasurementUnit())) {
            sketchingTemporaryManager.cancel();
            this.undoManager.saveNewToStack(false, false);
            this.zoom(x, y, factor);
        } else {
            modelChangedListener.onUpdate();
        }
    }

    /**
     * Both managers are rebuilt, so a line under construction in the old temporary manager is
     * dropped.
     */
    public void setSketchingMode(boolean anyAngleSketching) {
        this.orthoSketching = !anyAngleSketching;
        if (orthoSketching == true) {
            this.sketchingTemporaryManager = new OrtoSketchingTemporaryManager(this.context, this, interactionManager);
        } else {
            this.sketchingTemporaryManager = new AnyAngleSketchingTemporaryManager(this.context, this, interactionManager);
        }
        this.sketchComponentsOperationsManager = orthoSketching ? new OrtoSketchComponentsOperationsManager(this.context, interactionManager) : new AnyAngleComponentsOperationsManager(this.context, interactionManager);
    }

    public boolean isOrtoSketching() {
        return orthoSketching;
    }

    public void updateUndoManager() {
        undoManager.update(sketch);
    }

    @Override
    public boolean isInLineMode() {
        // True while a line is being edited or the measurement input is open.
        return currentStatus == Status.EditLine || inputOn;
    }

    public MeasurementUnitsManager.Unit getCurrentGlobalMeasurementUnit() {
        return sharedPrefsManager.getCurrentMeasurementUnit();
    }

    @Override
    public SketchLine getSelectedLine() {
        return selectedLine;
    }

    /**
     * Handles a tap according to the current status. In Idle a wall line becomes selected and
     * diagonals are ignored; tapping the line that is already selected opens the split input. In
     * EditLine a diagonal opens the split input with initial values, and a tap on empty space
     * either closes the input or clears the selection and returns to Idle. In DragPoint a tap away
     * from any point leaves point mode.
     */
    public void tap(float x, float y) {

        if (modelChangedListener.isLineTitleEditModeOn()) {
            // taps are ignored while a line title is being edited
            return;
        }

        // Diagonals are found too, so each branch decides itself whether a diagonal counts.
        SketchLine tappedLine = interactionManager.checkIfLocationIsLineOrDiagonal(x, y);
        if (currentStatus == Status.Idle) { // IDLE
            if (tappedLine != null) {
                if (tappedLine.isDiagonal() == false) {
                    // A different line opens the single input; a second tap on the selected line
                    // opens the split input.
                    if (selectedLine == null || tappedLine != selectedLine) {
                        selectLine(tappedLine);
                        modelChangedListener.openInput(false, false);
                    } else {
                        selectLine(tappedLine);
                        modelChangedListener.openInput(true, false);
                    }
                    setStatus(Status.EditLine);
                    selectedLine = tappedLine;
                }
            } else {
                if (inputOn) {
                    modelChangedListener.openInput(false, false);
                }
            }
        } else if (currentStatus == Status.DragPoint) {
            if (interactionManager.checkIfLocationIsPoint(null, x, y) == null) {
                setStatus(Status.Idle);
            }
        } else if (currentStatus == Status.EditLine) { // EDIT LINE
            if (tappedLine != null) {
                if (tappedLine.isDiagonal() == false) {
                    if (selectedLine != null) {
                        if (tappedLine == selectedLine) {
                            selectLine(tappedLine);
                            modelChangedListener.openInput(true, false);
                        } else {
                            selectLine(tappedLine);
                            modelChangedListener.openInput(false, false);
                        }
                    } else {
                        if (inputOn) {
                            modelChangedListener.openInput(false, false);
                        } else {
                            selectedLine = tappedLine;
                            selectLine(tappedLine);
                        }
                    }
                    setStatus(Status.EditLine);
                    selectedLine = tappedLine;
                } else {
                    selectedLine = tappedLine;
                    modelChangedListener.openInput(true, true);
                }
            } else {
                if (inputOn) {
                    modelChangedListener.openInput(false, false);
                } else {
                    if (selectedLine != null){
                        modelChangedListener.onDeselectLine();
                    }
                    selectedLine = null;
                    setStatus(Status.Idle);
                }
            }
        } else if (currentStatus == Status.EditLineText) {
            if (tappedLine != null) {
                selectedLine = tappedLine;
                selectLine(tappedLine);
                modelChangedListener.onLineSelected(tappedLine, sketch.getShape().getLines().indexOf(tappedLine));
            }

        }
        modelChangedListener.onUpdate();
    }

    /**
     * Enters point-drag mode only from Idle and only when lines exist; the point itself is chosen
     * on the next scroll.
     */
    public void longPress(float x, float y) {
        if (currentStatus == Status.Idle && getSketch().getShape().getLines().size() > 0) {
            selectedPoint = null;
            setStatus(Status.DragPoint);
        }
    }

    /**
     * Ends the gesture that scroll started and always stops the automatic pan. A finished line is
     * committed, a line drag may merge with another open end, and a point drag is closed by
     * pushing its snapshot.
     */
    public void up(float x, float y) {
        monkeyPinching = false;
        if (currentStatus == Status.CreatingLine) {
            // The intermediate point and line are added before the end point and line, so the
            // lists follow the order of the drawn path.
            if (sketchingTemporaryManager.canSave()) {
                if (sketchingTemporaryManager.getTemporaryShape().getIntermediatePoint().isEnabled()) {
                    sketchComponentsOperationsManager.addPoint(sketch, sketchingTemporaryManager.getTemporaryShape().getIntermediatePoint());
                    sketchComponentsOperationsManager.addLine(sketch, sketchingTemporaryManager.getTemporaryShape().getIntermediateLine());
                }
                sketchComponentsOperationsManager.addPoint(sketch, sketchingTemporaryManager.getTemporaryShape().getEndPoint());
                sketchComponentsOperationsManager.addLine(sketch, sketchingTemporaryManager.getTemporaryShape().getEndLine());
                modelChangedListener.onUpdateLines();
                undoManager.saveNewToStack(true, false);
            } else {
                // A line that cannot be saved ends with no added undo step, and a lone start point
                // from an empty sketch is removed.
                undoManager.saveNewToStack(false, false);
                if (sketch.getShape().getPoints().size() == 1) {
                    // only one point has been created
                    sketch.getShape().getPoints().clear();
                }
            }
            selectedPoint = null;
            sketchingTemporaryManager.disable();
            checkForIntersections(null);
            setStatus(Status.Idle);
        } else if (currentStatus == Status.DragLine) {
            // The merge runs only when the drag snapped the open end onto an intersection point.
            if (selectedLine != null && sketchingTemporaryManager.getIntersectionPoint() != null) {
                    // merge
                    sketch.getShape().setPermanent(true);
                    SketchPoint openPoint = selectedLine.getOpenPoint();
                    sketch.getShape().getPoints().remove(openPoint);
                    SketchPoint otherPoint = selectedLine.getOtherPoint(openPoint);
                    // An axis-aligned line stays aligned as its end joins the intersection: a
                    // vertical line takes the intersection's x and a horizontal one its y, so a
                    // vertical line at x 100 meeting a point at x 104 moves its other end to x
                    // 104.
                    boolean isVertical = GeometryTools.isVertical(selectedLine.getStartPoint(), selectedLine.getEndPoint());
                    boolean isHorizontal = GeometryTools.isHorizontal(selectedLine.getStartPoint(), selectedLine.getEndPoint());
                    float newX = isVertical ? sketchingTemporaryManager.getIntersectionPoint().getX() : otherPoint.getX();
                    float newY = isHorizontal ? sketchingTemporaryManager.getIntersectionPoint().getY() : otherPoint.getY();
                    if (isVertical || isHorizontal) {
                        selectedLine.getOtherPoint(openPoint).updateTo(newX, newY);
                    }
                    sketchComponentsOperationsManager.changePoint(selectedLine, selectedLine.getOpenPoint(), sketchingTemporaryManager.getIntersectionPoint(), false);
                    // When the lines meeting at the intersection point have the same orientation,
                    // that point and the dragged line are removed and the first line at the point
                    // is joined to otherPoint, which merges the two collinear lines into one.
                    if (interactionManager.doLinesConnectedInPointHaveSameOrientation(sketchingTemporaryManager.getIntersectionPoint())) {
                        sketch.getShape().getPoints().remove(sketchingTemporaryManager.getIntersectionPoint());
                        sketchComponentsOperationsManager.changePoint(sketchingTemporaryManager.getIntersectionPoint().getFirstLine(), sketchingTemporaryManager.getIntersectionPoint(), otherPoint, false);
                        sketch.getShape().getLines().remove(selectedLine);
                        selectedLine.getStartPoint().getConnectedLines().remove(selectedLine);
                        selectedLine.getEndPoint().getConnectedLines().remove(selectedLine);
                    }
                    sketchingTemporaryManager.setIntersectionPoint(null);
            }
            undoManager.saveNewToStack(true, false);
            selectedLine = null;
            checkForIntersections(null);
            setStatus(Status.Idle);
            modelChangedListener.onUpdateLines();
        } else if (currentStatus == Status.DragPoint) {
            if (selectedPoint != null){
                undoManager.saveNewToStack(true, false);
                selectedPoint = null;
                checkForIntersections(null);
                modelChangedListener.onUpdateLines();
            }
        } else if (currentStatus == Status.Handling){
            setStatus(Status.Idle);
        } else if (currentStatus == Status.DragSelectedPoint){
            selectedPoint = null;
            // Returning to DragPoint keeps point mode on, so the next scroll can grab another
            // point without a new long press.
            setStatus(Status.DragPoint);
            undoManager.saveNewToStack(true, false);
            selectedPoint = null;
        }
        modelChangedListener.onUpdate();
        automaticPanManager.clear();
    }

    public void update() {
        modelChangedListener.onUpdate();
    }

    /**
     * Removes the start point left behind by a cancelled line; a null argument means there is
     * nothing to remove.
     */
    public void onTemporaryShapeCancelled(SketchPoint temporaryStartPoint) {
        if (temporaryStartPoint != null) {
            sketchComponentsOperationsManager.removePoint(sketch, temporaryStartPoint);
        }

    }

    /**
     * The animated zoom is centred on the tap position and uses zoomFactor.
     */
    public void doubleTap(float x, float y) {
        cameraManager.animateZoom(x, y, zoomFactor);
    }

    /**
     * After the undo stack restores a snapshot, intersections, measures and results are
     * recomputed, and the status returns to Idle when the restored sketch has no lines.
     */
    public void redo() {
        undoManager.redo();
        modelChangedListener.onUpdate();
        checkForIntersections(null);
        refreshShape();
        modelChangedListener.onUpdateLines();
        modelChangedListener.onUndoRedoExecuted();
        if (sketch.getShape().getLines().size() == 0) {
            setStatus(Status.Idle);
        }
    }

    public void undo() {
        undoManager.undo();
        modelChangedListener.onUpdate();
        refreshShape();
        checkForIntersections(null);
        modelChangedListener.onUpdateLines();
        modelChangedListener.onUndoRedoExecuted();
        if (sketch.getShape().getLines().size() == 0) {
            setStatus(Status.Idle);
        }
    }

    /**
     * Recomputes the shape's measures, including the line under construction, and pushes the
     * height and the area, perimeter, volume and lateral area to the listener.
     */
    public void refreshShape() {
        SketchShape shape = sketch.getShape();
        GeometryTools.calculateAll(this.context, sketch.getShape(),
                sketchingTemporaryManager.getTemporaryShape(), measurementUnitsManager);
        modelChangedListener.onHeightChanged(shape.getHeight());
        modelChangedListener.onShapeChanged(
                shape.getShapeMeasures().getArea(),
                shape.getShapeMeasures().getPerimeter(),
                shape.getShapeMeasures().getVolume(),
                shape.getShapeMeasures().getLateralArrea());
    }

    public void refreshResults() {
        modelChangedListener.onUpdateLines();
    }

    /**
     * Delegates to the current components manager; adjustLines uses it with skipLock set to move
     * lines during its walk.
     */
    public boolean dragLine(SketchLine selectedLine, float dX, float dY, boolean skipLock, boolean useAbsLoc) {
        return sketchComponentsOperationsManager.dragLine(selectedLine, dX, dY, skipLock, useAbsLoc);
    }

    public TemporaryShape getTemporaryShape() {
        return sketchingTemporaryManager.getTemporaryShape();
    }

    /**
     * Moves on to the next measurable diagonal and opens the split input for it; when none is left
     * only a redraw is requested.
     */
    public void measurementCompletedAck() {
        SketchLine nextLine = interactionManager.updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(sketch, context, true);
        if (nextLine != null) {
            selectedLine = nextLine;
            modelChangedListener.openInput(true, true);
        }
        modelChangedListener.onUpdate();
    }

    /**
     * Loads a stored sketch: when it has lines, the unit value, every positive line measurement
     * and a positive height are converted from the sketch's unit to the global unit (10 ft becomes
     * 3.048 m), the stored pixels-per-unit is restored, and the unit name is updated. Unmeasured
     * lines keep their non-positive values. When every line is measured, diagonals are rebuilt so
     * the diagonal workflow can continue.
     */
    public void initNewSketch(Sketch sketch) {
        this.sketch = sketch;
        SketchShape shape = this.sketch.getShape();

        List<SketchPoint> points = shape.getPoints();
        List<SketchLine> lines = shape.getLines();
        if (lines.size() > 0) {
            float currentUnitValue = this.sketch.getUnit();
            MeasurementUnitsManager.Unit currentUnit = measurementUnitsManager.getUnit(this.sketch.getMeasurementUnit());
            currentUnitValue = measurementUnitsManager.convertValue(currentUnitValue, currentUnit, sharedPrefsManager.getCurrentMeasurementUnit());
            measurementUnitsManager.setUnitValue(currentUnitValue);
            measurementUnitsManager.setPixelsForUnit(this.sketch.getPpu());
            for (int i = 0; i < shape.getLines().size(); i++) {
                SketchLine line = shape.getLines().get(i);
                float measurement = line.getMeasurement();
                if (measurement > 0) {
                    measurement = measurementUnitsManager.convertValue(measurement, currentUnit, sharedPrefsManager.getCurrentMeasurementUnit());
                    line.setMeasurement(measurement);
                }
            }
            if (shape.getHeight() > 0) {
                float height = shape.getHeight();
                height = measurementUnitsManager.convertValue(height, currentUnit, sharedPrefsManager.getCurrentMeasurementUnit());
                shape.setHeight(height);
            }
            this.sketch.setMeasurementUnit(MeasurementUnitsManager.getStringifyUnit(sharedPrefsManager.getCurrentMeasurementUnit()));

            // areAllLinesMeasured reads the field, which was assigned at the start of this method.
            boolean all = areAllLinesMeasured();
            if (all == true) {
                this.sketch.getShape().setMeasured(all);
                this.sketch.getShape().setDiagonals(SketchMeasurementAdjustManager.createDiagonals(this.sketch, context));
                interactionManager.updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(this.sketch, context, false);
            }
        }
    }

    public void init() {
        refreshShape();
    }

    public void initialFocus() {
        cameraManager.focus(sketch.getShape().getLines());
    }

    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
    }

    public void setMagnifiersDimensions(MagnifiersDimensions magnifiersDimensions) {
        this.magnifiersDimensions = magnifiersDimensions;
    }

    public MagnifiersDimensions getMagnifiersDimensions() {
        return magnifiersDimensions;
    }

    public boolean isFullSize() {
        return fullSize;
    }

    public void setIsMagnifierLengthVisible(boolean isLengthVisible) {
        this.magnifierLengthVisible = isLengthVisible;
        updateMagnifiersRect();
    }

    public void setIsMagnifierAngleVisible(boolean isAngleVisible) {
        this.magnifierAngleVisible = isAngleVisible;
        updateMagnifiersRect();
    }

    public void setIsMagnifierAngleActive(boolean isAngleActive) {
        this.magnifierAngleActive = isAngleActive;
        updateMagnifiersRect();
    }

    public boolean isMagnifierAngleVisible() {
        return magnifierAngleVisible;
    }

    public boolean isMagnifierAngleActive() {
        return magnifierAngleActive;
    }

    public boolean isMagnifierLengthVisible() {
        return magnifierLengthVisible;
    }

    @Override
    public Sketch getSketch() {
        return sketch;
    }

    /**
     * The arguments come in the order top, right, bottom, left, which differs from the left, top,
     * right, bottom order of the RectF constructor.
     */
    public void setSketchRect(float top, float right, float bottom, float left) {
        sketchVisibleRect.top = top;
        sketchVisibleRect.right = right;
        sketchVisibleRect.bottom = bottom;
        sketchVisibleRect.left = left;
    }

    public void setSketchSizeRect(float top, float right, float bottom, float left) {
        sketchSizeRect.top = top;
        sketchSizeRect.right = right;
        sketchSizeRect.bottom = bottom;
        sketchSizeRect.left = left;
    }

    public RectF getMagnifiersRect() {
        return magnifiersRect;
    }

    public void setIntersected(boolean intersected) {
        modelChangedListener.onTouchIntersectedWithMagnifiers(intersected);
    }

    public void setPixelForUnit(int i) {
        measurementUnitsManager.setPixelsForUnit(-1.0f);
    }

    public void setUnitValue(int i) {
        measurementUnitsManager.setUnitValue(1.0f);
    }

    /**
     * Cancels only while a temporary line is active.
     */
    public void cancel() {
        if (sketchingTemporaryManager.getTemporaryShape().isActive()) {
            sketchingTemporaryManager.cancel();
        }
    }

    /**
     * The availability is cached for isUndoAvailable and then forwarded to the listener.
     */
    @Override
    public void canUndo(boolean canUndo) {
        undoAvailable = canUndo;
        modelChangedListener.canUndo(canUndo);
    }

    @Override
    public void canRedo(boolean canRedo) {
        redoAvailable = canRedo;
        modelChangedListener.canRedo(canRedo);
    }

    public void setGlobalMeasurementUnit(MeasurementUnitsManager.Unit measurementUnit) {
        sharedPrefsManager.setMeasurementUnit(measurementUnit);
    }

    /**
     * Stores the current scale, unit and date on the sketch, builds a basic thumbnail and detailed
     * thumbnails for meters, feet and inches, then puts the previous unit, pixels-per-unit and
     * unit value back before replacing the stored record.
     */
    @Override
    public void save() {
        try {

            sketch.setPpu(measurementUnitsManager.getPixelsForUnit());
            sketch.setUnit(measurementUnitsManager.getUnitValue());
            sketch.setMeasurementUnit(MeasurementUnitsManager.getStringifyUnit(sharedPrefsManager.getCurrentMeasurementUnit()));
            sketch.setModifiedDate(System.currentTimeMillis());
            // The unit in use is kept here so that it can be restored after the detailed
            // thumbnails are built for three fixed units.
            MeasurementUnitsManager.Unit temporaryUnit = measurementUnitsManager.getCurrentUnit();
            sketch.setThumbnailBasic(thumbnailBuilder.buildThumbnailBasic(sketch));
            sketch.setThumbnailDetailedMetric(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.meters));
            sketch.setThumbnailDetailedImperial(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.feet));
            sketch.setThumbnailDetailedInches(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.inches));
            measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
            measurementUnitsManager.changeUnit(temporaryUnit);

            float currentUnitValue = sketch.getUnit();
            // The unit value saved on the sketch is converted with respect to the sketch's stored
            // unit before being set back on the manager.
            currentUnitValue = measurementUnitsManager.convertValue(currentUnitValue, measurementUnitsManager.getUnit(sketch.getMeasurementUnit()));
            measurementUnitsManager.setUnitValue(currentUnitValue);

            // The stored record is deleted and written again in one transaction, so a failed save
            // keeps the old record. On SQLException the stack trace is printed and the method
            // returns normally.
            TransactionManager.callInTransaction(DatabaseHelper.getInstance(context).getConnectionSource(), () -> {
                SketchDAL.getInstance(context).delete(sketch);
                SketchDAL.getInstance(context).save(sketch);
                return null;
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the same fields as save without thumbnails or the unit restore, in the same
     * delete-then-save transaction; saveToLibrary uses it after the image is written.
     */
    public void saveWithoutGeneratingThumbnails() {
        try {
            sketch.setPpu(measurementUnitsManager.getPixelsForUnit());
            sketch.setUnit(measurementUnitsManager.getUnitValue());
            sketch.setMeasurementUnit(MeasurementUnitsManager.getStringifyUnit(sharedPrefsManager.getCurrentMeasurementUnit()));
            sketch.setModifiedDate(System.currentTimeMillis());

            TransactionManager.callInTransaction(DatabaseHelper.getInstance(context).getConnectionSource(), () -> {
                SketchDAL.getInstance(context).delete(sketch);
                SketchDAL.getInstance(context).save(sketch);
                return null;
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public LDMManager getLdmManager() {
        return ldmManager;
    }

    /**
     * Scans every line without stopping early; an empty sketch gives true.
     */
    public boolean isSketchFullyMeasured() {
        boolean measured = true;
        for (SketchLine line : sketch.getShape().getLines()) {
            if (line.isMeasured() == false) {
                measured = false;
            }
        }
        return measured;
    }

    /**
     * The sketch's scale and unit value are loaded into the manager before the unit check, which
     * may replace the field with a converted sketch. A measured copy also clears the selection,
     * animates the camera to the first line and notifies the listener.
     */
    public void setSketch(Sketch sketch) {
        this.sketch = sketch;
        measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
        measurementUnitsManager.setUnitValue(sketch.getUnit());
        updateAndMarkForSavingSketchMeasurementsIfNecessary(this.sketch);
        if (sketch.isMeasuredCopy()) {
            selectedLine = null;
            cameraManager.animate(sketch.getShape().getLines(), 0);
            modelChangedListener.onSketchSet();
        }
        update();
    }

    @Override
    public void updateData() {
        undoManager.update(sketch);
    }

    /**
     * The unit name is compared before and after the conversion; any change marks the sketch as
     * modified and to be saved.
     */
    public void updateAndMarkForSavingSketchMeasurementsIfNecessary(Sketch sketch) {
        String oldMeasurementUnit = sketch.getMeasurementUnit();
        this.sketch = measurementUnitsManager.updateSketchMeasurementIfUnitIsDifferentThan(sketch, getCurrentGlobalMeasurementUnit());
        String newMeasurementUnit = this.sketch.getMeasurementUnit();
        if (!oldMeasurementUnit.equals(newMeasurementUnit)) {
            modified = true;
            shouldSave = true;
        }
    }

    public void setWasSaveToGalleryInitiated(boolean wasSaveToGalleryInitiated) {
        this.wasSaveToGalleryInitiated = wasSaveToGalleryInitiated;
    }

    public boolean shouldSave() {
        return shouldSave;
    }

    /**
     * The modified date is set first so that it also names the file, the date in milliseconds
     * followed by ".jpeg". The image is produced asynchronously, and only in its callback is it
     * saved to the gallery, the sketch stored and the listener notified.
     */
    @Override
    public void saveToLibrary(ShareManager shareManager, WebView viewForCreatingBitmap) {
        sketch.setModifiedDate(System.currentTimeMillis());
        String fileName = sketch.getModifiedDate() + ".jpeg";
        shareManager.generateShareableImageWithHtml(viewForCreatingBitmap, sketch, isDrawing(),
                new ShareManager.OnBitmapGeneratedListener() {
                    @Override
                    public void onBitmapGenerated(Bitmap bitmap) {
                        shareManager.saveToGallery(bitmap, fileName, false);
                        saveWithoutGeneratingThumbnails();
                        modelChangedListener.onSavedToLibrary();

                    }
                });
    }

    public void setWasShareInitiated(boolean value) {
        wasShareInitiated = value;
    }

    /**
     * By Java precedence this is modified, or lines exist and undo is possible, or the undo
     * manager reports an update.
     */
    public boolean isModified() {
        return modified || sketch.getShape().getLines().size() > 0 && undoManager.canUndo() ||  undoManager.updated();
    }
    /**
     * True from a scale call until the next up.
     */
    public boolean isUserAMonkeyAndPinching() {
        return monkeyPinching;
    }
}
