/*
 * Redraws the sketch of the activity held by the listener, then tells the results page adapter
 * that its data changed.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

class AdapterRefreshRunnable implements Runnable {

    final SketchModelChangedListener holder;

    AdapterRefreshRunnable(SketchModelChangedListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.sketchActivity.refreshSketch();
        holder.sketchActivity.resultsPageAdapter.notifyDataSetChanged();
    }
}
