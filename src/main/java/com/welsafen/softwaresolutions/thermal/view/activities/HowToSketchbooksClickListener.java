/*
 * On click, selects the sketchbooks section of HowToActivity. It resets and highlights the tabs,
 * returns the pager to its first page and loads the manager's sketchbook items into the adapter.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;

class HowToSketchbooksClickListener implements View.OnClickListener {
    final HowToActivity activity;

    HowToSketchbooksClickListener(HowToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Runs before the highlight because it resets the sketchbooks tab as well. Reversing the
        // order would leave no tab highlighted.
        activity.resetTabStyles();
        activity.sketchbooksContainer.setBackgroundResource(R.drawable.bg_how_to_use_category);
        activity.sketchbooksImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_sketchbooks_red));
        activity.sketchbooksLabel.setTextColor(activity.getResources().getColor(R.color.welsafen_red));
        // Returning to page 0 before loading sketchbook items, and clearing the indicator history
        // afterwards, gives each section its own start.
        activity.pager.setCurrentItem(0);
        activity.adapter.notifyCollectionChanged(activity.manager.getSketchbooksItems());
        activity.indicator.resetIndexHistory();
    }
}
