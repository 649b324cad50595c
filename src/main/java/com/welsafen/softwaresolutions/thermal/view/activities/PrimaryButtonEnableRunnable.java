package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Applies a fixed enabled state to the primary button when run, as a Runnable for deferred
 * execution.
 */
class PrimaryButtonEnableRunnable implements Runnable {
    final SketchModelChangedListener holder;
    final boolean enabled;

    PrimaryButtonEnableRunnable(SketchModelChangedListener holder, boolean enabled) {
        this.holder = holder;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        holder.sketchActivity.undoItem.setEnabled(enabled);
    }
}
