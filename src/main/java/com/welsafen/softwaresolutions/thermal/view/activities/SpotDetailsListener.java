/*
 * Handles the spot details view closing: delete removes the selected spot and then clears the
 * selection, dismiss only clears it, and both redraw the imagery view through the holder's
 * activity.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.view.customViews.ThermalSpotDetailsView;

class SpotDetailsListener
    implements ThermalSpotDetailsView.Listener
{

    private final ThermalImageryStatusListener holder;

    SpotDetailsListener(ThermalImageryStatusListener holder) {
        this.holder = holder;
    }

    @Override
    public void onDelete(SketchSpot sketchSpot) {
        // Deletes before clearing because the delete acts on the current selection.
        holder.activity.viewModel.deleteSelectedSpot();
        holder.activity.viewModel.clearSelected();
        holder.activity.thermalImageryView.invalidate();
    }

    @Override
    public void onDismissed(SketchSpot sketchSpot) {
        holder.activity.viewModel.clearSelected();
        holder.activity.thermalImageryView.invalidate();
    }

}
