/*
 * Computes 2D measures for hand-drawn sketch shapes: shoelace area, perimeter from stored or
 * pixel-converted line lengths, and lateral area and volume scaled by shape height. It also
 * provides angle, gradient, distance, segment and line-intersection helpers. Pixel lengths become
 * units through a MeasurementUnitsManager passed in by the caller, and the sketch-book totals
 * reconfigure that same converter for each sketch before measuring it. calculateAll measures a
 * shape as if the segment held in a TemporaryShape were already part of it, then removes what it
 * added. Hit testing builds thin Path-based regions around segments and intersects them with a
 * given Region.
 */
package com.welsafen.softwaresolutions.thermal.geometrytools;

import Jama.Matrix;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Region;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.entity.TemporaryShape;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import java.util.List;

public class GeometryTools
{

	/**
	 * Absolute tolerance for equality and lineEquality; the comparison is strict, so a difference
	 * of exactly 0.001 does not count as equal.
	 */
	private static double epsilon = 0.001;

	/**
	 * Clears the given path and fills it with a closed four-sided outline: each end is offset by
	 * strokeThickness in both x and y, once negative and once positive, and the outline runs
	 * through the p1 corners and then the p2 corners. The same path object is returned so callers
	 * can reuse one instance.
	 */
	private static Path segmentPath(Path path, SketchPoint p1, SketchPoint p2, float strokeThickness)
	{
		path.reset(); //clear the previous contents anyway
		path.moveTo(p1.getX() - strokeThickness, p1.getY() - strokeThickness);
		path.lineTo(p1.getX() + strokeThickness, p1.getY() + strokeThickness);
		path.lineTo(p2.getX() + strokeThickness, p2.getY() + strokeThickness);
		path.lineTo(p2.getX() - strokeThickness, p2.getY() - strokeThickness);
		path.close();
		return path;
	}

	/**
	 * Turns the segment outline into region, clipped to clipRegion; the region is emptied first so
	 * earlier contents never mix into the result.
	 */
	private static Region setSegmentRegion(Region region, SketchPoint p1, SketchPoint p2, float strokeThickness, Region clipRegion)
	{
		Path path = new Path();
		segmentPath(path, p1, p2, strokeThickness);
		region.setEmpty(); //clear the previous contents anyway
		region.setPath(path, clipRegion);
		return region;
	}

	/**
	 * Shoelace formula: for each vertex i paired with the previous vertex j it adds (xj + xi) *
	 * (yj - yi), then halves the sum and takes the absolute value. For the square
	 * (0,0),(2,0),(2,2),(0,2) the terms are 0, 0, -8, 0, giving |-8/2| = 4 square pixels. The
	 * polygon is treated as closed, so the first point need not repeat at the end; an empty list
	 * gives 0.
	 */
	public static float area(List<SketchPoint> points, MeasurementUnitsManager converter)
	{
		float area = 0;
		// j starts at the last index so the first term uses the closing edge from the last point
		// back to the first.
		int j = points.size() - 1;
		for(int i = 0; i < points.size(); i++)
		{
			area += (points.get(j).getX() + points.get(i).getX()) * (points.get(j).getY() - points.get(i).getY());
			j = i;
		}
		// Area scales with length squared, so the pixel area is multiplied by the square of the
		// conversion ratio; with a ratio of 0.5 the square above becomes 1.
		return (float) (Math.abs(area / 2) * Math.pow(converter.getConversionRatio(), 2));
	}

	/**
	 * Same shoelace sum without abs or unit conversion, so the sign shows the vertex order: the
	 * square listed in the area example gives -4, and the reverse order gives +4.
	 */
	public static float areaWithSign(List<SketchPoint> points)
	{
		float area = 0;
		int j = points.size() - 1;
		for(int i = 0; i < points.size(); i++)
		{
			area += (points.get(j).getX() + points.get(i).getX()) * (points.get(j).getY() - points.get(i).getY());
			j = i;
		}
		return (area / 2);
	}

