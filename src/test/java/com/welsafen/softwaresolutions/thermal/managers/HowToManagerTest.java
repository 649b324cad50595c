/*
 * Checks that HowToManager builds its how-to pages from the app assets and picks unit-specific
 * text from the measurement unit in shared preferences. managerFor stores the unit first and then
 * builds a manager over the same preferences. The tests then compare the drawing, overlay and
 * sketch-book lists.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.view.activities.HowToActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HowToManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The preferences are shared across SharedPrefsManager instances, so each call changes the
     * unit that every manager reads next.
     */
    private HowToManager managerFor(MeasurementUnitsManager.Unit unit) {
        SharedPrefsManager prefs = new SharedPrefsManager(context);
        prefs.setMeasurementUnit(unit);
        return new HowToManager(context, new MeasurementUnitsManager(), prefs);
    }

    @Test
    public void readsEveryHowToPageFromTheAssets() {
        HowToManager manager = managerFor(MeasurementUnitsManager.Unit.feet);

        // A raw List array is used to loop over the three page lists at once.
        for (List<HowToManager.HowToItem> items : new List[]{manager.getDrawingItems(), manager.getOverlayItems(), manager.getSketchbooksItems()}) {
            assertFalse(items.isEmpty());
            for (HowToManager.HowToItem item : items) {
                assertFalse(item.getTitle().isEmpty());
                for (String drawable : item.getDrawables()) {
                    // getIdentifier returns 0 for a name that does not exist, so each asset's
                    // drawable name must match a real drawable resource.
                    assertNotEquals(drawable, 0, context.getResources().getIdentifier(drawable, "drawable", context.getPackageName()));
                }
            }
        }
        assertTrue(manager.getDrawingItems().get(0).isDrawing());
    }

    @Test
    public void metersTakeTheMetricPagesAndTheListIsKept() {
        HowToManager metric = managerFor(MeasurementUnitsManager.Unit.meters);
        // The overlay list is read before the next managerFor switches the stored unit to inches,
        // so it is built with metres.
        List<HowToManager.HowToItem> overlay = metric.getOverlayItems();
        HowToManager imperial = managerFor(MeasurementUnitsManager.Unit.inches);

        assertTrue(overlay.get(1).getDescription().contains("meters"));
        assertEquals("Virtual measurement tape", overlay.get(HowToActivity.POSITION_OF_ITEM_VIRTUAL_TAPE).getTitle());
        assertTrue(imperial.getOverlayItems().get(1).getDescription().contains("feet"));
        // Reading the list again after the unit changed returns the same object, so a manager
        // keeps its first list and does not rebuild it.
        assertSame(overlay, metric.getOverlayItems());
        assertEquals(overlay.size(), imperial.getOverlayItems().size());
    }
}
