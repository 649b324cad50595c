/*
 * Contract for the shape being drawn: creating it from coordinates (which returns a SketchPoint)
 * or from an existing point, updating its projection, checking whether it can be saved, disabling
 * or cancelling it, and getting or setting an intersection point.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.TemporaryShape;

public interface ISketchingTemporaryManager {

    TemporaryShape getTemporaryShape();

    SketchPoint getTemporaryStartPoint();

    SketchPoint createTemporaryShape(float x, float y);

    void createTemporaryShape(SketchPoint sketchPoint);

    void updateProjection(float x, float y);

    boolean canSave();

    void disable();

    void cancel();

    void setIntersectionPoint(SketchPoint sketchPoint);

    SketchPoint getIntersectionPoint();

    void isOpenPointLineAndOpenDraggedLineGradientTheSame(SketchLine draggedLine);
}
