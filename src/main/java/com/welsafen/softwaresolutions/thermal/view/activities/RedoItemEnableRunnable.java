package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Applies a fixed enabled state to the redo menu item when run, as a Runnable for deferred
 * execution.
 */
class RedoItemEnableRunnable implements Runnable {
    final SketchModelChangedListener holder;
    final boolean enabled;

    RedoItemEnableRunnable(SketchModelChangedListener holder, boolean enabled) {
        this.holder = holder;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        holder.sketchActivity.redoItem.setEnabled(enabled);
    }
}
