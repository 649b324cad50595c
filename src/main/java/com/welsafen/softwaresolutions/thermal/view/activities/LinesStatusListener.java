/*
 * Listener the results page adapter calls to report whether the sketch has lines, switching the
 * sketch activity between its results pager and a status text.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

import com.welsafen.softwaresolutions.thermal.view.adapters.ResultsPageAdapter;

class LinesStatusListener implements ResultsPageAdapter.SketchLinesStatusListener {
    final SketchActivity activity;

    LinesStatusListener(SketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinesInList(boolean areLinesIn) {
        if (areLinesIn && !activity.pager.isShown()) {
            activity.pager.setVisibility(View.VISIBLE);
            activity.statusText.setVisibility(View.INVISIBLE);
        }
        // With no lines, the pager is swapped for the status text if the pager is showing or
        // keyboard input is still ongoing. When neither holds, visibility is left as it is.
        if (!areLinesIn && (activity.pager.isShown() || activity.keyboardView.isInputOngoing())) {
            activity.pager.setVisibility(View.INVISIBLE);
            activity.statusText.setVisibility(View.VISIBLE);

        }
    }
}