	/**
	 * Sets perimeter, lateral area, area and volume on shape as if the shapeHolder segment were
	 * already drawn. When shapeHolder has an end point, that point is inserted into the shape's
	 * points with matching lines, and so is the intermediate point when it is enabled. After the
	 * measures are set, the same number of points and lines is removed, so the shape's lists end
	 * as they started. The shape must have at least one point whenever an end point is present,
	 * because its first point is read.
	 */
	public static void calculateAll(Context c, SketchShape shape, TemporaryShape shapeHolder, MeasurementUnitsManager converter)
	{
		boolean isFirst = false;
		int numberOfTemporary = 0;
		if(shapeHolder.getEndPoint() != null)//there is a point
		{
			// If the segment starts at the shape's first point, the new points go to the front of
			// the list; otherwise they are appended.
			isFirst = shape.getPoints().get(0).equals(shapeHolder.getStartPoint());
			if(shapeHolder.getIntermediatePoint().isEnabled())//there is intermediate point
			{
				// add the intermediate point and the lines through it
				int index = isFirst ? 0 : shape.getPoints().size();
				// With isFirst, both the intermediate point and then the end point go to index 0,
				// so the order becomes end, intermediate, then the former first point, matching
				// the two lines added below.
				shape.getPoints().add(index, shapeHolder.getIntermediatePoint());
				shape.getLines().add(new SketchLine(shapeHolder.getEndPoint(), shapeHolder.getIntermediatePoint()));
				shape.getLines().add(new SketchLine(shapeHolder.getStartPoint(), shapeHolder.getIntermediatePoint()));
				numberOfTemporary++;
			}
			else
			{
				shape.getLines().add(new SketchLine(shapeHolder.getStartPoint(), shapeHolder.getEndPoint()));
			}
			int index = isFirst ? 0 : shape.getPoints().size();
			shape.getPoints().add(index, shapeHolder.getEndPoint());
			numberOfTemporary++;
		}
		shape.getShapeMeasures().setPerimeter(perimeter(shape.getLines(), shape, converter));
		shape.getShapeMeasures().setLateralArrea(lateralArea(shape.getLines(), shape, converter));
		// Area and volume are only computed for a closed, non-self-intersecting outline; -1 marks
		// them as unavailable.
		if(!shape.isClosed() || shape.isLinesAreIntersecting())
		{
			shape.getShapeMeasures().setArea(-1);
			shape.getShapeMeasures().setVolume(-1);
		}
		else
		{
			shape.getShapeMeasures().setArea(area(shape.getPoints(), converter));
			shape.getShapeMeasures().setVolume(volume(shape.getPoints(), shape.getHeight(), converter));
		}
		// numberOfTemporary is 1 or 2 and always equals the number of lines added in either
		// branch, so points are removed from the same end they were inserted at, and lines from
		// the tail where add put them.
		for(int i = 0; i < numberOfTemporary; i++)
		{
			int index = isFirst ? 0 : shape.getPoints().size() - 1;
			shape.getPoints().remove(index);
			shape.getLines().remove(shape.getLines().size() - 1);
		}
	}

	/**
	 * Gives every line the same label side from the polygon's winding: labelToLeft is true when
	 * the signed area is zero or negative, false otherwise. Nothing changes when lines is empty.
	 */
	public static void checkLabelPlace(List<SketchLine> lines, List<SketchPoint> points)
	{
		if(lines.size() > 0)
		{
			boolean labelToLeft = areaWithSign(points) <= 0;
			for(int i = 0; i < lines.size(); i++)
			{
				if(!labelToLeft)
				{
					lines.get(i).setLabelToLeft(false);
				}
				else
				{
					lines.get(i).setLabelToLeft(true);
				}
			}
		}
	}

	/**
	 * True for a signed area of zero or below, the same rule checkLabelPlace uses to put labels on
	 * the left.
	 */
	public static boolean checkRotationSense(List<SketchPoint> points)
	{
		return areaWithSign(points) <= 0;
	}

	public static float distanceBetweenTwoPoints(float x1, float y1, float x2, float y2)
	{
		return (float) Math.sqrt(Math.pow(y1 - y2, 2) + Math.pow(x1 - x2, 2));
	}

