/*
 * On click, selects the drawing-mode section of HowToActivity. It resets and highlights the tabs,
 * returns the pager to its first page and loads the manager's drawing items into the adapter.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;

class HowToDrawingClickListener implements View.OnClickListener {
    final HowToActivity activity;

    HowToDrawingClickListener(HowToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Must come first: it resets the drawing tab too, so highlighting before this call would
        // be undone.
        activity.resetTabStyles();
        activity.drawingModeContainer.setBackgroundResource(R.drawable.bg_how_to_use_category);
        activity.drawingModeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.drawing_mode_enabled));
        activity.drawingModeLabel.setTextColor(activity.getResources().getColor(R.color.welsafen_red));
        // Page 0 is selected before the items are swapped, so the section always opens on its
        // first page. The indicator's index history is then cleared for the new list.
        activity.pager.setCurrentItem(0);
        activity.adapter.notifyCollectionChanged(activity.manager.getDrawingItems());
        activity.indicator.resetIndexHistory();
    }
}
