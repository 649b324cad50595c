/*
 * Detects the soft keyboard from window geometry on every layout pass and switches the sketch
 * screen between text-entry and editing modes. Keyboard up marks the input controller and disables
 * undo and redo. Keyboard down commits pending input to the undo history, refreshes results,
 * notifies the model listener and re-enables undo and redo where the view model has steps.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

class SketchKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SketchActivity activity;
    final View view;

    SketchKeyboardLayoutListener(SketchActivity activity, View view){
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Reuses the activity's shared visibleRect, overwriting it with the currently visible part
        // of the window.
        view.getWindowVisibleDisplayFrame(activity.visibleRect);
        // The keyboard is taken as shown when the hidden strip exceeds keyboardDelta; for example
        // a 1920 px root with visible bottom 1200 gives 720.
        int heightDifference = view.getRootView().getHeight() - activity.visibleRect.bottom;
        if (heightDifference > activity.keyboardDelta){

            //  Keyboard up

            if (!activity.inputTextController.isKeyboardUp()){
                activity.inputTextController.keyboardUp();
            }

            // Either menu item may be null, in which case it is skipped; undo and redo stay off
            // while text is being typed.
            if (activity.redoItem != null && activity.redoItem.isEnabled()){
                activity.redoItem.setEnabled(false);
            }

            if (activity.undoItem != null && activity.undoItem.isEnabled()){
                activity.undoItem.setEnabled(false);
            }

        } else {

            //  Keyboard down
            if (activity.inputTextController.isKeyboardUp()){
                activity.sketchViewModel.updateUndoManager();
                activity.sketchViewModel.refreshResults();
            }
            activity.modelChangedListener.onUpdate();

            // A disabled item is re-enabled only when the view model reports a step to redo, so it
            // otherwise stays disabled.
            if (activity.redoItem != null && !activity.redoItem.isEnabled()){
                if (activity.sketchViewModel.isRedoAvailable()) {
                    activity.redoItem.setEnabled(true);
                }
            }

            // Same rule for undo: it is enabled again only when isUndoAvailable returns true.
            if (activity.undoItem != null && !activity.undoItem.isEnabled()){
                if (activity.sketchViewModel.isUndoAvailable()) {
                    activity.undoItem.setEnabled(true);
                }
            }
        }
    }
}