	public static float distanceBetweenTwoPoints(SketchPoint p1, float x, float y)
	{
		return (float) Math.sqrt(Math.pow(p1.getY() - y, 2) + Math.pow(p1.getX() - x, 2));
	}

	public static float distanceBetweenTwoPoints(SketchPoint p1, SketchPoint p2)
	{
		return distanceBetweenTwoPoints(p1, p2.getX(), p2.getY());
	}

	public static float distanceBetweenTwoPoints(SketchSpot spot, float x, float y)
	{
		return (float) Math.sqrt(Math.pow(spot.getY() - y, 2) + Math.pow(spot.getX() - x, 2));
	}

	/**
	 * Absolute-difference comparison against the class epsilon; lineEquality behaves identically.
	 */
	public static boolean equality(double one, double two)
	{
		return Math.abs(one - two) < epsilon;
	}

	public static boolean equality(double one, double two, double precision)
	{
		return Math.abs(one - two) < precision;
	}

	/**
	 * Estimation if gradient we want to find is same direction (near horizontal / vertical) as the gradient of line we have
	 **/
	public static boolean equalityGradientSign(double a1, double a2)
	{
		// Compares only the signs; Double.compare treats 0.0 and -0.0 as different and NaN as
		// equal to NaN.
		return Double.compare(Math.signum(a1), Math.signum(a2)) == 0;
	}

	/**
	 * Each line is given by a slope and a point on it: y = a * (x - b) + c. Rearranged as y - a*x
	 * = c - a*b, the two equations form a 2x2 system in the unknowns (y, x), which Jama solves.
	 * Example: a1 = 1, b1 = 0, c1 = 0 (y = x) and a2 = -1, b2 = 2, c2 = 0 (y = 2 - x) give y - x =
	 * 0 and y + x = 2, so the point (1, 1). Equal slopes make the coefficient matrix singular, and
	 * any failure of the solve returns null.
	 */
	public static SketchPoint findIntersection(float a1, float b1, float c1, float a2, float b2, float c2)
	{
		double coefficients[][] = {{1, -a1}, {1, -a2}};
		double values[][] = {{c1 - a1 * b1}, {c2 - a2 * b2}};
		Matrix matrixK = new Matrix(coefficients);
		Matrix matrixB = new Matrix(values);
		try
		{
			Matrix result = matrixK.solve(matrixB);
			final float x = (float) result.get(1, 0);
			// Row 0 of the unknown vector is y and row 1 is x, matching the column order of
			// coefficients.
			final float y = (float) result.get(0, 0);
			return new SketchPoint(x, y);
		}
		catch(Exception e)
		{
			//Only in case when there's no intersection between lines...
			return null;
		}
	}

	/**
	 * Absolute deltas keep the result in [0, pi/2], the line's angle to the horizontal whatever
	 * its direction.
	 */
	public static double getAbsoluteAngle(SketchLine line)
	{
		return Math.atan2(Math.abs(line.getEndPoint().getY() - line.getStartPoint().getY()), Math.abs(line.getEndPoint().getX() - line.getStartPoint().getX()));
	}

	public static double getAbsoluteAngle(SketchPoint a, SketchPoint b)
	{
		return Math.atan2(Math.abs(b.getY() - a.getY()), Math.abs(b.getX() - a.getX()));
	}

	/**
	 * Angle between the incoming vector p1->vertex and the outgoing vector vertex->p2, from acos
	 * of their normalized dot product, in [0, pi]. This is the turning angle rather than the
	 * interior angle: (0,0),(1,0),(2,0) gives 0 and a right-angle corner gives pi/2. A zero-length
	 * side makes the division 0/0, so the result is NaN.
	 */
	public static double getAbsoluteAngle(SketchPoint p1, SketchPoint vertex, SketchPoint p2)
	{
		final float l1 = distanceBetweenTwoPoints(p1, vertex);
		final float l2 = distanceBetweenTwoPoints(p2, vertex);
		final float v1x = vertex.getX() - p1.getX();
		final float v1y = vertex.getY() - p1.getY();
		final float v2x = p2.getX() - vertex.getX();
		final float v2y = p2.getY() - vertex.getY();
		final float dotProduct = v1x * v2x + v1y * v2y;
		return Math.acos(dotProduct / (l1 * l2));
	}

