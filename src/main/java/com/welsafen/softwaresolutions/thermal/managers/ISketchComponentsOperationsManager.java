/*
 * Contract for editing sketch geometry: adding and removing lines and points on a Sketch, swapping
 * one point of a line for another with a remeasure flag, and dragging a line by an offset, which
 * returns a boolean.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;

public interface ISketchComponentsOperationsManager {
    void addLine(Sketch sketch, SketchLine sketchLine);

    void removeLine(Sketch sketch, SketchLine sketchLine);

    void addPoint(Sketch sketch, SketchPoint sketchPoint);

    void removePoint(Sketch sketch, SketchPoint sketchPoint);

    void changePoint(SketchLine line, SketchPoint removePoint, SketchPoint addPoint, boolean remeasure);

    boolean dragLine(SketchLine draggedLine, float dx, float dy, boolean isPointConnectedToIncorrectlyDraggedLine, boolean isDragButtonPressed);
}
