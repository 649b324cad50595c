/*
 * Keeps the working state of a photo overlay editor: a Sketch with its lines, points, notes and
 * optional dimension plan, plus the current selection, the interaction State and the on-screen
 * image rectangles. Touch handlers for the dragging, drawing and notes modes find elements through
 * the interaction manager, then move or create them and report through the OnModelStatusChanged
 * listener. Edits such as clear, deletions, colour changes and drags are wrapped in saveOldToStack
 * and saveNewToStack calls on the undo manager. Every point, note and dimension-plan corner is
 * stored in screen coordinates, and pan, zoom, virtualPan and virtualZoom rewrite them in place.
 * Save, share and gallery export first map those coordinates from the on-screen image rect into
 * photo or output pixels, then render the image or write it to the database through SketchDAL.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import com.j256.ormlite.misc.TransactionManager;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.dao.DatabaseHelper;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.SketchProvider;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.AutoMeasurementPhotoOverlayTemporaryManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.AutoMeasurementSetupTemporaryManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.InterfacePhotoOverlayTemporaryManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.NotesAndColorsManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayInteractionManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayTemporaryManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayUndoManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayZoomManager;
import com.welsafen.softwaresolutions.thermal.utils.MediaUtils;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the LDM status listener and the undo state listener, so laser-device status, device
 * readings and undo or redo availability pass straight on to OnModelStatusChanged.
 */