	public static double getAbsoluteAngleInDegrees(SketchLine line)
	{
		// Rounds the signed degree angle to a whole number before taking abs, so the result lies
		// in 0..180.
		return Math.abs(Math.round(getAngleInDegrees(line)));
	}

	public static double getAngle(float x1, float y1, float x2, float y2)
	{
		return Math.atan2(y2 - y1, x2 - x1);
	}

	/**
	 * Get an angle between two points
	 */
	public static double getAngle(SketchLine line)
	{
		return getAngle(line.getStartPoint().getX(), line.getStartPoint().getY(),
		  line.getEndPoint().getX(), line.getEndPoint().getY());
	}

	public static double getAngle(SketchPoint a, float x2, float y2)
	{
		return getAngle(a.getX(), a.getY(), x2, y2);
	}

	public static double getAngle(SketchPoint a, SketchPoint b)
	{
		return getAngle(a.getX(), a.getY(), b.getX(), b.getY());
	}

	/**
	 * Get an angle between two points in degrees
	 */
	public static double getAngleInDegrees(SketchLine line)
	{
		return Math.atan2(line.getEndPoint().getY() - line.getStartPoint().getY(), line.getEndPoint().getX() - line.getStartPoint().getX()) * 180 / Math.PI;
	}

	public static double getAngleInDegrees(SketchPoint a, float x2, float y2)
	{
		return getAngle(a, x2, y2) * 180 / Math.PI;
	}

	public static double getAngleInDegrees(SketchPoint a, SketchPoint b)
	{
		return getAngle(a, b) * 180 / Math.PI;
	}

	/**
	 * Orders the endpoints so x1 <= x2, making dx non-negative; atan2 then returns an angle in
	 * [-pi/2, pi/2] that is the same for both directions of the line.
	 */
	public static double getAngleRelativeToLeftAxis(SketchLine line)
	{
		float x1, y1, x2, y2;
		if(line.getStartPoint().getX() > line.getEndPoint().getX())
		{
			x1 = line.getEndPoint().getX();
			y1 = line.getEndPoint().getY();
			x2 = line.getStartPoint().getX();
			y2 = line.getStartPoint().getY();
		}
		else
		{
			x1 = line.getStartPoint().getX();
			y1 = line.getStartPoint().getY();
			x2 = line.getEndPoint().getX();
			y2 = line.getEndPoint().getY();
		}
		return getAngle(x1, y1, x2, y2);
	}

	/**
	 * Projects the point onto the segment. u is the projection parameter along the segment: u < 0
	 * snaps to the first end, u > 1 snaps to the second, and otherwise the rounded point in
	 * between is returned. Example: for segment (0,0)-(10,0) and point (4,3), u = 40/100 = 0.4
	 * gives (4,0); point (-2,5) gives u = -0.2 and returns (0,0).
	 */
	public static android.graphics.Point getClosestPointOnSegment(int sx1, int sy1, int sx2, int sy2, int px, int py)
	{
		double xDelta = sx2 - sx1;
		double yDelta = sy2 - sy1;
		double u;
		// For a zero-length segment a small direction avoids dividing by zero. Any u then returns
		// the shared end: sx1 + u * 0.1 with u in [0, 1] rounds back to sx1, and u > 1 returns the
		// second end, which is the same point.
		if((xDelta == 0) && (yDelta == 0))
		{
			//Segment's ends are in the same point
			xDelta = 0.1;
			yDelta = 0.1;
			u = ((px - sx1) * xDelta + (py - sy1) * yDelta) / (xDelta * xDelta + yDelta * yDelta);
		}
		else
		{
			u = ((px - sx1) * xDelta + (py - sy1) * yDelta) / (xDelta * xDelta + yDelta * yDelta);
		}
		final android.graphics.Point closestPoint;
		if(u < 0)
		{
			closestPoint = new android.graphics.Point(sx1, sy1);
		}
		else if(u > 1)
		{
			closestPoint = new android.graphics.Point(sx2, sy2);
		}
		else
		{
			closestPoint = new android.graphics.Point((int) Math.round(sx1 + u * xDelta), (int) Math.round(sy1 + u * yDelta));
		}
		return closestPoint;
	}

