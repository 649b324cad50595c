/*
 * Checks that MultiChoiceAdapter, bound to a bare GridView, switches taps from opening items to
 * checking them while its action mode is active. The test records every plain item click and every
 * selection the listener reports, then taps items in and out of selection. It checks the count of
 * checked items, the plural menu and the clearing of the selection when the action mode ends.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.widget.GridView;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.SketchFixtures;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The sketchbook grid checks items while selecting and reports what is checked. */
@RunWith(RobolectricTestRunner.class)
public class MultiChoiceAdapterTest {

    @Test
    public void gridChecksTwoItemsAndReportsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        activity.setContentView(grid);
        List<Sketch> sketches = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three fixture sketches, each one small polygon, only to give the grid three distinct
            // items.
            sketches.add(SketchFixtures.polygon("Sketch " + i, 0, 0, 1, 0, 1, 1));
        }
        SketchBook sketchBook = new SketchBook();
        sketchBook.setTitle("Project");
        // Every reported list is kept; the last one is the current selection.
        final List<List<Sketch>> reported = new ArrayList<>();
        final List<Integer> opened = new ArrayList<>();
        MultiChoiceAdapter adapter = new MultiChoiceAdapter(activity, sketchBook, sketches, new MultiChoiceAdapter.OnMultiChoiceListener() {
            @Override public void onSelectedSketches(List<Sketch> selected) { reported.add(selected); }
            @Override public void updateTextColor(boolean setGray) { }
            @Override public void onSketchDeleted() { }
        }, null, null);
        // Attached before any click, so the grid's item clicks reach the adapter's own handling.
        adapter.setAdapterView(grid);
        adapter.setOnItemClickListener((parent, view, position, id) -> opened.add(position));

        // Outside selection a tap opens the item.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, opened.size());

        adapter.startActionMode();
        assertNotNull(adapter.getActionMode());
        // In selection mode these taps check items, which is why opened stays at 1 below.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);

        assertEquals(1, opened.size());
        assertEquals(2, adapter.getCheckedItemCount());
        List<Sketch> last = reported.get(reported.size() - 1);
        assertEquals(2, last.size());
        assertTrue(last.contains(sketches.get(0)) && last.contains(sketches.get(2)));
        // Two checked items get the plural menu, which has no edit entry.
        adapter.onPrepareActionMode(adapter.getActionMode(), adapter.getActionMode().getMenu());
        Menu menu = adapter.getActionMode().getMenu();
        assertNotNull(menu.findItem(R.id.ic_action_move));
        assertNull(menu.findItem(R.id.ic_action_edit));

        // A second tap unchecks; ending the selection clears it.
        grid.performItemClick(null, 2, 2);
        assertEquals(1, adapter.getCheckedItemCount());
        // Finishing the action mode nulls the adapter's reference to it and clears every check.
        adapter.getActionMode().finish();
        assertNull(adapter.getActionMode());
        assertEquals(0, adapter.getCheckedItemCount());
    }
}
