/*
 * Applies zoom and pan directly to a sketch's coordinates through static methods, moving shape
 * points, note spots and, when present, the dimension plan's four corners. Zoom scales every
 * coordinate about the focus point, and pan shifts every coordinate by the same offset.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

public class PhotoOverlayZoomManager {
    /**
     * Each coordinate maps to (old - focus) * scaleDifference + focus. With focus 100, a point at
     * 150 and a scale of 2, it moves to 200, while a point at the focus stays put.
     */
    public static void virtualZoom(Sketch sketch, float focusX, float focusY, float scaleDifference, MeasurementUnitsManager measurementUnitsManager) {
        SketchShape s = sketch.getShape();
        for (int i = 0; i < s.getPoints().size(); i++) {
            SketchPoint point = s.getPoints().get(i);
            float pointX = (point.getX() - focusX) * scaleDifference + focusX;
            float pointY = (point.getY() - focusY) * scaleDifference + focusY;
            point.updateTo(pointX, pointY);
        }
        for (int i = 0; i < sketch.getSpots().size(); i++) {
            SketchSpot sketchSpot = sketch.getSpots().get(i);
            float pointX = (sketchSpot.getX() - focusX) * scaleDifference + focusX;
            float pointY = (sketchSpot.getY() - focusY) * scaleDifference + focusY;
            sketchSpot.updateTo(pointX, pointY);
        }
        // Only the top-left and bottom-right corners are scaled. The other two corners are rebuilt
        // from their x and y values, so the plan remains an axis-aligned rectangle.
        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            float pointXLT = (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX() - focusX) * scaleDifference + focusX;
            float pointYLT = (sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY() - focusY) * scaleDifference + focusY;
            float pointXBR = (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX() - focusX) * scaleDifference + focusX;
            float pointYBR = (sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY() - focusY) * scaleDifference + focusY;
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateTo(pointXLT, pointYLT);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateTo(pointXLT, pointYBR);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateTo(pointXBR, pointYBR);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateTo(pointXBR, pointYLT);
        }
        // The measurement manager receives the same scale factor, so measurements stay in step
        // with the scaled coordinates.
        measurementUnitsManager.zoom(scaleDifference);
    }

    /**
     * Pan moves everything by the same offset, so the measurement manager is not told anything
     * here.
     */
    public static void virtualPan(Sketch sketch, float distanceX, float distanceY) {
        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateBy(distanceX, distanceY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateBy(distanceX, distanceY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateBy(distanceX, distanceY);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateBy(distanceX, distanceY);
        }
        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint point = sketch.getShape().getPoints().get(i);
            point.updateBy(distanceX, distanceY);
        }
        for (int i = 0; i < sketch.getSpots().size(); i++) {
            SketchSpot sketchSpot = sketch.getSpots().get(i);
            sketchSpot.updateBy(distanceX, distanceY);
        }
    }
}
