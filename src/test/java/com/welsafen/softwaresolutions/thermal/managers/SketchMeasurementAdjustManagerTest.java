/*
 * Checks the Newton-system fitting of a drawn quadrilateral to its measured walls and diagonal.
 * Walls are measured in metres, SketchMeasurementAdjustManager creates the diagonals, and the
 * fitted sketch is compared at 100 px per metre. A fit that succeeds returns a new sketch; an
 * impossible one returns null and leaves the drawing untouched.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.SketchFixtures;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SketchMeasurementAdjustManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** 100 px per metre. */
    private static MeasurementUnitsManager scale() {
        MeasurementUnitsManager units = new MeasurementUnitsManager();
        units.setPixelsForUnit(100);
        return units;
    }

    private static void measure(Sketch sketch, float... metres) {
        for (int i = 0; i < metres.length; i++) {
            sketch.getShape().getLines().get(i).setMeasurement(metres[i]);
        }
    }

    /**
     * Lengths are compared in pixels, within half a pixel, and the failure message names the wall
     * index.
     */
    private static void assertLengths(Sketch sketch, float... pixels) {
        List<SketchLine> lines = sketch.getShape().getLines();
        for (int i = 0; i < pixels.length; i++) {
            assertEquals("wall " + i, pixels[i], GeometryTools.lineDistance(lines.get(i)), 0.5f);
        }
    }

    @Test
    public void skewedRoomIsFittedToItsWallsAndDiagonal() {
        // A skewed drawing of what the measurements describe as a 3 m × 1 m rectangle.
        Sketch sketch = SketchFixtures.polygon("room", 0, 0, 290, 10, 300, 110, 5, 95);
        measure(sketch, 3, 1, 3, 1);
        sketch.getShape().setDiagonals(SketchMeasurementAdjustManager.createDiagonals(sketch, context));
        // √10 m is the diagonal of a 3 × 1 rectangle (√(9 + 1)), so it agrees with the walls. At
        // 100 px per metre it is about 316.23 px.
        sketch.getShape().getDiagonals().get(0).setMeasurement((float) Math.sqrt(10));

        // The fit gives walls of 300, 100, 300 and 100 px and keeps the diagonal at its measured
        // length.
        Sketch fitted = SketchMeasurementAdjustManager.newtonSystemMethod(sketch, context, -1, true, scale());

        assertNotNull(fitted);
        assertLengths(fitted, 300, 100, 300, 100);
        assertEquals(316.23f, GeometryTools.lineDistance(fitted.getShape().getDiagonals().get(0)), 0.5f);
    }

    @Test
    public void impossibleDiagonalGivesNoSketchAndLeavesTheDrawingAlone() {
        Sketch sketch = SketchFixtures.polygon("room", 0, 0, 290, 10, 300, 110, 5, 95);
        measure(sketch, 3, 1, 3, 1);
        sketch.getShape().setDiagonals(SketchMeasurementAdjustManager.createDiagonals(sketch, context));
        // longer than two walls together
        sketch.getShape().getDiagonals().get(0).setMeasurement(5);

        // A 5 m diagonal is longer than the 3 m and 1 m walls it closes together (4 m), so no fit
        // exists and null is returned. The original points 290 and 110 show that the input sketch
        // was not changed.
        assertNull(SketchMeasurementAdjustManager.newtonSystemMethod(sketch, context, -1, true, scale()));
        assertEquals(290f, sketch.getShape().getPoints().get(1).getX(), 0);
        assertEquals(110f, sketch.getShape().getPoints().get(2).getY(), 0);
    }
}
