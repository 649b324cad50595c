/*
 * Turns a drag into one straight segment at any angle. updateProjection moves the preview's end
 * point to each touch and records the open point found there; canSave then commits the segment
 * through createOneLine when it is long enough, ending it on the recorded open point if there is
 * one. Both methods share the preview, the intersection point and the cancelled flag with the
 * orthogonal parent, so the last updateProjection of a gesture must come before its canSave.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.TemporaryShape;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

/**
 * Builds the live preview of the next segment at any angle: a single straight segment from the
 * start point to the touch, with no corner point, whose end snaps onto an open point of the shape.
 * Everything else (cancel, the open-point checks) is the orthogonal manager's.
 */
public class AnyAngleSketchingTemporaryManager extends OrtoSketchingTemporaryManager {
    /**
     * Kept here as well as passed to the parent, because updateProjection asks it for the open
     * point at each touch.
     */
    private final InteractionManager interactionManager;

    public AnyAngleSketchingTemporaryManager(Context context, SketchViewModel sketchViewModel, InteractionManager interactionManager) {
        super(context, sketchViewModel, interactionManager);
        this.interactionManager = interactionManager;
    }

    @Override
    public boolean canSave() {
        TemporaryShape temporaryShape = getTemporaryShape();
        // The preview is deactivated even when nothing is created.
        temporaryShape.setActive(false);
        boolean created = false;
        SketchPoint startPoint = temporaryShape.getStartPoint();
        SketchPoint endPoint = temporaryShape.getEndPoint();
        // A cancelled gesture saves nothing, whatever its length.
        if (!cancelled) {
            // Segments no longer than half the minimum area size are discarded.
            if (GeometryTools.distanceBetweenTwoPoints(startPoint, endPoint.getX(), endPoint.getY()) > (context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2f)) {
                // With a minimum area size of 40 px the threshold is 20 px, so a 15 px drag
                // creates nothing and a 25 px drag creates a segment.
                created = true;
                // The segment ends on the open point itself, which joins it to the shape.
                if (getIntersectionPoint() != null) {
                    temporaryShape.setEndPoint(getIntersectionPoint());
                    setIntersectionPoint(null);
                }
                temporaryShape.createOneLine();
            }
        }
        // Cleared on every save attempt, so the next gesture starts uncancelled.
        cancelled = false;

        return created;
    }

    @Override
    public void updateProjection(float x, float y) {
        // Ignored after cancel until canSave clears the flag.
        if (!cancelled) {
            TemporaryShape temporaryShape = getTemporaryShape();
            temporaryShape.setActive(true);
            SketchPoint startPoint = temporaryShape.getStartPoint();
            // The end follows the touch exactly; there is no axis snapping.
            temporaryShape.getEndPoint().updateTo(x, y);
            // Recomputed on every move and replacing the previous value, so canSave only snaps to
            // the open point found at the last touch.
            setIntersectionPoint(interactionManager.checkIfLocationIsOpenPoint(startPoint, x, y));
        }
    }
}
