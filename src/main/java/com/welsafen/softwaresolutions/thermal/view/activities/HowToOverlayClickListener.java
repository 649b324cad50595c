/*
 * On click, selects the photo overlay section of HowToActivity. It resets and highlights the tabs,
 * returns the pager to its first page and loads the manager's overlay items into the adapter.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;

class HowToOverlayClickListener implements View.OnClickListener {
    final HowToActivity activity;

    HowToOverlayClickListener(HowToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Must precede the highlight below, because it also resets the overlay tab. setupViews
        // reuses this listener and may then jump past page 0.
        activity.resetTabStyles();
        activity.photoOverlayContainer.setBackgroundResource(R.drawable.bg_how_to_use_category);
        activity.photoOverlayImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.camera_mode_pressed));
        activity.photoOverlayLabel.setTextColor(activity.getResources().getColor(R.color.welsafen_red));
        // Page 0 is chosen before the swap to overlay items, and the indicator history is cleared
        // afterwards, so every section starts fresh.
        activity.pager.setCurrentItem(0);
        activity.adapter.notifyCollectionChanged(activity.manager.getOverlayItems());
        activity.indicator.resetIndexHistory();
    }
}
