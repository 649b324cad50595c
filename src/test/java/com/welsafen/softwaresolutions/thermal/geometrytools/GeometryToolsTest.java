/*
 * Checks GeometryTools measurements and MinimalEnclosingCircle on SketchFixtures polygons and
 * plain points. A MeasurementUnitsManager set to 100 px per unit converts pixel coordinates into
 * metres, so each expected value can be worked out by hand.
 */
package com.welsafen.softwaresolutions.thermal.geometrytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welsafen.softwaresolutions.thermal.SketchFixtures;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeometryToolsTest {

    /** 100 px per metre: a 300 x 100 px room is 3 m x 1 m. */
    private static MeasurementUnitsManager scale() {
        MeasurementUnitsManager units = new MeasurementUnitsManager();
        units.setPixelsForUnit(100);
        return units;
    }

    @Test
    public void perimeterAreaAndVolumeOfARoom() {
        SketchShape shape = SketchFixtures.polygon("room", 0, 0, 300, 0, 300, 100, 0, 100).getShape();
        MeasurementUnitsManager units = scale();

        // The walls are 3 + 1 + 3 + 1 = 8 m, the area is 3 × 1 = 3 m², and the volume is 3 m² ×
        // 2.5 m = 7.5 m³.
        assertEquals(8f, GeometryTools.perimeter(shape.getLines(), shape, units), 1e-4);
        assertEquals(3f, GeometryTools.area(shape.getPoints(), units), 1e-4);
        assertEquals(7.5f, GeometryTools.volume(shape.getPoints(), 2.5f, units), 1e-4);
    }

    @Test
    public void measuredWallReplacesItsDrawnLength() {
        SketchShape shape = SketchFixtures.polygon("room", 0, 0, 300, 0, 300, 100, 0, 100).getShape();
        shape.getLines().get(0).setMeasurement(3.5f);
        shape.setHeight(2f);

        // Wall 0 now counts as its measured 3.5 m instead of its drawn 3 m, so 3.5 + 1 + 3 + 1 =
        // 8.5 m, and the lateral area is 8.5 × 2 m high = 17 m².
        assertEquals(8.5f, GeometryTools.perimeter(shape.getLines(), shape, scale()), 1e-4);
        assertEquals(17f, GeometryTools.lateralArea(shape.getLines(), shape, scale()), 1e-4);
    }

    @Test
    public void areaOfAnLShapedRoomIgnoresPointOrder() {
        // A 2 m × 2 m square with a 1 m × 1 m corner cut out has an area of 4 − 1 = 3 m².
        SketchShape shape = SketchFixtures.polygon("L", 0, 0, 200, 0, 200, 100, 100, 100, 100, 200, 0, 200).getShape();
        float area = GeometryTools.area(shape.getPoints(), scale());
        // Reversing the points changes clockwise to anticlockwise. The area must not change sign
        // or value.
        java.util.Collections.reverse(shape.getPoints());

        assertEquals(3f, area, 1e-4);
        assertEquals(area, GeometryTools.area(shape.getPoints(), scale()), 1e-4);
    }

    @Test
    public void minimalEnclosingCircleOfARightTriangleIsOnItsHypotenuse() {
        // (1,1) lies inside. The right angle at (0,0) puts the circle on the hypotenuse from (4,0)
        // to (0,3): centre at its midpoint (2,1.5), radius half of 5, which is 2.5.
        Circle circle = MinimalEnclosingCircle.makeCircle(Arrays.asList(
                new SketchPoint(0, 0), new SketchPoint(4, 0), new SketchPoint(1, 1), new SketchPoint(0, 3)));

        assertEquals(2.0, circle.c.x, 1e-9);
        assertEquals(1.5, circle.c.y, 1e-9);
        assertEquals(2.5, circle.r, 1e-9);
    }

    @Test
    public void minimalEnclosingCircleOfAnAcuteTriangleTouchesAllCorners() {
        // All three corners touch the circle. From 3² + y² = 3² + (4 − y)² the centre's y is 7/8,
        // and the radius is √(9 + 49/64) = 25/8.
        Circle circle = MinimalEnclosingCircle.makeCircle(Arrays.asList(
                new SketchPoint(0, 0), new SketchPoint(6, 0), new SketchPoint(3, 4)));

        assertEquals(3.0, circle.c.x, 1e-9);
        assertEquals(7.0 / 8.0, circle.c.y, 1e-9);
        assertEquals(25.0 / 8.0, circle.r, 1e-9);
    }

    @Test
    public void noPointsGiveNoCircle() {
        // An empty point list returns null instead of a circle.
        assertNull(MinimalEnclosingCircle.makeCircle(new ArrayList<SketchPoint>()));
    }
}
