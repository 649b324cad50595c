package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

import com.welsafen.softwaresolutions.thermal.view.adapters.ResultsPageAdapter;

class LinesStatusListener implements ResultsPageAdapter.SketchLinesStatusListener {
    final SketchActivity activity;

    LinesStatusListener(SketchActivity activity) {
        this.activity = activity;
    }

    /**
     * Swaps between the lines list and the empty placeholder. The hide branch also runs while
     * keyboard input is ongoing, even when the list is not shown.
     */
    @Override
    public void onLinesInList(boolean areLinesIn) {
        if (areLinesIn && !activity.linesLayout.isShown()) {
            activity.linesLayout.setVisibility(View.VISIBLE);
            activity.emptyLinesView.setVisibility(View.INVISIBLE);
        }
        if (!areLinesIn && (activity.linesLayout.isShown() || activity.measurementKeyboard.isInputOngoing())) {
            activity.linesLayout.setVisibility(View.INVISIBLE);
            activity.emptyLinesView.setVisibility(View.VISIBLE);

        }
    }
}
