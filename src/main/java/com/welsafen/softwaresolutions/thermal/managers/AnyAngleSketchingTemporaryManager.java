package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.TemporaryShape;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

/**
 * Builds the live preview of the next segment at any angle: a single straight segment from the
 * start point to the touch, with no corner point, whose end snaps onto an open point of the shape.
 */
public class AnyAngleSketchingTemporaryManager implements ISketchingTemporaryManager {
    Context context;
    /**
     * Set by cancel. Blocks updates until canSave resets it.
     */
    boolean cancelled = false;
    private SketchViewModel sketchViewModel;
    private TemporaryShape temporaryShape = new TemporaryShape();
    private SketchPoint intersectionPoint;
    private InteractionManager interactionManager;

    public AnyAngleSketchingTemporaryManager(Context context, SketchViewModel sketchViewModel, InteractionManager interactionManager) {
        this.context = context;
        this.sketchViewModel = sketchViewModel;
        this.interactionManager = interactionManager;
    }

    @Override
    public boolean canSave() {
        // The preview is deactivated even when nothing is created.
        temporaryShape.setActive(false);
        boolean created = false;
        SketchPoint mStartPoint = temporaryShape.getStartPoint();
        SketchPoint mEndPoint = temporaryShape.getEndPoint();
        if (!cancelled) {
            // Segments no longer than half the minimum area size are discarded.
            if (GeometryTools.distanceBetweenTwoPoints(mStartPoint, mEndPoint.getX(), mEndPoint.getY()) > (context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2f)) {
                created = true;
                // The segment ends on the open point itself, which joins it to the shape.
                if (intersectionPoint != null) {
                    temporaryShape.setEndPoint(intersectionPoint);
                    intersectionPoint = null;
                }
                temporaryShape.createOneLine();
            }
        }
        // Cleared on every save attempt, so the next gesture starts uncancelled.
        cancelled = false;

        return created;
    }

    @Override
    public void cancel() {
        SketchPoint startPoint = null;
        if (temporaryShape.isActive()) {
            cancelled = true;
            temporaryShape.setActive(false);
            // Only a start point with no lines is handed back for removal.
            if (temporaryShape.getStartPoint().getConnectedLines().size() == 0) {
                startPoint = temporaryShape.getStartPoint();
            }
            disable();
        }
        sketchViewModel.onTemporaryShapeCancelled(startPoint);
    }

    @Override
    public SketchPoint createTemporaryShape(float x, float y) {
        SketchPoint touchPoint = new SketchPoint(x, y);
        temporaryShape.createNewPoints(touchPoint);
        return touchPoint;
    }

    @Override
    public void createTemporaryShape(SketchPoint touchPoint) {
        temporaryShape.createNewPoints(touchPoint);
    }

    @Override
    public void disable() {
        temporaryShape.disable();
    }

    @Override
    public SketchPoint getIntersectionPoint() {
        return intersectionPoint;
    }

    @Override
    public TemporaryShape getTemporaryShape() {
        return temporaryShape;
    }

    @Override
    public SketchPoint getTemporaryStartPoint() {
        return temporaryShape.getStartPoint();
    }

    @Override
    public void isOpenPointLineAndOpenDraggedLineGradientTheSame(SketchLine draggedLine) {
        if (intersectionPoint != null) {
            SketchLine attachedToOpenSpotLine = intersectionPoint.getFirstLine();
            SketchPoint attachedToOpenSpotOtherPoint = attachedToOpenSpotLine.getOtherPoint(intersectionPoint);
            double openPointLineAngle = GeometryTools.getAngle(attachedToOpenSpotOtherPoint, intersectionPoint);

            SketchPoint draggingLineOtherPoint = draggedLine.getOtherPoint(draggedLine.getOpenPoint());
            double draggedLineAngle = GeometryTools.getAngle(draggingLineOtherPoint, draggedLine.getOpenPoint());

            // Equal angles mean the dragged line would continue the open point's line, so no snap
            // is kept.
            if (openPointLineAngle == draggedLineAngle) {
                intersectionPoint = null;
            }
        }
    }

    @Override
    public void setIntersectionPoint(SketchPoint intersectionPoint) {
        this.intersectionPoint = intersectionPoint;
    }

    @Override
    public void updateProjection(float x, float y) {
        // Ignored after cancel until canSave clears the flag.
        if (!cancelled) {
            temporaryShape.setActive(true);
            SketchPoint edit = temporaryShape.getStartPoint();
            // The end follows the touch exactly; there is no axis snapping.
            temporaryShape.getEndPoint().updateTo(x, y);
            intersectionPoint = interactionManager.checkIfLocationIsOpenPoint(edit, x, y);
        }
    }
}
