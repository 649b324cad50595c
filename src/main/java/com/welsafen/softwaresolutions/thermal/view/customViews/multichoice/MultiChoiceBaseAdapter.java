/*
 * Keeps the checked positions in one set, restored from the bundle, and routes every change
 * through setItemChecked, which opens the mode, updates the set and calls
 * onItemSelectedStateChanged; that retitles the mode and calls notifyDataSetChanged, so getView
 * pushes each position's state into its views. setAdapterView has to come first, since it wires
 * the grid's tap and long-press listeners and gives startActionMode and the title their grid.
 * However the mode closes, the whole set is cleared.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.multichoice;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.GridView;

import com.welsafen.softwaresolutions.thermal.utils.StringUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * BaseAdapter for a GridView whose items can be checked while an ActionMode (this adapter is its
 * callback) is open. A tap while the selection mode is open or items are checked toggles the item;
 * otherwise it goes to the listener given to setOnItemClickListener. Item views that are (or hold)
 * a Checkable show the checked state.
 */
public abstract class MultiChoiceBaseAdapter extends BaseAdapter implements ActionMode.Callback {

    private static final String BUNDLE_KEY = "multichoice_checked_positions";

    /**
     * A LinkedHashSet ignores duplicates and keeps checking order, and its add and remove report
     * whether anything changed.
     */
    private final Set<Integer> checkedPositions = new LinkedHashSet<>();
    private GridView adapterView;
    private AdapterView.OnItemClickListener itemClickListener;
    private ActionMode actionMode;

    /**
     * @param savedInstanceState a bundle holding a previous selection, or null
     */
    public MultiChoiceBaseAdapter(Bundle savedInstanceState) {
        // A null bundle or a missing array starts with nothing checked.
        if (savedInstanceState != null) {
            int[] positions = savedInstanceState.getIntArray(BUNDLE_KEY);
            if (positions != null) {
                for (int position : positions) {
                    checkedPositions.add(position);
                }
            }
        }
    }

    public void setAdapterView(GridView adapterView) {
        this.adapterView = adapterView;
        adapterView.setAdapter(this);
        adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The set is tested as well as the mode because restored checks can exist before
                // any mode is open; a tap then toggles the item, and checking one opens the mode.
                if (actionMode != null || !checkedPositions.isEmpty()) {
                    setItemChecked(position, !isChecked(position));
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // A long press checks the item, which opens the selection mode.
        adapterView.setOnItemLongClickListener((parent, view, position, id) -> {
            setItemChecked(position, true);
            // True consumes the long press, so no tap is reported for it.
            return true;
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    /** Opens the selection mode on the grid, unless it is already open. */
    public void startActionMode() {
        // Before setAdapterView there is no grid, so checks only change the set.
        if (actionMode == null && adapterView != null) {
            actionMode = adapterView.startActionMode(this);
        }
    }

    public void setActionModeTitle(String title) {
        if (actionMode != null) {
            actionMode.setTitle(title);
        }
    }

    public boolean isChecked(int position) {
        return checkedPositions.contains(position);
    }

    /**
     * Checking an item opens the selection mode if needed; the change is then reported, and an
     * untick that leaves nothing checked closes the mode.
     */
    public void setItemChecked(int position, boolean checked) {
        // The mode opens before the item counts as checked: while it opens, getActionMode() is
        // still null, so the menu is prepared for the new count afterwards.
        if (checked) {
            startActionMode();
        }
        // Checking a checked item or unchecking an unchecked one leaves the set as it was and
        // returns with no redraw.
        boolean changed = checked ? checkedPositions.add(position) : checkedPositions.remove(position);
        if (!changed) {
            return;
        }
        onItemSelectedStateChanged();
        // Unticking the last item closes the selection mode where taps have a listener to go back
        // to; the import grid, which has none, keeps its mode open for ticking.
        if (checkedPositions.isEmpty() && actionMode != null && itemClickListener != null) {
            actionMode.finish();
        }
    }

    public int getCheckedItemCount() {
        return checkedPositions.size();
    }

    /** Called after every check change; shows the count in the mode's title, redraws the items. */
    public void onItemSelectedStateChanged() {
        if (actionMode != null) {
            // adapterView is set whenever a mode is open, since only startActionMode opens one and
            // it needs the grid.
            actionMode.setTitle(StringUtils.generateNumberOfSelectedImages(adapterView.getContext(), getCheckedItemCount()));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The system calls this however the mode closes, so back, done or finish all drop the
        // selection.
        actionMode = null;
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // getView is final so every item, whatever getViewImpl builds, gets its checked state set,
        // including recycled views that carry an old state.
        View view = getViewImpl(position, convertView, parent);
        boolean checked = isChecked(position);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Only direct children are scanned; a Checkable nested deeper keeps its old state.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof Checkable) {
                    ((Checkable) group.getChildAt(i)).setChecked(checked);
                }
            }
        }
        return view;
    }

    protected abstract View getViewImpl(int position, View convertView, ViewGroup parent);
}
