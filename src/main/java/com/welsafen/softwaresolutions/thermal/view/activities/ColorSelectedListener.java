/*
 * Routes a color chosen in a picker to one of two swatches by comparing the picker id with each
 * swatch's view id.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.customViews.ColorPicker;

class ColorSelectedListener implements ColorPicker.OnColorSelectedListener {

    final PhotoOverlayActivity activity;

    ColorSelectedListener(PhotoOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color, int pickerId) {
        // The drawing swatch's color becomes the view model's line color, and the results swatch's
        // color goes to the selected line; any other picker id is ignored.
        if (pickerId == activity.colorView.getId()) {
            activity.viewModel.setLineColor(color);
            activity.colorView.setColor(color, false);
        } else if (pickerId == activity.colorViewResults.getId()) {
            activity.colorViewResults.setColor(color, false);
            activity.viewModel.changeSelectedLineColor(color);
        }
    }
}
