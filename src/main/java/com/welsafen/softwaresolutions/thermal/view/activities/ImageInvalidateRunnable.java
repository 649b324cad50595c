/*
 * Redraws the sketch view and then refreshes the magnifiers, both on the sketch activity held by
 * the listener.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

class ImageInvalidateRunnable implements Runnable {

    final SketchModelChangedListener holder;

    ImageInvalidateRunnable(SketchModelChangedListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.sketchActivity.sketchView.invalidate();
        holder.sketchActivity.updateMagnifiers();
    }
}
