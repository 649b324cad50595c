/*
 * Builds closed polygon sketches for tests, in the way the sketching managers link them. Flat x,y
 * pairs become shape points, consecutive points are joined by lines, and each line is registered
 * on both of its end points. The shape is then marked closed. Title, empty description, metre unit
 * and creation time are filled in so the sketch can also be saved to the database.
 */
package com.welsafen.softwaresolutions.thermal;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;

/** Closed polygon sketches joined as the sketching managers join them. */
public final class SketchFixtures {
    private SketchFixtures() {
    }

    /** Corners in order, each line from one corner to the next, the last back to the first. */
    public static Sketch polygon(String title, float... xy) {
        Sketch sketch = new Sketch();
        sketch.setTitle(title);
        sketch.setDescription("");
        sketch.setMeasurementUnit("m");
        sketch.setCreatedDate(System.currentTimeMillis());
        SketchShape shape = sketch.getShape();
        // Coordinates are read in pairs. An odd number of values throws
        // ArrayIndexOutOfBoundsException on xy[i + 1].
        for (int i = 0; i < xy.length; i += 2) {
            SketchPoint point = new SketchPoint(xy[i], xy[i + 1]);
            point.setPointInShape();
            shape.getPoints().add(point);
        }
        int n = shape.getPoints().size();
        for (int i = 0; i < n; i++) {
            // The modulo closes the ring. With 4 corners the lines are 0→1, 1→2, 2→3 and 3→0, so
            // every point ends up with exactly two connected lines. With no coordinates, n is 0
            // and no lines are made.
            SketchLine line = new SketchLine(shape.getPoints().get(i), shape.getPoints().get((i + 1) % n));
            line.getStartPoint().getConnectedLines().add(line);
            line.getEndPoint().getConnectedLines().add(line);
            shape.getLines().add(line);
        }
        shape.setClosed(true);
        return sketch;
    }
}
