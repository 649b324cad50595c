/*
 * Runnable posted by HowToActivity.setupViews. When run, it moves the pager, the adapter's
 * selection callback and the indicator to one stored page position.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

class PageSelector implements Runnable {
    final HowToActivity activity;
    final int position;

    PageSelector(HowToActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.pager.setCurrentItem(position);
        activity.adapter.onPageSelected(position);
        activity.indicator.setCurrentItem(position);
    }
}
