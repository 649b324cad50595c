/*
 * Subclass of the orthogonal sketch editing manager that overrides only dragLine and inherits
 * everything else. The drag translates the line, then measures the lines that share its start and
 * end points against the minimum length resource, and reverts the translation if either is too
 * short.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;

/**
 * Any-angle sketch editing. Lines, points and merges are kept as in the orthogonal mode; a dragged
 * line moves freely with the drag instead of only across its own direction, and its neighbours
 * turn to follow its endpoints.
 */
public class AnyAngleComponentsOperationsManager extends OrtoSketchComponentsOperationsManager {
    /**
     * Kept so that the minimum length dimension can be read at each drag.
     */
    private Context context;

    public AnyAngleComponentsOperationsManager(Context context, InteractionManager interactionManager) {
        super(context, interactionManager);
        this.context = context;
    }

    /**
     * Moves both endpoints by (dx, dy). Unless the move is a correction, a move that leaves the
     * line or a neighbour shorter than the minimum line length is undone, and false tells the
     * caller the requested drag was not applied.
     */
    @Override
    public boolean dragLine(SketchLine draggedLine, float dx, float dy, boolean isPointConnectedToIncorrectlyDraggedLine, boolean isDragButtonPressed) {
        // Both endpoints move by the same offset, so the dragged line keeps its length and angle;
        // only the lines connected at its ends change.
        draggedLine.getStartPoint().updateBy(dx, dy);
        draggedLine.getEndPoint().updateBy(dx, dy);

        // Correction moves skip the length check, so they are never undone.
        if (isPointConnectedToIncorrectlyDraggedLine) {
            return true;
        }

        // Read at each drag; getDimensionPixelOffset truncates the dimension to whole pixels.
        float minLineLength = context.getResources().getDimensionPixelOffset(R.dimen.line_minimum_lenght);
        // getOtherLine returns the line at that point other than the dragged one; null at a free
        // end skips that end's check.
        SketchLine startPointConnectedLine = draggedLine.getStartPoint().getOtherLine(draggedLine);
        SketchLine endPointConnectedLine = draggedLine.getEndPoint().getOtherLine(draggedLine);
        // A translation never changes the dragged line's own length, so only the neighbours are
        // measured.
        boolean tooShort = (startPointConnectedLine != null && GeometryTools.lineDistance(startPointConnectedLine) < minLineLength)
                || (endPointConnectedLine != null && GeometryTools.lineDistance(endPointConnectedLine) < minLineLength);

        if (tooShort) {
            // Moves both points back by the same offset; a drag of (10, -4) is undone by (-10, 4).
            draggedLine.getStartPoint().updateBy(-dx, -dy);
            draggedLine.getEndPoint().updateBy(-dx, -dy);
            return false;
        }
        return true;
    }
}
