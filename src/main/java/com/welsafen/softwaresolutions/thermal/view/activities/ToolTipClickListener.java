/*
 * Removes the activity's current tooltip when a tooltip is clicked; it acts on the activity field,
 * not on the clicked view passed in.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.nhaarman.supertooltips.ToolTipView;

class ToolTipClickListener implements ToolTipView.OnToolTipViewClickedListener {

    final PhotoOverlayActivity activity;

    ToolTipClickListener(PhotoOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {
        activity.toolTipView.remove();
    }
}
