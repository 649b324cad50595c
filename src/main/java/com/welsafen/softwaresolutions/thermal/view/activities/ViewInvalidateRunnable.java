/*
 * Redraws the sketch view of the listener's sketch activity; unlike ImageInvalidateRunnable, it
 * does not refresh the magnifiers.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

class ViewInvalidateRunnable implements Runnable {

    final SketchModelChangedListener holder;

    ViewInvalidateRunnable(SketchModelChangedListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.sketchActivity.sketchView.invalidate();
    }
}