public class PhotoOverlayViewModel implements IMainViewModel, LDMManager.LDMStatusChangeListener,
        PhotoOverlayUndoManager.onUndoStateListener {

    /**
     * The current value picks the temporary line manager in updateState. setInputOn switches
     * between ManualMeasuring and HandlingMode, and VirtualTapeMeasurementSetup blocks that switch
     * as well as the switch made by lineSelected.
     */
    public enum State {
        HandlingMode,
        DrawingMode,
        NotesMode,
        ManualMeasuring,
        DrawingModeVirtualTape,
        SelectedModeVirtualTape,
        VirtualTapeMeasurementSetup
    }

    /**
     * Used only by save to build the basic thumbnail and the three detailed thumbnails (meters,
     * feet and inches).
     */
    @Inject
    ThumbnailBuilder thumbnailBuilder;
    /**
     * Draws the lines and notes onto the output canvas in shareSketch and renderSketchBitmap.
     */
    @Inject
    PhotoOverlayDrawingManager drawingManager;
    /**
     * Not injected: the constructor creates it and passes this class as its listener, so
     * onStatusChanged and onMeasurement receive its callbacks.
     */
    LDMManager ldmManager;

    /**
     * Handles unit conversion, measurement rewrites on load, and the distance fallback in
     * computeMeasurementForKeyboard.
     */
    @Inject
    MeasurementUnitsManager measurementUnitsManager;
    /**
     * Stores the global measurement unit that updateAndMarkForSavingSketchMeasurementsIfNecessary
     * converts to.
     */
    @Inject
    SharedPrefsManager sharedPrefsManager;

    /**
     * The Color.BLUE start value is replaced in the constructor by the first colour from
     * NotesAndColorsManager.
     */
    private int lineColor = Color.BLUE;
    private State state = State.HandlingMode;

    private Sketch sketch;
    /**
     * Replaced by a new instance on every updateState call, so callers must not keep a reference
     * across state changes.
     */
    private InterfacePhotoOverlayTemporaryManager temporaryManager;
    /**
     * Finds the note, line or selected-line endpoint under a touch, and bounds positions to a
     * rectangle.
     */
    private PhotoOverlayInteractionManager interactionManager;
    private PhotoOverlayUndoManager undoManager;
    private NotesAndColorsManager notesAndColorsManager;
    private Context context;

    /**
     * Changed only through lineSelected, which also notifies the listener and may switch the
     * State.
     */
    private SketchLine selectedLine;
    // previous SelectedLine is set in lineSelected method. It is set to the current previous SelectedLine
    // when this method is called with isRemember param true
    private SketchLine previousSelectedLine;

    /**
     * Changed only through selectNote, which also cancels any temporary line.
     */
    private SketchSpot selectedNote;

    /**
     * Set by onDownDragging or onDownDrawing when the touch lands on an endpoint of the selected
     * line; cleared by the matching up handler.
     */
    private SketchPoint draggedPoint;
    /**
     * Set by onDownDrawing when the touch lands on the selected line itself; moveLine reads it,
     * and onUpDrawing and onUpDragging clear it.
     */
    private SketchLine movingLine;
    /**
     * Set by onDownNotes or onDownDragging to the note under the touch, possibly null; cleared by
     * the up handlers.
     */
    private SketchSpot movingNote;

    /**
     * notifyUpdated, matrixChanged, addNote and selectNote check it for null, but updateState,
     * canUndo, canRedo, onUpDrawing and saveToLibrary call it directly, so it must be set before
     * those run.
     */
    private OnModelStatusChanged listener;

    /**
     * Holds the caller's RectF object rather than a copy, so later changes the caller makes to
     * that rect are seen by every bounds check and export here.
     */
    private RectF imageCurrentRect;
    // imageInitialRect is set only the first time and not changed afterwards
    private RectF imageInitialRect;

    /**
     * Recorded even while in VirtualTapeMeasurementSetup, when the State itself is left unchanged.
     */
    private boolean inputOn;
    /**
     * Set to true by any move during a gesture. The up handlers pass it to saveNewToStack and then
     * reset it, so a tap with no movement can be told apart from a real edit.
     */
    private boolean undoPending = false;

    /**
     * Becomes true when a measurement unit conversion happens and is never reset in this class;
     * shouldSave reports it.
     */
    private boolean saveRequired = false;


    /**
     * Only stored and returned here; the caller sets and reads it.
     */
    private boolean wasSaveToGalleryInitiated;
    private boolean wasShareInitiated;
    /**
     * Set by setSketch when loading changed the measurement units; isModified then reports true
     * whatever the undo state.
     */
    private boolean forceModified;

    // Variables store last position of mouse or touch
    float lastX;
    /**
     * Down handlers set them to the touch point, and move handlers replace them with the bounded
     * position. Each move delta is therefore measured from the previous bounded position, not from
     * the raw finger.
     */
    float lastY;

    /**
     * Loads the sketch and its sketch book by id; when no sketch has sketchId, a new empty Sketch
     * attached to that book is edited instead.
     */
    public PhotoOverlayViewModel(int sketchId, Context context, OnModelStatusChanged listener, int sketchBookId) {
        // Injection must run first, because the injected managers are needed by later calls such
        // as the ones setSketch makes.
        WelsafenSketchApplication.component().inject(this);
        this.context = context;
        sketch = SketchDAL.getInstance(this.context).getById(sketchId);
        SketchBook sketchBook = SketchBookDAL.getInstance(this.context).getById(sketchBookId);
        ldmManager = new LDMManager(context, this);
        if (sketch == null) {
            sketch = new Sketch();
            sketch.setSketchBook(sketchBook);
        } else {
            sketch.getShape().getPoints();
            sketch.getShape().getLines();

        }
        // Each manager gets this instance so it can call back into the view model, for example
        // addLine from a temporary manager or the undo state callbacks.
        temporaryManager = new PhotoOverlayTemporaryManager(this.context, this);
        interactionManager = new PhotoOverlayInteractionManager(this.context, this);
        undoManager = new PhotoOverlayUndoManager(this, this);
        notesAndColorsManager = new NotesAndColorsManager(context);
        // Assumes the colour list is not empty; an empty list would throw here.
        lineColor = notesAndColorsManager.getColors().get(0);
        this.listener = listener;
    }

    /**
     * Replaces the edited sketch and converts its measurements to the global unit when they
     * differ. The result is non-null only when a conversion happened, and that result is used only
     * to set forceModified; the kept sketch stays the one passed in.
     */
    public void setSketch(Sketch sketch) {
        this.sketch = sketch;
        Sketch modifiedCopy = updateAndMarkForSavingSketchMeasurementsIfNecessary(this.sketch);
        if(modifiedCopy!=null){
            forceModified = true;
        }
        // Sends the sketch's stored matrix to the listener so the view can restore the saved pan
        // and zoom before the update is drawn.
        matrixChanged(this.sketch.getMatrix());
        notifyUpdated();
    }

    @Override
    public LDMManager getLdmManager() {
        return ldmManager;
    }

    public void undo() {
        undoManager.undo();
    }

    public void redo() {
        undoManager.redo();
    }

    /**
     * Drops any temporary line in progress without adding it to the sketch.
     */
    public void cancel() {
        temporaryManager.cancel();
    }


    /**
     * Clears the note first, then the line with isRemember true, so previousSelectedLine keeps the
     * line that was selected.
     */
    public void clearSelected() {
        selectNote(null);
        lineSelected(null, true);
    }

    /**
     * Removes every line that is not TAPE_REFERENCE, together with all notes. The whole method is
     * skipped when the sketch has no lines and no notes, even if loose points remain.
     */
    public void clear() {

        if (sketch.getShape().getLines().size() > 0 || sketch.getSpots().size() > 0) {
            undoManager.saveOldToStack();
            // line type 1 is the virtual tape, which is kept
            Iterator<SketchLine> lineIterator = sketch.getShape().getLines().iterator();
            while (lineIterator.hasNext()) {
                if (lineIterator.next().getLineType() != SketchLine.SketchLineType.TAPE_REFERENCE) {
                    lineIterator.remove();
                }
            }
            // Only the first TAPE_REFERENCE line is looked up, so only its start and end points
            // survive the point pass below.
            SketchLine virtualTape = null;
            for (SketchLine activeLine : sketch.getShape().getLines()) {
                if (activeLine.getLineType() == SketchLine.SketchLineType.TAPE_REFERENCE) {
                    virtualTape = activeLine;
                    break;
                }
            }
            if (virtualTape != null) {
                Iterator<SketchPoint> pointIterator = sketch.getShape().getPoints().iterator();
                while (pointIterator.hasNext()) {
                    SketchPoint point = pointIterator.next();
                    // Points are compared by identity, so a separate point at the same coordinates
                    // as a tape endpoint is still removed.
                    if (point != virtualTape.getStartPoint() && point != virtualTape.getEndPoint()) {
                        pointIterator.remove();
                    }
                }
            } else {
                sketch.getShape().getPoints().clear();
            }

            sketch.getSpots().clear();
            // The old and new snapshots taken around the removals let one undo step bring back
            // everything that clear removed.
            undoManager.saveNewToStack(true);
            notifyUpdated();
            clearSelected();
        }
    }

    /**
     * Removes the selected line by reference and clears the selection with isRemember true, so the
     * deleted line becomes previousSelectedLine. A single undo step restores it.
     */
    public void deleteSelectedLine() {
        undoManager.saveOldToStack();
        getSketch().getShape().getLines().remove(selectedLine);
        lineSelected(null, true);
        undoManager.saveNewToStack(true);
    }

    /**
     * Removes the selected note and clears the note selection between the undo snapshots.
     */
    public void deleteSelectedNote() {
        undoManager.saveOldToStack();
        getSketch().getSpots().remove(selectedNote);
        selectNote(null);
        undoManager.saveNewToStack(true);
    }

    /**
     * Recycles the photo bitmap and drops it from both the sketch and SketchProvider. It must run
     * last: save, restore, shareSketch and renderSketchBitmap all read the photo.
     */
    public void destroy() {
        sketch.getPhoto().recycle();
        sketch.setPhoto(null);
        SketchProvider.getInstance().setPhoto(null);
    }

    public void setImageCurrentRect(RectF imageCurrentRect) {
        this.imageCurrentRect = imageCurrentRect;
    }

    /**
     * Copies the four edges into a new RectF, so later changes to the caller's rect do not move
     * the stored initial rect.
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

    public RectF getImageCurrentRect() {
        return imageCurrentRect;
    }

    /**
     * Only stores the matrix on the sketch; the listener is not told, unlike matrixChanged.
     */
    public void setMatrix(Matrix matrix) {
        sketch.setMatrix(matrix);
    }

    /**
     * updated asks for a redraw; the other callbacks report creation, selection, device and undo
     * state, state changes and gallery saves.
     */
    public interface OnModelStatusChanged {
        void updated();
        void matrixChanged(Matrix matrix);
        void onNoteCreated();
        void onLineCreated(SketchLine sketchLine);
        void onLineSelected(SketchLine line, SketchLine previousSelectedLine);
        void onNoteSelected(SketchSpot spot);
        void onSavedToLibrary();
        void onMeasurement(float measure);
        void onLDMStatusChanged(LDMManager.Status status);
        void onStateUpdated();

        void canUndo(boolean can);
        void canRedo(boolean can);
    }

    /**
     * Example: in HandlingMode, setInputOn(true) switches to ManualMeasuring and setInputOn(false)
     * switches back. In VirtualTapeMeasurementSetup only the flag changes.
     */
    public void setInputOn(boolean inputOn) {
        this.inputOn = inputOn;
        if (state == State.VirtualTapeMeasurementSetup){
            return;
        }
        updateState(inputOn ? State.ManualMeasuring : State.HandlingMode);
    }

    public boolean isInputOn() {
        return inputOn;
    }

    /**
     * Requires a selected line. The colour change is wrapped in undo snapshots so it can be
     * undone.
     */
    public void changeSelectedLineColor(int color) {
        undoManager.saveOldToStack();
        selectedLine.setColor(color);
        notifyUpdated();
        undoManager.saveNewToStack(true);
    }

    /**
     * Undo manager callbacks are passed straight on so the view can enable or disable its undo and
     * redo controls.
     */
    @Override
    public void canUndo(boolean can) {
        listener.canUndo(can);
    }

    @Override
    public void canRedo(boolean can) {
        listener.canRedo(can);
    }

    @Override
    public void onStatusChanged(LDMManager.Status status) {
        listener.onLDMStatusChanged(status);
    }

    /**
     * Reports a laser reading to the listener for display, then writes it to the selected line
     * through measure; with no selected line only the display is updated.
     */
    @Override
    public void onMeasurement(float measure, LDMManager.MeasurementType measurementType) {
        listener.onMeasurement(measure);
        measure(measure);
    }

    /**
     * Only asks for a redraw; state changes are reported separately through onStateUpdated.
     */
    private void notifyUpdated() {
        if (listener != null) {
            listener.updated();
        }
    }

    public void matrixChanged(Matrix matrix) {
        if (listener != null) {
            listener.matrixChanged(matrix);
        }
    }


    /**
     * Moves every shape point, note and dimension-plan corner by the same delta. Unlike
     * virtualPan, the points of a temporary line are not moved.
     */
    public void pan(float deltaX, float deltaY) {
        Log.d("Enter pan", "enter pan delta X = " + String.valueOf(deltaX) + " delta Y= " + String.valueOf(deltaY));
        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            sketch.getShape().getPoints().get(i).updateBy(deltaX, deltaY);
        }
        for (int i = 0; i < sketch.getSpots().size(); i++) {
            sketch.getSpots().get(i).updateBy(deltaX, deltaY);
        }

        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateBy(deltaX, deltaY);
        }

        Log.d("Exit pan", "exit pan");
    }

    /**
     * Scales every position away from the pivot by delta. Example: pivot (100,100) and delta 2
     * move a point at (200,100) to offset (100,0)×2 = (200,0), giving (300,100).
     */
    public void zoom(float delta, float pivotX, float pivotY) {
        Log.d("Enter Zoom", "enter zoom ratio = " + String.valueOf(delta));

        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            float x1 = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX() - pivotX;
            float y1 = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY() - pivotY;

            x1 = x1 * delta;
            y1 = y1 * delta;

            float newX1 = x1 + pivotX;
            float newY1 = y1 + pivotY;

            float x2 = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX() - pivotX;
            float y2 = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY() - pivotY;

            x2 = x2 * delta;
            y2 = y2 * delta;

            float newX2 = x2 + pivotX;
            float newY2 = y2 + pivotY;

            // Only the top-left and bottom-right corners are scaled. The other two corners are
            // rebuilt from their coordinates, so the plan stays an axis-aligned rectangle.
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateTo(newX1, newY1);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateTo(newX1, newY2);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateTo(newX2, newY2);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateTo(newX2, newY1);
        }

        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint point = sketch.getShape().getPoints().get(i);
            float x = point.getX() - pivotX;
            float y = point.getY() - pivotY;
            x = x * delta;
            y = y * delta;
            float newX = x + pivotX;
            float newY = y + pivotY;
            point.updateTo(newX, newY);
        }
        for (int i = 0; i < sketch.getSpots().size(); i++) {
            SketchSpot spot = sketch.getSpots().get(i);
            float x = spot.getX() - pivotX;
            float y = spot.getY() - pivotY;
            x = x * delta;
            y = y * delta;
            float newX = x + pivotX;
            float newY = y + pivotY;
            spot.updateTo(newX, newY);
        }
        Log.d("Exit Zoom", "exit zoom");
    }

    /**
     * The snapshots before and after the change let one undo step remove the note. Its text is
     * written in the details dialog that opens when the note is tapped.
     */
    public void addNote(float x, float y) {
        undoManager.saveOldToStack();
        // Each note gets a new random UUID string as its id and null text, and is linked back to
        // the sketch before it is added to the list.
        SketchSpot note = new SketchSpot(java.util.UUID.randomUUID().toString(), x, y, null);
        note.setSketch(sketch);
        sketch.getSpots().add(note);
        undoManager.saveNewToStack(true);
        if (listener != null) {
            listener.onNoteCreated();
        }
    }

    /**
     * With isRemember false, previousSelectedLine stays as it was. Example: onDoubleTap calls
     * (line,false) and then (line,true), so the second call records the line itself as
     * previousSelectedLine.
     */
    public void lineSelected(SketchLine selectedLine, boolean isRemember) {
        if (isRemember) {
            this.previousSelectedLine = this.selectedLine;
        }
        this.selectedLine = selectedLine;
        if (listener != null) {
            listener.onLineSelected(selectedLine, previousSelectedLine);
        }
        // Selecting a TAPE_REFERENCE or TAPE_MEASUREMENT line moves to SelectedModeVirtualTape,
        // except during VirtualTapeMeasurementSetup. Other lines, and null, leave the State as it
        // is.
        if (selectedLine != null && state != State.VirtualTapeMeasurementSetup) {
            // line types 1 and 2 are virtual tape lines
            if (selectedLine.getLineType() == SketchLine.SketchLineType.TAPE_REFERENCE ||
                    selectedLine.getLineType() == SketchLine.SketchLineType.TAPE_MEASUREMENT) {
                updateState(State.SelectedModeVirtualTape);
            }
        }
        notifyUpdated();
    }

    /**
     * Cancelling the temporary manager first means that selecting or clearing a note always
     * discards a line being drawn.
     */
    private void selectNote(SketchSpot spot) {
        temporaryManager.cancel();
        this.selectedNote = spot;
        if (listener != null) {
            listener.onNoteSelected(spot);
        }
        notifyUpdated();
    }

    /**
     * Notes are checked before lines. Tapping the selected note again deselects it, and tapping
     * empty space clears both selections.
     */
    public void onTapDragging(float x, float y) {
        SketchSpot spot = interactionManager.checkIfLocationIsNote(x, y);
        if (spot != null) {
            lineSelected(null, true);
            if (selectedNote != null) {
                // Toggle case: the same note is cleared and the method returns, so a second tap on
                // a note deselects it.
                if (selectedNote == spot) {
                    selectNote(null);
                    return;
                } else {
                    selectNote(null);
                }
            }
            selectNote(spot);
            return;
        }
        selectNote(null);
        SketchLine line = interactionManager.checkIfLocationIsLine(x, y);
        if (line != null) {
            // When switching from line A to line B, clearing with isRemember false sets
            // selectedLine to null first. The following remembering call then records null as
            // previousSelectedLine, not A.
            if (selectedLine != null && selectedLine != line) {
                lineSelected(null, false);
            }
            lineSelected(line, true);
            return;
        }
        selectNote(null);
        lineSelected(null, true);
    }




    /**
     * Unlike onTapDragging, tapping the selected note again keeps it selected instead of toggling
     * it off.
     */
    public void onTapDrawing(float x, float y) {
        SketchSpot spot = interactionManager.checkIfLocationIsNote(x, y);
        if (spot != null) {
            lineSelected(null, true);
            selectNote(spot);
        } else {
            SketchLine line = interactionManager.checkIfLocationIsLine(x, y);
            if (line != null) {
                if (selectedLine != null && selectedLine != line) {
                    lineSelected(null, false);
                }
                lineSelected(line, true);
            } else {
                selectNote(null);
                lineSelected(null, true);
            }
        }
    }

    /**
     * Returns true only when a line is under the tap. That line ends up both selected and recorded
     * as previousSelectedLine.
     */
    public boolean onDoubleTap(float x, float y) {
        SketchLine line = interactionManager.checkIfLocationIsLine(x, y);
        if (line != null) {
            lineSelected(line, false);
            lineSelected(line, true);
            return true;
        }
        return false;
    }

    /**
     * Needs onDownNotes to have set lastX, lastY and movingNote for this gesture. Returns false
     * when no note was under the down touch.
     */
    public boolean onMoveNotes(float downX, float downY, float moveX, float moveY, float distX, float distY){
        //use image rect to be sure that table, element does not go out of bounds.
        moveX = interactionManager.checkImageBoundariesOnXAxis(moveX, imageCurrentRect);
        moveY = interactionManager.checkImageBoundariesOnYAxis(moveY, imageCurrentRect);

        // The delta is negated when applied, so the note moves by new minus old position. Example:
        // last (100,100) and bounded move (110,95) give deltas (-10,5), and the note moves by
        // (10,-5).
        float deltaX = lastX - moveX;
        float deltaY = lastY - moveY;

        lastX = moveX;
        lastY = moveY;

        if (movingNote != null) {
            moveNote(-deltaX, -deltaY);
            notifyUpdated();
            undoPending = true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Tapping a note selects it, switches to it, or deselects it if it is already selected.
     * Tapping empty space with no note selected creates a note there; with a note selected, it
     * only clears the selection.
     */
    public void onTapNotes(float x, float y) {
        SketchSpot spot = interactionManager.checkIfLocationIsNote(x, y);


        if (spot != null) {
            if (selectedNote == null) {
                selectNote(spot);
            } else {
                if (selectedNote != spot) {
                    selectNote(null);
                    selectNote(spot);
                } else {
                    selectNote(null);
                }
            }
        } else {
            if (selectedNote == null) {
                addNote(x, y);
                notifyUpdated();
                return;
            }
            selectNote(null);
        }
    }

    /**
     * Any other gesture, such as a pinch, discards the line being drawn.
     */
    public void onOtherGesture() {
        temporaryManager.cancel();
    }


    /**
     * Grabs a note, or an endpoint of the selected line, and takes the old undo snapshot for it.
     * Returns false only when the touch lands on a line without grabbing anything; every other
     * case returns true.
     */
    public boolean onDownDragging(float x, float y) {
        lastX = x;
        lastY = y;

        movingNote = interactionManager.checkIfLocationIsNote(x, y);

        if (movingNote != null) {
            undoManager.saveOldToStack();
            return true;
        } else {
            if (selectedLine == null) {
                if (interactionManager.checkIfLocationIsLine(x, y) != null) {
                    return false;
                } else {
                    return true;
                }
            }

            // Endpoints are looked for only on the selected line, so dragging a point first needs
            // a tap to select its line.
            SketchPoint point = interactionManager.checkIfLocationIsPoint(x, y, selectedLine);
            if (point != null) {
                draggedPoint = point;
                undoManager.saveOldToStack();
                return true;
            }
            if (interactionManager.checkIfLocationIsLine(x, y) != null) {
                return false;
            } else {
                return true;
            }
        }
    }

    public boolean onMoveDragging(float downX, float downY, float moveX, float moveY, float distX, float distY) {
        float boundedX;
        float boundedY;

        //use image rect to be sure that table, element does not go out of bounds.
        if (sketch.getPhotoOverlayDimensionPlan() != null && selectedLine != null && selectedLine.getLineType() == SketchLine.SketchLineType.TAPE_REFERENCE) {
            // When a TAPE_REFERENCE line is selected and a dimension plan exists, moves are
            // bounded to the plan's rectangle, built from its top-left and bottom-right corners,
            // instead of the image rect.
            RectF roomRect = new RectF( (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX()),
                    (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY()),
                    (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX()),
                    (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY()));
            boundedX = interactionManager.checkImageBoundariesOnXAxis(moveX, roomRect);
            boundedY = interactionManager.checkImageBoundariesOnYAxis(moveY, roomRect);
        } else {
            boundedX = interactionManager.checkImageBoundariesOnXAxis(moveX, imageCurrentRect);
            boundedY = interactionManager.checkImageBoundariesOnYAxis(moveY, imageCurrentRect);
        }

        // Same delta rule as onMoveNotes: the previous bounded position minus the new one, applied
        // negated.
        float deltaX = lastX - boundedX;
        float deltaY = lastY - boundedY;

        lastX = boundedX;
        lastY = boundedY;

        if (movingNote != null) {
            moveNote(-deltaX, -deltaY);
        } else if (draggedPoint != null) {
            movePoint(-deltaX, -deltaY);
            // After the delta move, the point is set to the bounded finger position. It therefore
            // follows the finger exactly and cannot drift outside the rectangle through summed
            // deltas.
            if (sketch.getPhotoOverlayDimensionPlan() != null && selectedLine != null && selectedLine.getLineType() == SketchLine.SketchLineType.TAPE_REFERENCE) {
                RectF roomRect = new RectF( (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX()),
                        (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY()),
                        (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX()),
                        (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY()));
                boundedX = interactionManager.checkImageBoundariesOnXAxis(moveX, roomRect);
                boundedY = interactionManager.checkImageBoundariesOnYAxis(moveY, roomRect);
            }
            draggedPoint.updateTo(boundedX, boundedY);
        } else {
            return false;
        }

        notifyUpdated();
        undoPending = true;
        return true;
    }

    /**
     * Clears every grab reference whatever was grabbed, and passes undoPending so saveNewToStack
     * learns whether anything moved since the down event.
     */
    public boolean onUpDragging(float x, float y) {
        movingNote = null;
        movingLine = null;
        draggedPoint = null;
        notifyUpdated();
        undoManager.saveNewToStack(undoPending);
        undoPending = false;
        return true;
    }

    /** Drawing mode functions */
    public void onDownDrawing(float x, float y) {
        // Order of checks: an endpoint of the selected line, then the selected line itself, then a
        // new temporary line, which only starts when the touch is inside imageCurrentRect.
        lastX = x;
        lastY = y;


        if (selectedLine != null) {
            SketchPoint point = interactionManager.checkIfLocationIsPoint(x, y, selectedLine);
            if (point != null) {
                draggedPoint = point;
                undoManager.saveOldToStack();
                return;
            }

            // equals is called on the non-null selected line, so a null result from
            // checkIfLocationIsLine simply fails the comparison.
            SketchLine line = interactionManager.checkIfLocationIsLine(x, y);
            if (selectedLine.equals(line)) {
                movingLine = line;
                undoManager.saveOldToStack();
                return;
            }
        }
        if(imageCurrentRect.contains(x,y)){
            temporaryManager.create(x, y);
        }
    }

    /**
     * In VirtualTapeMeasurementSetup with a dimension plan, a gesture that started outside the
     * plan's rectangle is ignored. lastX and lastY are then not updated either.
     */
    public void onMoveDrawing(float downX, float downY, float moveX, float moveY, float distX, float distY) {
        float boundedX;
        float boundedY;

        //use image rect to be sure that table, element does not go out of bounds.
        if (sketch.getPhotoOverlayDimensionPlan() != null && state == State.VirtualTapeMeasurementSetup) {
            RectF roomRect = new RectF( (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX()),
                    (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY()),
                    (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX()),
                    (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY()));
            if (!roomRect.contains(downX, downY)) {
                return;
            }
            boundedX = interactionManager.checkImageBoundariesOnXAxis(moveX, roomRect);
            boundedY = interactionManager.checkImageBoundariesOnYAxis(moveY, roomRect);
        } else {
            boundedX = interactionManager.checkImageBoundariesOnXAxis(moveX, imageCurrentRect);
            boundedY = interactionManager.checkImageBoundariesOnYAxis(moveY, imageCurrentRect);
        }

        float deltaX = lastX - boundedX;
        float deltaY = lastY - boundedY;

        lastX = boundedX;
        lastY = boundedY;

        // While a temporary line is being drawn, the line selection is cleared on every move and
        // only the temporary end follows the bounded position.
        if (temporaryManager.isEnabled()) {
            lineSelected(null, true);
            temporaryManager.updateTo(boundedX, boundedY);
            notifyUpdated();
        } else {
            if (draggedPoint != null) {
                movePoint(-deltaX, -deltaY);
                if (sketch.getPhotoOverlayDimensionPlan() != null && state == State.VirtualTapeMeasurementSetup) {
                    RectF roomRect = new RectF( (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX()),
                            (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY()),
                            (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX()),
                            (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY()));
                    boundedX = interactionManager.checkImageBoundariesOnXAxis(moveX, roomRect);
                    boundedY = interactionManager.checkImageBoundariesOnYAxis(moveY, roomRect);
                }
                // As in onMoveDragging, the dragged point ends exactly at the bounded position.
                // The undo flag is set only in this branch, not while a temporary line is drawn.
                draggedPoint.updateTo(boundedX, boundedY);
                notifyUpdated();
                undoPending = true;
            }

        }
    }

    /**
     * Turns an active temporary line into a real one. When the save returns a line, the listener
     * is told, and the State goes back to HandlingMode unless setup is in progress.
     */
    public void onUpDrawing(float x, float y) {
        if (temporaryManager.isEnabled()) {
            SketchLine line = temporaryManager.save();
            if (line != null) {
                listener.onLineCreated(line);
                if (state != State.VirtualTapeMeasurementSetup) {
                    updateState(State.HandlingMode);
                }
            }
        }
        // Closes the undo step opened by onDownDrawing and clears the grab references, whether or
        // not a temporary line was saved.
        undoManager.saveNewToStack(undoPending);
        undoPending = false;
        movingLine = null;
        draggedPoint = null;
        notifyUpdated();
    }

    /**
     * Shifts both endpoints of movingLine by the same offset, keeping its length and direction,
     * and marks the sketch modified. movingLine must be non-null.
     */
    public void moveLine(float xDif, float yDif) {
        SketchPoint startPoint = movingLine.getStartPoint();
        SketchPoint endPoint = movingLine.getEndPoint();
        startPoint.updateBy(xDif, yDif);
        endPoint.updateBy(xDif, yDif);
        sketch.setModified(true);
    }

    /**
     * Requires draggedPoint to be set; the move handlers call it only inside a null check.
     */
    public void movePoint(float xDif, float yDif) {
        draggedPoint.updateBy(xDif, yDif);
    }

    public void moveNote(float xDif, float yDif) {
        if(movingNote!=null){
            movingNote.updateBy(xDif, yDif);
        }
    }


    /**
     * The magnifier shows while a valid temporary line is drawn or an endpoint is dragged.
     * magnifiedX and magnifiedY give its position.
     */
    public boolean needMagnifier() {
        return (temporaryManager.isEnabled() && temporaryManager.isLineValid())
                || draggedPoint != null;
    }

    /**
     * The temporary line's end takes priority over a dragged point; 0 is returned when neither
     * exists.
     */
    public float magnifiedX() {
        SketchPoint point;
        if (temporaryManager.isEnabled()) {
            point = temporaryManager.getTemporaryEnd();
        } else if (draggedPoint != null) {
            point = draggedPoint;
        } else {
            return 0;
        }
        return point.getX();
    }

    public float magnifiedY() {
        SketchPoint point;
        if (temporaryManager.isEnabled()) {
            point = temporaryManager.getTemporaryEnd();
        } else if (draggedPoint != null) {
            point = draggedPoint;
        } else {
            return 0;
        }
        return point.getY();
    }

    /**
     * The line gets the current lineColor after being added. Both steps happen between the undo
     * snapshots, so one undo removes the line with its colour.
     */
    public void addLine(SketchLine line) {
        undoManager.saveOldToStack();
        sketch.getShape().getLines().add(line);
        line.setColor(getLineColor());
        sketch.setModified(true);
        notifyUpdated();
        undoManager.saveNewToStack(true);
    }

    /**
     * Unlike addLine, this takes no undo snapshot and does not notify the listener; the caller
     * must do both.
     */
    public void addPoint(SketchPoint point) {
        sketch.getShape().getPoints().add(point);
        sketch.setModified(true);
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public Sketch getSketch() {
        return sketch;
    }

    @Override
    public SketchLine getSelectedLine() {
        return selectedLine;
    }

    public SketchSpot getSelectedNote() {
        return selectedNote;
    }

    public Sketch getCopySketch() {
        return sketch.copyTo();
    }

    @Override
    public void manuallyMeasureSelectedLine(float measure) {
        measure(measure);
    }

    @Override
    public boolean isInLineMode() {
        return getSelectedLine() != null;
    }

    @Override
    public void manuallyMeasureRoomHeight(float measure) {

    }

    /**
     * With no selected line, nothing changes and no undo entry is made. Otherwise the measurement
     * is set as an undoable step.
     */
    public void measure(float measure) {
        if (selectedLine != null) {
            undoManager.saveOldToStack();
            selectedLine.setMeasurement(measure);
            notifyUpdated();
            undoManager.saveNewToStack(true);
        }
    }

    public NotesAndColorsManager getNotesAndColorsManager() {
        return notesAndColorsManager;
    }

    public List<Integer> getColors() {
        return notesAndColorsManager.getColors();
    }

    public State getCurrentState() {
        return state;
    }

    /**
     * Every call builds a new temporary manager, even when the state is unchanged, so any line in
     * progress is dropped.
     */
    public void updateState(State state) {
        this.state = state;
        Log.w("updateState", String.valueOf(state));
        // DrawingModeVirtualTape and VirtualTapeMeasurementSetup each get their own
        // auto-measurement manager; every other state gets the plain PhotoOverlayTemporaryManager.
        temporaryManager = this.state == State.DrawingModeVirtualTape
                ? new AutoMeasurementPhotoOverlayTemporaryManager(context, this) :
                this.state == State.VirtualTapeMeasurementSetup
                        ? new AutoMeasurementSetupTemporaryManager(context, this) :
                        new PhotoOverlayTemporaryManager(context, this);
        listener.onStateUpdated();

    }

    /**
     * Primes lastX and lastY for onMoveNotes. The old undo snapshot is taken only when a note is
     * under the touch.
     */
    public void onDownNotes(float x, float y) {
        movingNote = interactionManager.checkIfLocationIsNote(x, y);
        lastX = x;
        lastY = y;
        if (movingNote != null) {
            undoManager.saveOldToStack();
        }
    }

    /**
     * Always closes the undo step with undoPending, even when no note was grabbed, then resets the
     * flag.
     */
    public void onUpNotes(float x, float y) {
        movingNote = null;
        undoManager.saveNewToStack(undoPending);
        undoPending = false;
        notifyUpdated();
    }

    /**
     * Selects the line under the tap with isRemember true; tapping empty space passes null and
     * clears the selection.
     */
    public void onTapMeasuringMode(float x, float y) {
        lineSelected(interactionManager.checkIfLocationIsLine(x, y), true);
    }

    public boolean shouldSave() {
        return saveRequired;
    }

    public float convertValue(float value, MeasurementUnitsManager.Unit from, MeasurementUnitsManager.Unit to) {
        return measurementUnitsManager.convertValue(value, from, to);
    }

    @Override
    public void updateData() {
        undoManager.update(sketch);
    }

    /**
     * Same call as updateData: refreshes the undo manager from the current sketch.
     */
    public void updateUndoManager() {
        undoManager.update(sketch);
    }

    /**
     * @param sketch if there is differences between measurement units then current set global unit,
     *               then all measurement have to be updated to current global unit
     *               and set property "saveRequired" in true for saving modified measuremets to DB
     * */
    public Sketch updateAndMarkForSavingSketchMeasurementsIfNecessary(Sketch sketch) {
        // A non-null copy from the units manager is taken as the sign that a conversion happened,
        // which sets saveRequired.
        Sketch modifiedSketchCopy = measurementUnitsManager.updateSketchMeasurementIfUnitIsDifferentThan(sketch, getCurrentGlobalMeasurementUnit());
        if (modifiedSketchCopy != null) {
            saveRequired = true;
        }
        return modifiedSketchCopy;
    }

    public MeasurementUnitsManager.Unit getCurrentGlobalMeasurementUnit() {
        return sharedPrefsManager.getCurrentMeasurementUnit();
    }

    /**
     * Changes only the stored preference; the units manager keeps its own unit until
     * changeMeasurementUnitManagerUnit is called.
     */
    public void setGlobalMeasurementUnit(MeasurementUnitsManager.Unit newUnit) {
        sharedPrefsManager.setMeasurementUnit(newUnit);
    }

    public void changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit newUnit) {
        measurementUnitsManager.changeUnit(newUnit);
    }

    public String getStringFromUnitOfMeasurement(MeasurementUnitsManager.Unit unit) {
        return MeasurementUnitsManager.getStringifyUnit(unit);
    }

    public void setListener(OnModelStatusChanged listener) {
        this.listener = listener;
    }


    public void setWasSaveToGalleryInitiated(boolean wasSaveToGalleryInitiated) {
        this.wasSaveToGalleryInitiated = wasSaveToGalleryInitiated;
    }

    public boolean isWasSaveToGalleryInitiated() {
        return wasSaveToGalleryInitiated;
    }

    public void setWasShareInitiated(boolean wasShareInitiated) {
        this.wasShareInitiated = wasShareInitiated;
    }

    public boolean isWasShareInitiated() {
        return wasShareInitiated;
    }


    /**
     * Returns the stored measurement of the selected line, or 0 with no selection. The computed
     * distance between the endpoints is used only when that measurement is not positive and
     * isDrawing reports true.
     */
    public float computeMeasurementForKeyboard() {
        float result = 0;
        if (getSelectedLine() != null) {
            result = getSelectedLine().getMeasurement();
            if (result <= 0 && isDrawing()) {
                result = GeometryTools.normalizedDistanceBetweenTwoPoints(getSelectedLine().getStartPoint(),
                        getSelectedLine().getEndPoint(), measurementUnitsManager);
            }
        }
        return result;
    }

    public InterfacePhotoOverlayTemporaryManager getTemporaryManager() {
        return temporaryManager;
    }

    @Override
    public void forcedResultsClosing() {
    }

    @Override
    public boolean isDrawing() {
        return false;
    }

    public boolean isForceModified() {
        return forceModified;
    }

    /**
     * Example: a sketch with no lines and no notes, no forced change and no undo update still
     * counts as modified when its id is 0.
     */
    public boolean isModified() {
        return forceModified || ((sketch.getSpots().size() > 0 || sketch.getShape().getLines().size() > 0) && undoManager.canUndo()) || undoManager.isUpdated() || sketch.getId() == 0;
    }

    public void clearUndoStack() {
        undoManager.clear();
    }

    @Override
    public void save(){
        try {
            sketch.setModifiedDate(System.currentTimeMillis());
            // The photo file is written before the coordinate mapping below, which only changes
            // points and notes.
            ensurePhotoFile();
            // Maps view coordinates to photo pixels. Example: a 1500×2000 photo shown in a rect of
            // 375×500 centred at (400,600) gives zoom 4 about (400,600), then pan (750−400,
            // 1000−600) = (350,400). The rect's top-left corner (212.5,350) ends at (0,0).
            virtualZoom(imageCurrentRect.centerX(), imageCurrentRect.centerY(), sketch.getPhoto().getHeight() / imageCurrentRect.height());
            virtualPan(sketch.getPhoto().getWidth() / 2 - imageCurrentRect.centerX(), sketch.getPhoto().getHeight() / 2 - imageCurrentRect.centerY());
            // Thumbnails are built after the mapping, so they see photo-pixel coordinates. The
            // detailed ones are rendered once per unit.
            sketch.setThumbnailBasic(thumbnailBuilder.buildThumbnailBasic(sketch));
            sketch.setThumbnailDetailedMetric(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.meters));
            sketch.setThumbnailDetailedImperial(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.feet));
            sketch.setThumbnailDetailedInches(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.inches));
            // The row is deleted and then saved, so the stored record is fully replaced rather
            // than merged. Both run in one transaction, so a failed save keeps the old record.
            TransactionManager.callInTransaction(DatabaseHelper.getInstance(context).getConnectionSource(), () -> {
                SketchDAL.getInstance(context).delete(sketch);
                SketchDAL.getInstance(context).save(sketch);
                return null;
            });
        } catch (SQLException  e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders a share image. Its longer side is the share_sketch_width dimension, a white margin
     * strip is added at the bottom with the logo in the bottom-right corner, and the sketch
     * coordinates are restored before returning.
     */
    @Override
    public Bitmap shareSketch() {
        int verticalMarginOnSharedSketch = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);
        Bitmap bitmapLogo = ((BitmapDrawable)context.getResources().getDrawable (R.drawable.measured_using_logo)).getBitmap();

        int widthOfImage = (int) context.getResources().getDimension(R.dimen.share_sketch_width);
        // Both sides start at the share width, and then the shorter side is scaled down to keep
        // the image rect's aspect ratio.
        int heightOfImage = (int) context.getResources().getDimension(R.dimen.share_sketch_width);//to have a square picture
        RectF imageRect = imageCurrentRect;
        float scale;
        // Example: a share width of 1000 and a rect of 375×500 give scale 2 and an output of
        // 750×1000. If the shorter side is 0, it becomes 100 pixels.
        if (imageRect.height() > imageRect.width()) {
            scale = (float) heightOfImage / imageRect.height();
            if (imageRect.width() != 0) {
                widthOfImage = (int) (imageRect.width() * scale);
            } else {
                widthOfImage = 100;
            }
        } else {
            scale = (float) widthOfImage / imageRect.width();
            if (imageRect.height() != 0) {
                heightOfImage = (int) (imageRect.height() * scale);
            } else {
                heightOfImage = 100;
            }
        }
        // Maps the on-screen rect to the output size: zoom about the rect centre, then pan that
        // centre to the output centre. The integer division rounds down, for example 751/2 = 375.
        virtualZoom(imageRect.centerX(), imageRect.centerY(), scale);
        virtualPan(widthOfImage / 2 - imageRect.centerX(), heightOfImage / 2 - imageRect.centerY());

        Bitmap photo = Bitmap.createScaledBitmap(sketch.getPhoto(), widthOfImage, heightOfImage, true);
        Bitmap newMap = Bitmap.createBitmap(widthOfImage, heightOfImage + verticalMarginOnSharedSketch, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newMap);


        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(photo, 0, 0, null);
        // Canvas save and restore undo any matrix or clip changes the drawing manager leaves, so
        // the logo is drawn in plain output pixels.
        canvas.save();

        drawingManager.drawOverlayOnShare(this,  canvas);


        canvas.restore();
        int marginOnSharedSketch =15;

        // The logo is drawn at half its bitmap size, 15 pixels in from the right and bottom edges
        // of the full bitmap, so it sits in the bottom margin strip.
        Bitmap scaledLogo = Bitmap.createScaledBitmap(bitmapLogo,
                bitmapLogo.getWidth() / 2, bitmapLogo.getHeight() / 2, true);
        canvas.drawBitmap(scaledLogo, widthOfImage - scaledLogo.getWidth() - marginOnSharedSketch,
                newMap.getHeight() - scaledLogo.getHeight() - marginOnSharedSketch, null);
        scaledLogo.recycle();
        photo.recycle();

        // Reverses the mapping in the opposite order: pan back by the negated offset, then zoom by
        // 1/scale. With scale 2 the sketch zooms by 0.5, returning the points to view coordinates.
        virtualPan(imageRect.centerX() - widthOfImage / 2, imageRect.centerY() - heightOfImage / 2);
        virtualZoom(imageRect.centerX(), imageRect.centerY(), 1 / scale);

        return newMap;
    }

    /**
     * Applies the same view-to-photo mapping as the first steps of save and
     * saveWithoutGeneratingThumbnails.
     */
    public void restore() {
        virtualZoom(imageCurrentRect.centerX(), imageCurrentRect.centerY(), sketch.getPhoto().getHeight() / imageCurrentRect.height());
        virtualPan(sketch.getPhoto().getWidth() / 2 - imageCurrentRect.centerX(), sketch.getPhoto().getHeight() / 2 - imageCurrentRect.centerY());
    }

    /**
     * Same mapping and delete-then-save transaction as save, but it builds no thumbnails and does
     * not write the photo file.
     */
    public void saveWithoutGeneratingThumbnails() {
        sketch.setModifiedDate(System.currentTimeMillis());
        virtualZoom(imageCurrentRect.centerX(), imageCurrentRect.centerY(), sketch.getPhoto().getHeight() / imageCurrentRect.height());
        virtualPan(sketch.getPhoto().getWidth() / 2 - imageCurrentRect.centerX(), sketch.getPhoto().getHeight() / 2 - imageCurrentRect.centerY());
        try {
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
     * Writes the photo as a JPEG at quality 100. When the sketch has no path, the file goes in the
     * app's external Pictures directory, named "photo" plus the current time in milliseconds.
     */
    private void ensurePhotoFile() {
        try {
            File file;
            if (sketch.getPhotoPath() == null) {
                String name = "photo" + String.valueOf(System.currentTimeMillis());
                file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        name);
            } else {
                file = new File(sketch.getPhotoPath());
            }
            // An existing file is never rewritten, so a sketch whose photoPath already exists on
            // disk keeps its old image file.
            if (file.exists()) {
                return;
            } else {
                file.createNewFile();
            }

            FileOutputStream stream = new FileOutputStream(file);

            // The path is recorded only after compress has run, so an IOException thrown earlier
            // leaves photoPath unset for a new photo.
            sketch.getPhoto().compress(Bitmap.CompressFormat.JPEG, 100, stream);
            sketch.setPhotoPath(file.getAbsolutePath());
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the photo file only when the sketch has no path yet, giving share code a file to
     * point at.
     */
    public void prepareForSharing() {
        if (sketch.getPhotoPath() == null) {
            ensurePhotoFile();
        }
    }

    /**
     * Exports the rendered sketch to the media folder as a JPEG named after the new modified date
     * in milliseconds, asks the media scanner to index it, then tells the listener. An IOException
     * is printed and the listener is not called.
     */
    @Override
    public void saveToLibrary(ShareManager shareManager, WebView sharedView ) {
        try {

            sketch.setModifiedDate(System.currentTimeMillis());

            String fileName = String.valueOf(sketch.getModifiedDate()) + ".jpeg";
            Bitmap bitmap = renderSketchBitmap(sketch, getImageCurrentRect());
            File file = new File(MediaUtils.getOutputMediaFilePath(),
                    fileName);

            // An existing file with the same name is deleted and recreated by the FileOutputStream
            // below; a new file is created first.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            FileOutputStream stream = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            bitmap.recycle();
            stream.close();
            scanMediaFile(file.getAbsolutePath());

            listener.onSavedToLibrary();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders at full photo resolution with a bottom margin and a logo, using
     * PhotoOverlayZoomManager's static virtualZoom and virtualPan on resultSketch. With a null
     * rect, no mapping is done and the coordinates are used as they are.
     */
    private Bitmap renderSketchBitmap(Sketch resultSketch, RectF imageRect) {

        int margin = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);
        int verticalMarginOnSharedSketch = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);
        int logoHeight = (int) context.getResources().getDimension(R.dimen.shared_logo_height);
        int widthOfImage = (int) context.getResources().getDimension(R.dimen.shared_imaged_width);
        Bitmap bitmapLogo = ((BitmapDrawable)context.getResources().getDrawable (R.drawable.measured_using_logo)).getBitmap();

        int widthOfPhoto = resultSketch.getPhoto().getWidth();
        int heightOfPhoto = resultSketch.getPhoto().getHeight();


        float scale;

        if (imageRect != null) {
            // Uses the same pivot, scale and pan offsets as save, so the rect's top-left corner
            // lands at photo pixel (0,0) as in save's example.
            scale = (float) heightOfPhoto / imageRect.height();
            PhotoOverlayZoomManager.virtualZoom(resultSketch, imageRect.centerX(), imageRect.centerY(), scale, measurementUnitsManager);
            PhotoOverlayZoomManager.virtualPan(resultSketch, widthOfPhoto / 2 - imageRect.centerX(), heightOfPhoto / 2 - imageRect.centerY());
        }

        // Margins are scaled from the share layout to photo width. Example: a margin of 40 with
        // shared_imaged_width 1000 and a 3000-pixel photo gives 120 pixels.
        int scaleMarginY = (int) (verticalMarginOnSharedSketch * (float) widthOfPhoto / widthOfImage);
        int scaleMarginX = (int) (margin * (float) widthOfPhoto / widthOfImage);

        Bitmap photo = Bitmap.createScaledBitmap(resultSketch.getPhoto(), widthOfPhoto, heightOfPhoto, true);

        Bitmap newMap = Bitmap.createBitmap(widthOfPhoto, heightOfPhoto + scaleMarginY, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newMap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(photo, 0, 0, null);
        canvas.save();

        drawingManager.drawOverlayOnShare(context, resultSketch, canvas);

        canvas.restore();

        // The logo height is scaled by the same output-width ratio, and its width keeps the
        // bitmap's aspect ratio.
        int heightOfLogoShared = (int) ((float) logoHeight * newMap.getWidth() / widthOfImage);

        Bitmap scaledBitmapLogo = Bitmap.createScaledBitmap(bitmapLogo,
                (int) ((float) heightOfLogoShared * bitmapLogo.getWidth() / bitmapLogo.getHeight()), heightOfLogoShared, true);


        // The logo is centred vertically in the bottom margin band (at heightOfPhoto + margin/2)
        // and set in from the right edge by the scaled margin.
        canvas.drawBitmap(scaledBitmapLogo, widthOfPhoto - scaledBitmapLogo.getWidth() - scaleMarginX,
                scaleMarginY / 2 + heightOfPhoto - scaledBitmapLogo.getHeight() / 2, null);

        // Undoes the mapping in reverse order: pan back by the negated offset, then zoom by the
        // inverse ratio, rect height over photo height.
        if (imageRect != null) {
            scale = imageRect.height() / heightOfPhoto;
            PhotoOverlayZoomManager.virtualPan(resultSketch, imageRect.centerX() - widthOfPhoto / 2, imageRect.centerY() - heightOfPhoto / 2);
            PhotoOverlayZoomManager.virtualZoom(resultSketch, imageRect.centerX(), imageRect.centerY(), scale, measurementUnitsManager);
        }

        return newMap;
    }

    /**
     * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri, so the gallery indexes the JPEG
     * written by saveToLibrary.
     */
    private void scanMediaFile(String path) {
        /** Scans the media file for gallery */
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File fileToScan = new File(path);
        Uri contentUri = Uri.fromFile(fileToScan);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    /**
     * Virtual pan and zoom of the sketch, including any temporary line being drawn
     **/
    public void virtualPan(float deltaX, float deltaY) {

        // Unlike pan, this also moves the temporary line being drawn.
        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateBy(deltaX, deltaY);
        }

        // The temporary start and end are put into the shape's point list for a moment, so the
        // same loop moves them with everything else.
        if (temporaryManager.isEnabled()) {
            sketch.getShape().getPoints().add(temporaryManager.getTemporaryStart());
            sketch.getShape().getPoints().add(temporaryManager.getTemporaryEnd());
        }

        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            sketch.getShape().getPoints().get(i).updateBy(deltaX, deltaY);
        }
        for (int i = 0; i < sketch.getSpots().size(); i++) {
            sketch.getSpots().get(i).updateBy(deltaX, deltaY);
        }

        // Removing them again keeps them out of the sketch, so save never stores an unfinished
        // line.
        if (temporaryManager.isEnabled()) {
            sketch.getShape().getPoints().remove(temporaryManager.getTemporaryStart());
            sketch.getShape().getPoints().remove(temporaryManager.getTemporaryEnd());
        }
    }


    /**
     * Same pivot scaling as zoom, but with the pivot first and delta last in the arguments. It
     * also includes the temporary line through the same add-then-remove step as virtualPan.
     */
    public void virtualZoom(float pivotX, float pivotY, float delta) {

        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            float x1 = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX() - pivotX;
            float y1 = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY() - pivotY;

            x1 = x1 * delta;
            y1 = y1 * delta;

            float newX1 = x1 + pivotX;
            float newY1 = y1 + pivotY;

            float x2 = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX() - pivotX;
            float y2 = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY() - pivotY;

            x2 = x2 * delta;
            y2 = y2 * delta;

            float newX2 = x2 + pivotX;
            float newY2 = y2 + pivotY;

            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateTo(newX1, newY1);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateTo(newX1, newY2);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateTo(newX2, newY2);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateTo(newX2, newY1);

        }
        // Added before the scaling loop so the temporary endpoints stay in line with the rest of
        // the sketch after the zoom.
        if (temporaryManager.isEnabled()) {
            sketch.getShape().getPoints().add(temporaryManager.getTemporaryStart());
            sketch.getShape().getPoints().add(temporaryManager.getTemporaryEnd());
        }


        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint point = sketch.getShape().getPoints().get(i);
            float x = point.getX() - pivotX;
            float y = point.getY() - pivotY;


            x = x * delta;
            y = y * delta;

            float newX = x + pivotX;
            float newY = y + pivotY;

            point.updateTo(newX, newY);
        }


        for (int i = 0; i < sketch.getSpots().size(); i++) {
            SketchSpot spot = sketch.getSpots().get(i);
            float x = spot.getX() - pivotX;
            float y = spot.getY() - pivotY;
            x = x * delta;
            y = y * delta;
            float newX = x + pivotX;
            float newY = y + pivotY;
            spot.updateTo(newX, newY);
        }

        // Taken out again after scaling, so the point list ends with the same members it had on
        // entry.
        if (temporaryManager.isEnabled()) {
            sketch.getShape().getPoints().remove(temporaryManager.getTemporaryStart());
            sketch.getShape().getPoints().remove(temporaryManager.getTemporaryEnd());
        }

    }


}