	public static android.graphics.Point getClosestPointOnSegment(android.graphics.Point sp1, android.graphics.Point sp2, android.graphics.Point p)
	{
		return getClosestPointOnSegment(sp1.x, sp1.y, sp2.x, sp2.y, p.x, p.y);
	}

	/**
	 * Get distance between two points
	 */
	public static double getDistance(float x1, float y1, float x2, float y2)
	{
		final double xDelta = x2 - x1;
		final double yDelta = y2 - y1;
		return Math.sqrt(xDelta * xDelta + yDelta * yDelta);
	}

	public static double getDistance(android.graphics.Point p1, android.graphics.Point p2)
	{
		return getDistance(p1.x, p1.y, p2.x, p2.y);
	}

	public static double getDistanceToSegment(int sx1, int sy1, int sx2, int sy2, int px, int py)
	{
		final android.graphics.Point p = getClosestPointOnSegment(sx1, sy1, sx2, sy2, px, py);
		return getDistance(p.x, p.y, px, py);
	}

	public static double getDistanceToSegment(SketchPoint sp1, SketchPoint sp2, SketchPoint p)
	{
		// Coordinates are cast to int, truncating toward zero, so the distance is measured between
		// whole-pixel positions.
		return getDistanceToSegment((int) sp1.getX(), (int) sp1.getY(), (int) sp2.getX(), (int) sp2.getY(),
		  (int) p.getX(), (int) p.getY());
	}

	/**
	 * Float division: a vertical line gives an infinite gradient and identical points give NaN
	 * rather than an exception.
	 */
	public static double getGradient(float x1, float y1, float x2, float y2)
	{
		return (y2 - y1) / (x2 - x1);
	}

	public static double getGradient(SketchLine line)
	{
		return getGradient(line.getStartPoint(), line.getEndPoint().getX(), line.getEndPoint().getY());
	}

	public static double getGradient(SketchPoint a, float x2, float y2)
	{
		return (y2 - a.getY()) / (x2 - a.getX());
	}

	/**
	 * Classifies the line direction by the signs of dx and dy, taken as end minus start. A
	 * boundary case goes to the first test it matches: a zero-length line, or one pointing along
	 * +x or +y, gives 1; dx = 0 with dy < 0 gives 4; dy = 0 with dx < 0 gives 3. -1 is reached
	 * only when a delta is NaN.
	 */
	public static byte getQuadrang(SketchLine line)
	{
		final double deltaY = line.getEndPoint().getY() - line.getStartPoint().getY();
		final double deltaX = line.getEndPoint().getX() - line.getStartPoint().getX();
		if(deltaY >= 0 && deltaX >= 0)
		{
			return 1;
		}
		else if(deltaY <= 0 && deltaX >= 0)
		{
			return 4;
		}
		else if(deltaY <= 0 && deltaX <= 0)
		{
			return 3;
		}
		else if(deltaY >= 0 && deltaX <= 0)
		{
			return 2;
		}
		else
		{
			return -1;
		}
	}

	public static boolean isHorizontal(SketchPoint p1, SketchPoint p2)
	{
		// Horizontal means the atan2 angle is within 0.001 radians of 0 or of pi in either sign,
		// covering both directions along x.
		final double angle = getAngle(p1, p2);
		final boolean b1 = equality(angle, 0);
		final boolean b2 = equality(angle, Math.PI);
		final boolean b3 = equality(angle, 2 * Math.PI);
		final boolean b4 = equality(angle, -1 * Math.PI);
		return b1 || b2 || b3 || b4;
	}

