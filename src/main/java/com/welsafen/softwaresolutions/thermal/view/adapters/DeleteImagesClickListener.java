/*
 * Confirms a delete on a MultiChoiceAdapter by removing the checked sketches and then refreshing
 * that adapter. On click it logs an analytics event with the selected count and deletes each
 * checked row through SketchDAL. It then reloads the adapter's list from the database for its
 * sketch book, finishes the action mode, and redraws the list and the activity's options menu. It
 * reads and writes the adapter's package-visible fields (sketches, context, sketchBook, listener,
 * doneButtonPressed) directly, so it shares that state with the adapter.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ActionMode;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;

import java.sql.SQLException;
import java.util.LinkedHashMap;

class DeleteImagesClickListener implements DialogInterface.OnClickListener {
    final ActionMode actionMode;
    final MultiChoiceAdapter adapter;

    DeleteImagesClickListener(MultiChoiceAdapter multiChoiceAdapter, ActionMode actionMode) {
        this.adapter = multiChoiceAdapter;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LinkedHashMap<String, String> customVariable = new LinkedHashMap<>();
        customVariable.put("Images", String.valueOf(adapter.getSelectedSketches().size()));
        adapter.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Delete Images"),
                new AnalyticsAction("Project", null, "Delete-Tap"),
                new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), customVariable), true);

        // Each index is checked against the adapter's list before that list is cleared. A failed
        // delete is only printed, so the loop goes on with the remaining rows.
        for (int i = 0; i < adapter.sketches.size(); i++) {
            if (adapter.isChecked(i)) {
                try {
                    SketchDAL.getInstance(adapter.context).delete(adapter.sketches.get(i));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is rebuilt from the database rather than by removing items, so it matches what
        // was actually deleted, including any row whose delete threw.
        adapter.sketches.clear();
        adapter.sketches.addAll(SketchDAL.getInstance(adapter.context).getBySketchBookId(adapter.sketchBook.getId()));
        actionMode.finish();
        // Reset along with finishing the action mode, so the adapter leaves its selection state
        // before it redraws.
        adapter.doneButtonPressed = false;
        adapter.notifyDataSetChanged();
        ((Activity) adapter.context).invalidateOptionsMenu();

        // The listener is optional; without it only the list and menu are refreshed.
        if (adapter.listener != null) {
            adapter.listener.onSketchDeleted();
        }
    }
}
