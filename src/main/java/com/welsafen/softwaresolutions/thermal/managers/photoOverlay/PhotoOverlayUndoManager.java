/*
 * Keeps undo and redo history as pairs of sketch snapshots, before and after an edit, taken from
 * the view model. It reports through the listener whether undo and redo are available. Recording
 * an edit takes two calls: saveOldToStack before the change, then saveNewToStack after it. Undo
 * restores a pair's first snapshot and redo its second, moving the pair between the two stacks.
 * Title and description are copied across within a pair, so stepping through history does not
 * revert them.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import android.util.Pair;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoOverlayUndoManager {

    PhotoOverlayViewModel viewModel;
    private onUndoStateListener listener;
    /**
     * Each list is used as a stack whose top is the last element.
     */
    List<Pair<Sketch, Sketch>> undoStack = new ArrayList<>();
    List<Pair<Sketch, Sketch>> redoStack = new ArrayList<>();
    private Sketch pendingOldSketch;
    private Sketch pendingNewSketch;
    private boolean updated;

    public PhotoOverlayUndoManager(PhotoOverlayViewModel viewModel, onUndoStateListener listener) {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        listener.canUndo(false);
        listener.canRedo(false);
    }

    public boolean isUpdated() {
        return updated;
    }

    /**
     * The redo stack must be non-empty, since removing at index size - 1 from an empty list
     * throws.
     */
    public void redo() {
        updated = false;
        Pair<Sketch, Sketch> removedPair = redoStack.remove(redoStack.size() - 1);
        // Gives the snapshot being restored the title and description of its partner, so redo
        // keeps the text the user currently sees.
        removedPair.second.setTitle(removedPair.first.getTitle());
        removedPair.second.setDescription(removedPair.first.getDescription());
        viewModel.setSketch(removedPair.second.copyTo());
        if (redoStack.size() == 0) {
            listener.canRedo(false);
        }
        undoStack.add(removedPair);
        listener.canUndo(true);
    }

    /**
     * With save false, the pending before-snapshot is simply discarded. Either way, both pending
     * fields end up null.
     */
    public void saveNewToStack(boolean save) {
        if (save) {
            updated = false;
            pendingNewSketch = viewModel.getCopySketch();
            undoStack.add(new Pair<>(pendingOldSketch, pendingNewSketch));
            listener.canUndo(true);
            // A newly recorded edit invalidates everything that was undone, so the redo history is
            // emptied.
            redoStack.clear();
            listener.canRedo(false);
        }
        pendingNewSketch=null;
        pendingOldSketch=null;
    }

    public void saveOldToStack(){
        pendingOldSketch=viewModel.getCopySketch();
    }

    public void undo() {
        updated = false;
        // The undo stack must be non-empty, the mirror of the precondition in redo.
        Pair<Sketch, Sketch> removedPair = undoStack.remove(undoStack.size() - 1);
        removedPair.first.setTitle(removedPair.second.getTitle());
        removedPair.first.setDescription(removedPair.second.getDescription());
        viewModel.setSketch(removedPair.first.copyTo());
        if (undoStack.size() == 0) {
            listener.canUndo(false);
        }
        redoStack.add(removedPair);
        listener.canRedo(true);
    }

    /**
     * Writes the given sketch's title, description and spot texts into the top after-snapshot, so
     * a later undo then redo keeps those text edits. Spots are matched by index, so the given
     * sketch needs at least as many spots as that snapshot.
     */
    public void update(Sketch sketch) {
        updated = true;
        if (undoStack.size() > 0) {
            Sketch latestAfterSketch = undoStack.get(undoStack.size() - 1).second;
            latestAfterSketch.setDescription(sketch.getDescription());
            latestAfterSketch.setTitle(sketch.getTitle());
            for (int i = 0; i < latestAfterSketch.getSpots().size(); i++) {
                SketchSpot spotFromSketch = sketch.getSpots().get(i);
                SketchSpot spot = latestAfterSketch.getSpots().get(i);
                spot.setText(spotFromSketch.getText());
            }
        }
    }

    public interface onUndoStateListener {
        void canUndo(boolean b);

        void canRedo(boolean b);
    }
}
