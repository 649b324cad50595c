/*
 * Keeps undo and redo history as pairs of view-model sketches taken before and after each edit. A
 * caller runs saveOldToStack before an edit and saveNewToStack after it. Undo and redo move a pair
 * between the two lists, install the before or after sketch in the view model, and report
 * availability to the listener. Title, description, hot and cold spot and spot texts are taken
 * from the current sketch, so they are not rolled back.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.util.Pair;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

import java.util.ArrayList;
import java.util.List;

public class ThermalImageryUndoManager {

    public interface onUndoStateListener {
        void canUndo (boolean state);
        void canRedo (boolean state);
    }

    /**
     * The last element of each list is its top.
     */
    List<Pair<Sketch, Sketch>> undoStack = new ArrayList<>();
    List<Pair<Sketch, Sketch>> redoStack = new ArrayList<>();
    private Sketch oldSketch;
    private Sketch newSketch;
    private boolean updated;
    ThermalImageryViewModel viewModel;
    private onUndoStateListener listener;

    public ThermalImageryUndoManager(ThermalImageryViewModel viewModel, onUndoStateListener listener) {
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

    public void redo(Sketch actualSketch) {
        updated = false;
        // ArrayList.remove(-1) throws on an empty redo list, so callers must check availability
        // first.
        Pair<Sketch, Sketch> pair = redoStack.remove(redoStack.size() - 1);
        pair.second.setTitle(actualSketch.getTitle());
        pair.second.setDescription(actualSketch.getDescription());
        pair.second.setHotSpot(actualSketch.getHotSpot());
        pair.second.setColdSpot(actualSketch.getColdSpot());

        // Spot texts are matched by key; a stored spot with no key match in the current sketch
        // keeps its own text.
        for (SketchSpot oldSpot : actualSketch.getSpots()) {
            for (SketchSpot newSpot : pair.second.getSpots()) {
                if (newSpot.getKey().equals(oldSpot.getKey())) {
                    newSpot.setText(oldSpot.getText());
                    break;
                }
            }
        }

        viewModel.setSketch(pair.second.copyTo());

        if (redoStack.size() == 0) {
            listener.canRedo(false);
        }
        undoStack.add(pair);
        listener.canUndo(true);
    }

    /**
     * With wereChanges false, the pending before sketch is dropped. Otherwise the new edit also
     * clears the redo list.
     */
    public void saveNewToStack(boolean wereChanges) {
        if (wereChanges) {
            updated = false;
            newSketch = viewModel.getCopySketch();
            undoStack.add(new Pair<>(oldSketch, newSketch));
            listener.canUndo(true);
            redoStack.clear();
            listener.canRedo(false);
        }
        newSketch = null;
        oldSketch = null;
    }

    public void saveOldToStack() {
        oldSketch = viewModel.getCopySketch();
    }

    public void undo(Sketch actualSketch) {
        updated = false;
        // The same empty-list rule as in redo applies to the undo list.
        Pair<Sketch, Sketch> pair = undoStack.remove(undoStack.size() - 1);
        pair.first.setTitle(actualSketch.getTitle());
        pair.first.setDescription(actualSketch.getDescription());
        pair.first.setHotSpot(actualSketch.getHotSpot());
        pair.first.setColdSpot(actualSketch.getColdSpot());

        for (SketchSpot oldSpot : actualSketch.getSpots()) {
            for (SketchSpot newSpot : pair.first.getSpots()) {
                if (newSpot.getKey().equals(oldSpot.getKey())) {
                    newSpot.setText(oldSpot.getText());
                    break;
                }
            }
        }

        viewModel.setSketch(pair.first.copyTo());

        if (undoStack.size() == 0) {
            listener.canUndo(false);
        }
        redoStack.add(pair);
        listener.canRedo(true);
    }
}
