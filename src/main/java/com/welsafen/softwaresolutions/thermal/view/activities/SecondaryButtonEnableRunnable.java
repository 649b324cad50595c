package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Applies a fixed enabled state to the secondary button when run, as a Runnable for deferred
 * execution.
 */
class SecondaryButtonEnableRunnable implements Runnable {
    final SketchModelChangedListener holder;
    final boolean enabled;

    SecondaryButtonEnableRunnable(SketchModelChangedListener holder, boolean enabled) {
        this.holder = holder;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        holder.sketchActivity.redoItem.setEnabled(enabled);
    }
}
