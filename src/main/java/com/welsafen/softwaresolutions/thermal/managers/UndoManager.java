package com.welsafen.softwaresolutions.thermal.managers;

import android.util.Pair;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import java.util.ArrayList;
import java.util.List;

// This class keeps track of the history of sketches in order to provide undo/redo abilities
// that are associated to a sketch view model, meaning that both undo/redo stacks are specific for each active sketch
public class UndoManager {

    public interface onUndoStateListener {
        void canUndo(boolean state);

        void canRedo(boolean state);
    }


    /**
     * Each pair is (before, after) for one edit, and the last element is the top of the stack.
     */
    List<Pair<Sketch, Sketch>> undoStack = new ArrayList<>();
    List<Pair<Sketch, Sketch>> redoStack = new ArrayList<>();
    private onUndoStateListener listener;
    /**
     * Set by update() when the sketch has lines. Cleared by undo, redo and saving a new entry.
     */
    private boolean updated;

    SketchViewModel viewModel;
    private Sketch oldSketch;

    private Sketch newSketch;

    public UndoManager(SketchViewModel viewModel, onUndoStateListener listener) {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    // Helper function to indicate if the undo stack has at least one sketch within
    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    /**
     * The redo stack must not be empty, or remove(-1) throws. The title and description are copied
     * across so they do not revert. The view model receives a copy, so later edits leave the
     * stored snapshot intact.
     */
    public void redo() {
        updated = false;
        Pair<Sketch, Sketch> pair = redoStack.remove(redoStack.size() - 1);
        pair.second.setTitle(pair.first.getTitle());
        pair.second.setDescription(pair.first.getDescription());
        viewModel.setSketch(pair.second.copyTo());

        if (redoStack.size() == 0) {
            listener.canRedo(false);
        }

        undoStack.add(pair);
        listener.canUndo(true);
    }

    /**
     * Pushes only if saveOldToStack ran first and shouldOverwrite is true. A new edit clears the
     * redo history, and both pending snapshots are always discarded.
     */
    public void saveNewToStack(boolean shouldOverwrite, boolean isMeasured) {
        if (oldSketch != null) {
            if (shouldOverwrite) {
                updated = false;
                newSketch = viewModel.getCopySketch();
                newSketch.setMeasuredCopy(isMeasured);
                undoStack.add(new Pair<>(oldSketch, newSketch));
                listener.canUndo(true);
                redoStack.clear();
                listener.canRedo(false);
            }
        }
        newSketch = null;
        oldSketch = null;
    }

    // This function should be used to persist a view model copy before its original state is modified,
    // normally right before sketch replacing / updating operations in order to store the previous version of
    // the sketch in the case´s they need to be saved in the undo stack
    public void saveOldToStack(boolean isMeasured) {
        oldSketch = viewModel.getCopySketch();
        oldSketch.setMeasuredCopy(isMeasured);
    }

    public void undo() {
        updated = false;
        Pair<Sketch, Sketch> pair = undoStack.remove(undoStack.size() - 1);
        pair.first.setTitle(pair.second.getTitle());
        pair.first.setDescription(pair.second.getDescription());
        viewModel.setSketch(pair.first.copyTo());

        if (undoStack.size() == 0) {
            listener.canUndo(false);
        }

        redoStack.add(pair);
        listener.canRedo(true);
    }

    /**
     * Like undo, but the pair is dropped instead of moved to redo. The restored copy is marked not
     * measured, and the redo listener is not notified.
     */
    public void undoProgrammaticaly() {
        updated = false;
        Pair<Sketch, Sketch> pair = undoStack.remove(undoStack.size() - 1);
        pair.first.setTitle(pair.second.getTitle());
        pair.first.setDescription(pair.second.getDescription());
        if (undoStack.size() == 0) {
            listener.canUndo(false);
        }
        Sketch sketchCopy = pair.first.copyTo();
        sketchCopy.setMeasuredCopy(false);
        viewModel.setSketch(sketchCopy);
    }

    /**
     * Patches the top pair's after-snapshot with the current height, texts and line texts. The
     * loop runs over the stored line count, so `sketch` needs at least that many lines or get(i)
     * throws.
     */
    public void update(Sketch sketch) {
        if (sketch.getShape().getLines().size() > 0) {
            updated = true;
        }
        if (undoStack.size() > 0) {
            Pair<Sketch, Sketch> sketchSketchPair = undoStack.get(undoStack.size() - 1);
            sketchSketchPair.second.getShape().setHeight(sketch.getShape().getHeight());
            sketchSketchPair.second.setDescription(sketch.getDescription());
            sketchSketchPair.second.setTitle(sketch.getTitle());

            for (int i = 0; i < sketchSketchPair.second.getShape().getLines().size(); i++) {
                SketchLine lineToBeSaved = sketch.getShape().getLines().get(i);
                SketchLine lineToUndo = sketchSketchPair.second.getShape().getLines().get(i);
                lineToUndo.setTitle(lineToBeSaved.getTitle());
                lineToUndo.setDescription(lineToBeSaved.getDescription());
            }
        }
    }

    public boolean updated() {
        return updated;
    }
}
