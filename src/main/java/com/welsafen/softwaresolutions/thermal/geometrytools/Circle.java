/*
 * Circle given by centre c and radius r, with containment tests for one point or a list of points.
 */
package com.welsafen.softwaresolutions.thermal.geometrytools;

import java.util.List;

public class Circle
{
	/**
	 * Relative tolerance, so that points found on the boundary by floating-point arithmetic still
	 * count as inside.
	 */
	private static final double EPSILON = 1e-12;

	public final Point c;
	public final double r;

	public Circle(Point c, double r)
	{
		this.c = c;
		this.r = r;
	}

	public boolean contains(Point p)
	{
		// The tolerance scales with r: with r = 5, distances up to 5.000000000005 count as inside.
		return c.distance(p) <= r * (1 + EPSILON);
	}

	public boolean contains(List<Point> ps)
	{
		// An empty list returns true, and the first point outside stops the loop.
		for (Point p : ps)
		{
			if (!contains(p))
			{
				return false;
			}
		}
		return true;
	}
}
