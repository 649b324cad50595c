package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Infers the soft keyboard state from each layout pass and disables undo and redo while the
 * keyboard is up.
 */
class SketchKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SketchActivity activity;
    final View view;

    SketchKeyboardLayoutListener(SketchActivity activity, View view){
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.getWindowVisibleDisplayFrame(activity.visibleFrameRect);
        // The height hidden below the visible frame: a root of 1920 with a visible bottom at 1100
        // gives 820, and above the threshold it counts as keyboard up.
        int heightDifference = view.getRootView().getHeight() - activity.visibleFrameRect.bottom;
        if (heightDifference > activity.keyboardHeightThreshold){

            //  Keyboard up

            if (!activity.keyboardState.isKeyboardUp()){
                // Called only when the state does not already say up, so repeated layouts do not
                // repeat it.
                activity.keyboardState.keyboardUp();
            }

            if (activity.redoMenuItem != null && activity.redoMenuItem.isEnabled()){
                activity.redoMenuItem.setEnabled(false);
            }

            if (activity.undoMenuItem != null && activity.undoMenuItem.isEnabled()){
                activity.undoMenuItem.setEnabled(false);
            }

        } else {

            //  Keyboard down
            if (activity.keyboardState.isKeyboardUp()){
                // Undo history and results are updated only while the state still says up; the
                // results listener below runs on every keyboard-down layout.
                activity.viewModel.updateUndoManager();
                activity.viewModel.refreshResults();
            }
            activity.resultsUpdateListener.onUpdate();

            // A disabled item is re-enabled only if the view model reports something to redo or
            // undo.
            if (activity.redoMenuItem != null && !activity.redoMenuItem.isEnabled()){
                if (activity.viewModel.isRedoAvailable()) {
                    activity.redoMenuItem.setEnabled(true);
                }
            }

            if (activity.undoMenuItem != null && !activity.undoMenuItem.isEnabled()){
                if (activity.viewModel.isUndoAvailable()) {
                    activity.undoMenuItem.setEnabled(true);
                }
            }
        }
    }
}
