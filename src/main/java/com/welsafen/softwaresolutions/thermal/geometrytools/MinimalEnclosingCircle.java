/*
 * Finds the smallest circle enclosing a list of sketch points. Points are scanned in order, and
 * whenever one falls outside the current circle, the circle is rebuilt with that point on its
 * boundary. minimalCircleWithBoundary grows a circle through one fixed point and hands off to
 * circleThroughBoundary once a second boundary point is fixed; that method then chooses among
 * circles through both points. makeCircle fills a static list first, and the helpers work on
 * prefix views of that list.
 */
package com.welsafen.softwaresolutions.thermal.geometrytools;

import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;

import java.util.ArrayList;
import java.util.List;

public class MinimalEnclosingCircle
{
	/**
	 * Cleared and refilled by each makeCircle call; the helpers receive subList views of it.
	 */
	static List<Point> points = new ArrayList<>();

	private static Circle circleFromTwoPoints(Point a, Point b)
	{
		return new Circle(new Point((a.x + b.x) / 2, (a.y + b.y) / 2), a.distance(b) / 2);
	}

	private static Circle circleFromThreePoints(Point a, Point b, Point c)
	{
		// Twice the signed area of triangle abc; it is zero when the three points are collinear,
		// in which case no circumcircle exists.
		final double d = (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y)) * 2;
		if(d == 0)
		{
			return null;
		}
		// Circumcenter coordinates from the determinant formula, where norm supplies each point's
		// squared length.
		final double x = (a.norm() * (b.y - c.y) + b.norm() * (c.y - a.y) + c.norm() * (a.y - b.y)) / d;
		final double y = (a.norm() * (c.x - b.x) + b.norm() * (a.x - c.x) + c.norm() * (b.x - a.x)) / d;
		final Point p = new Point(x, y);
		return new Circle(p, p.distance(a));
	}

	private static Circle minimalCircleWithBoundary(List<Point> points, Point p)
	{
		Circle circle = new Circle(p, 0);
		for(int i = 0; i < points.size(); i++)
		{
			if(!circle.contains(points.get(i)))
			{
				if(circle.r == 0)
				{
					circle = circleFromTwoPoints(p, points.get(i));
				}
				else
				{
					circle = circleThroughBoundary(points.subList(0, i + 1), p, points.get(i));
				}
			}
		}
		return circle;
	}

	/**
	 * First tries the circle that has p1p2 as its diameter. If that misses a point, each point's
	 * circumcircle with p1 and p2 is grouped by the side of the line p1->p2 the point lies on,
	 * given by the sign of the cross product. On each side, the circumcircle whose center lies
	 * farthest toward that side is kept; collinear points are skipped.
	 */
	private static Circle circleThroughBoundary(List<Point> points, Point p1, Point p2)
	{
		Circle circle = circleFromTwoPoints(p1, p2);
		if(circle.contains(points))
		{
			return circle;
		}
		Circle left = null;
		Circle right = null;
		for(Point p : points)
		{
			final double cross = p2.subtract(p1).cross(p.subtract(p1));
			final Circle circumcircle = circleFromThreePoints(p1, p2, p);
			if(circumcircle == null)
			{
				continue;
			}
			else if(cross > 0 && (right == null || p2.subtract(p1).cross(circumcircle.c.subtract(p1)) > p2.subtract(p1).cross(right.c.subtract(p1))))
			{
				right = circumcircle;
			}
			else if(cross < 0 && (left == null || p2.subtract(p1).cross(circumcircle.c.subtract(p1)) < p2.subtract(p1).cross(left.c.subtract(p1))))
			{
				left = circumcircle;
			}
		}
		// Prefers the right candidate when there is no left one or when the right one compares no
		// larger; the result is null if neither side produced a candidate.
		return left == null || (right != null && right.r <= left.r) ? right : left;
	}

	/**
	 * Returns null for an empty list; points are processed in list order, without shuffling.
	 */
	public static Circle makeCircle(List<SketchPoint> sketchPoints)
	{
		points.clear();
		for(SketchPoint point : sketchPoints)
		{
			points.add(new Point(point.getX(), point.getY()));
		}
		Circle circle = null;
		for(int i = 0; i < points.size(); i++)
		{
			if(circle == null || !circle.contains(points.get(i)))
			{
				circle = minimalCircleWithBoundary(points.subList(0, i + 1), points.get(i));
			}
		}
		return circle;
	}

}