	/**
	 * Returns true if the outline of any line, built with thickness 3, overlaps region; every line
	 * is still checked after a hit.
	 */
	public static boolean isRectIntersectingLine(Region region, List<SketchLine> lines)
	{
		boolean intersecting = false;
		Region clip = new Region();
		// The clip spans the bounds of region, so setPath only crops outline parts that could not intersect it.
		clip.set(region.getBounds());
		Region segmentRegion = new Region();
		Region temp = new Region();
		for(SketchLine line : lines)
		{
			segmentRegion.setEmpty();
			setSegmentRegion(segmentRegion, line.getStartPoint(), line.getEndPoint(), 3f, clip);
			temp.setEmpty();
			// temp is refilled with region on each pass because op with INTERSECT overwrites temp
			// with the intersection; op returns true when that intersection is not empty.
			temp.op(region, Region.Op.UNION);
			if(temp.op(segmentRegion, Region.Op.INTERSECT))
			{
				intersecting = true;
			}
		}
		return intersecting;
	}

	public static boolean isVertical(SketchPoint p1, SketchPoint p2)
	{
		// Vertical means the atan2 angle is within 0.001 radians of pi/2 or -pi/2, covering both
		// directions along y.
		final double angle = getAngle(p1, p2);
		final boolean b1 = equality(angle, -1 * (Math.PI / 2));
		final boolean b2 = equality(angle, 1 * (Math.PI / 2));
		final boolean b3 = equality(angle, 3 * (Math.PI / 2));
		return b1 || b2 || b3;
	}

	public static float lateralArea(List<SketchLine> lines, SketchShape shape, MeasurementUnitsManager converter)
	{
		return perimeter(lines, shape, converter) * shape.getHeight();
	}

