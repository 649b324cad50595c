/*
 * Carries the holder and the wanted state so the undo item can be enabled or disabled later,
 * whenever the Runnable is run.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Applies a fixed enabled state to the undo menu item when run, as a Runnable for deferred
 * execution.
 */
class UndoItemEnableRunnable implements Runnable {
    final SketchModelChangedListener holder;
    final boolean enabled;

    UndoItemEnableRunnable(SketchModelChangedListener holder, boolean enabled) {
        this.holder = holder;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // The item is looked up through holder.sketchActivity at run time, not when the Runnable
        // is built.
        holder.sketchActivity.undoItem.setEnabled(enabled);
    }
}
