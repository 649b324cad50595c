/*
 * Immutable 2D double vector for the enclosing-circle code; cross returns the scalar z-part of the
 * 2D cross product, and norm returns the squared length.
 */
package com.welsafen.softwaresolutions.thermal.geometrytools;

public class Point
{
	public final double x;
	public final double y;

	public Point(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public double cross(Point p)
	{
		return x * p.y - y * p.x;
	}

	public double distance(Point p)
	{
		return Math.hypot(x - p.x, y - p.y);
	}

	public double norm()
	{
		return x * x + y * y;
	}

	public Point subtract(Point p)
	{
		return new Point(x - p.x, y - p.y);
	}
}
