/*
 * Static helpers that pan and zoom a sketch in place by moving the points of its shape. Zooming
 * scales each point about a pivot, passes the same factor to the MeasurementUnitsManager and
 * multiplies the sketch's ppu by it, so coordinates and scale change together. The two zoom
 * variants differ only in that virtualZoom also scales spot positions.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;

// This class handles zooming in/out operations and defines in how the ppu and unit manager are to respond in each case
public class ZoomManager {
    // Simple panning
    public static void pan(Sketch sketch, float distanceX, float distanceY) {
        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            // Shifts each shape point by the given deltas; spots are left where they are.
            sketch.getShape().getPoints().get(i).updateBy(distanceX, distanceY);
        }
    }

    // Pans the points of the sketch shape
    public static void virtualPan(Sketch sketch, float distanceX, float distanceY) {
        SketchShape vshape = sketch.getShape();
        for (int i = 0; i < vshape.getPoints().size(); i++) {
            vshape.getPoints().get(i).updateBy(distanceX, distanceY);
        }
    }

    // Simple zoom
    public static void zoom(Sketch sketch, float pivotX, float pivotY, float factor, MeasurementUnitsManager measurementUnitsManager) {
        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint sketchPoint = sketch.getShape().getPoints().get(i);
            // Scales each point about the pivot. With pivot (0,0) and factor 2, point (10,5)
            // becomes (20,10), while a point on the pivot stays put.
            sketchPoint.updateTo((sketchPoint.getX() - pivotX) * factor + pivotX,
                    (sketchPoint.getY() - pivotY) * factor + pivotY);
        }
        measurementUnitsManager.zoom(factor);
        // ppu is multiplied by the same factor, so 5 becomes 10 for a zoom of 2.
        sketch.setPpu(sketch.getPpu() * factor);
    }

    // Zooms the points of the sketch shape and its spots around the pivot
    public static void virtualZoom(Sketch sketch, float pivotX, float pivotY, float factor, MeasurementUnitsManager measurementUnitsManager) {

        SketchShape vshape = sketch.getShape();

        for (int i = 0; i < vshape.getPoints().size(); i++) {
            SketchPoint sketchPoint = vshape.getPoints().get(i);
            sketchPoint.updateTo((sketchPoint.getX() - pivotX) * factor + pivotX,
                    (sketchPoint.getY() - pivotY) * factor + pivotY);
        }

        // Spots are optional, so a null list is skipped. Otherwise each spot is scaled with the
        // same pivot formula as the points.
        if (sketch.getSpots() != null) {
            for (int i = 0; i < sketch.getSpots().size(); i++) {
                SketchSpot spot = sketch.getSpots().get(i);
                spot.updateTo((spot.getX() - pivotX) * factor + pivotX,
                        (spot.getY() - pivotY) * factor + pivotY);
            }
        }

        measurementUnitsManager.zoom(factor);
        sketch.setPpu(sketch.getPpu() * factor);
    }
}