	public static float lineDistance(SketchLine line)
	{
		return distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint());
	}

	public static boolean lineEquality(double one, double two)
	{
		return Math.abs(one - two) < epsilon;
	}

	public static boolean lineEquality(double one, double two, double precision)
	{
		return Math.abs(one - two) < precision;
	}

	public static float normalizedDistanceBetweenTwoPoints(SketchPoint p1, SketchPoint p2, MeasurementUnitsManager converter)
	{
		return converter.fromPixelsToMeasurement(distanceBetweenTwoPoints(p1, p2));
	}

	/**
	 * Sums line lengths: a line flagged as measured adds its stored measurement, and any other
	 * line adds its pixel length converted by converter. Lines missing either end point are
	 * skipped, so an empty list, or one with no complete line, gives 0.
	 */
	public static float perimeter(List<SketchLine> lines, SketchShape shape, MeasurementUnitsManager converter)
	{
		int lineCount = lines.size();
		float perimeter = 0;
		SketchPoint p1;
		SketchPoint p2;
		for(int i = 0; i < lineCount; i++)
		{
			p1 = lines.get(i).getStartPoint();
			p2 = lines.get(i).getEndPoint();
			if(p1 != null && p2 != null)
			{
				perimeter += lines.get(i).isMeasured() ? lines.get(i).getMeasurement() : normalizedDistanceBetweenTwoPoints(p1, p2, converter);
			}
		}
		return perimeter;
	}

	/**
	 * Sums the areas of sketches that have no photo path and a closed shape. Before each sketch is
	 * measured, the shared converter is set from that sketch's ppu, unit and measurement-unit
	 * fields and from the current unit stored by SharedPrefsManager, so each area is computed with
	 * settings taken from its own sketch.
	 */
	public static float sketchBookArea(SketchBook sketchBook, Context c, MeasurementUnitsManager converter)
	{
		SharedPrefsManager sharedPrefsManager = new SharedPrefsManager(c);
		float result = 0;
		List<Sketch> sketches = sketchBook.getSketches();
		for(Sketch sketch : sketches)
		{
			if(sketch.getPhotoPath() == null && sketch.getShape().isClosed())
			{
				// These three calls run before area so that its conversion ratio is read after
				// this sketch's settings are applied; the lateral-area and perimeter totals repeat
				// the same sequence.
				converter.setPixelsForUnit(sketch.getPpu());
				converter.changeUnit(sharedPrefsManager.getCurrentMeasurementUnit());
				converter.setUnitValue(converter.convertValue(sketch.getUnit(), converter.getUnit(sketch.getMeasurementUnit()), sharedPrefsManager.getCurrentMeasurementUnit()));
				result += area(sketch.getShape().getPoints(), converter);
			}
		}
		return result;
	}

	public static float sketchBookLateralArea(SketchBook sketchBook, Context c, MeasurementUnitsManager converter)
	{
		SharedPrefsManager sharedPrefsManager = new SharedPrefsManager(c);
		float result = 0;
		List<Sketch> sketches = sketchBook.getSketches();
		for(Sketch sketch : sketches)
		{
			if(sketch.getPhotoPath() == null)
			{
				List<SketchLine> lines = sketch.getShape().getLines();
				converter.setPixelsForUnit(sketch.getPpu());
				converter.changeUnit(sharedPrefsManager.getCurrentMeasurementUnit());
				converter.setUnitValue(converter.convertValue(sketch.getUnit(), converter.getUnit(sketch.getMeasurementUnit()), sharedPrefsManager.getCurrentMeasurementUnit()));
				float lateralArea = lateralArea(lines, sketch.getShape(), converter);
				// Only non-negative values are added, so a negative product of perimeter and
				// height never lowers the total.
				if(lateralArea >= 0)
				{
					result = result + lateralArea;
				}
			}
		}
		return result;
	}

	/**
	 * Sums the perimeters of every sketch without a photo path, open or closed, reconfiguring the
	 * converter for each sketch as sketchBookArea does.
	 */
	public static float sketchBookPerimeter(SketchBook sketchBook, Context c, MeasurementUnitsManager converter)
	{
		SharedPrefsManager sharedPrefsManager = new SharedPrefsManager(c);
		final List<Sketch> sketches = sketchBook.getSketches();
		float result = 0;
		for(Sketch sketch : sketches)
		{
			if(sketch.getPhotoPath() == null)
			{
				List<SketchLine> lines = sketch.getShape().getLines();
				converter.setPixelsForUnit(sketch.getPpu());
				converter.changeUnit(sharedPrefsManager.getCurrentMeasurementUnit());
				converter.setUnitValue(converter.convertValue(sketch.getUnit(), converter.getUnit(sketch.getMeasurementUnit()), sharedPrefsManager.getCurrentMeasurementUnit()));
				float perimeter = perimeter(lines, sketch.getShape(), converter);
				result = result + perimeter;
			}
		}
		return result;
	}

	public static float[] transformPoinstsNoMargin(float x, float y, android.graphics.Matrix imageMatrix, float right, float bottom)
	{
		return transformPoints(x, y, imageMatrix, right, bottom, 0);
	}

	public static float[] transformPoinstsOneMargin(float x, float y, android.graphics.Matrix imageMatrix, float right, float bottom)
	{
		return transformPoints(x, y, imageMatrix, right, bottom, 1);
	}

	/**
	 * Maps a view coordinate back into image space through the inverse of imageMatrix, then clamps
	 * each axis: values at or below 0 become 0, and values above right - margin or bottom - margin
	 * are capped there. Example: with right = 100 and margin = 1, a mapped x of 150 gives 99 and a
	 * mapped x of -5 gives 0.
	 */
	public static float[] transformPoints(float x, float y, android.graphics.Matrix imageMatrix, float right, float bottom, float margin)
	{
		float[] result = new float[2];
		float[] src = new float[]{x, y};
		android.graphics.Matrix inverse = new android.graphics.Matrix();
		imageMatrix.invert(inverse);
		inverse.mapPoints(result, src);
		float xcor = result[0] > 0 ? Math.min((right - margin), result[0]) : 0;
		float ycor = result[1] > 0 ? Math.min((bottom - margin), result[1]) : 0;
		return new float[]{xcor, ycor};
	}

	/**
	 * Prism volume: the converted base area times height, with no further unit scaling of height
	 * here.
	 */
	public static float volume(List<SketchPoint> points, float height, MeasurementUnitsManager converter)
	{
		return GeometryTools.area(points, converter) * height;
	}
}
