/*
 * A 3D coordinate element with planar angle and distance helpers. Comparing with an element of a
 * different type returns 0 or false instead of failing on the cast.
 */
package com.pellatec.cad;

public class Point3D extends CadElement3
{
	public double x = 0.0;
	public double y = 0.0;
	public double z = 0.0;

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setX(double x) { this.x = x; }
	public void setY(double y) { this.y = y; }
	public void setZ(double z) { this.z = z; }

	@Override
	public ElementType getType()
	{
		return ElementType.ELEMENT_TYPE_POINT;
	}

	/**
	 * Polar angle of the position vector in degrees, from -180 to 180; z is ignored here, as it is
	 * in getLength.
	 */
	public double getAngle()
	{
		return Math.atan2(y, x) * 180.0 / Math.PI;
	}

	public double getLength()
	{
		return Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0));
	}

	/**
	 * A non-point argument yields 0, which cannot be told apart from two coincident points.
	 */
	public double distanceTo3D(CadElement3 del)
	{
		double result = 0;
		if (del.getType() != getType())
			return result;

		Point3D point = (Point3D)del;
		result = Math.sqrt(Math.pow(x - point.x, 2.0) + Math.pow(y - point.y, 2.0) + Math.pow(z - point.z, 2.0));
		return result;
	}

	/**
	 * Two points match when every coordinate differs by at most 0.0001.
	 */
	@Override
	public boolean isEqualTo(CadElement3 del)
	{
		if (this == del)
			return true;

		if (getType() != del.getType())
			return false;

		Point3D point = (Point3D)del;
		if (Math.abs(x - point.x) > 0.0001)
			return false;
		if (Math.abs(y - point.y) > 0.0001)
			return false;
		if (Math.abs(z - point.z) > 0.0001)
			return false;

		return true;
	}

	/**
	 * Bearing from this point to del in degrees, counterclockwise from +x and folded into 0..360.
	 * From (0,0) to (0,-1), atan2 gives -90, which is returned as 270.
	 */
	public double angleTo(CadElement3 del)
	{
		double result = 0;
		if (del.getType() != getType())
			return result;

		Point3D point = (Point3D)del;
		result = Math.atan2(point.y - y, point.x - x) * 180.0 / Math.PI;
		if (result < 0)
			result += 360.0;
		return result;
	}

	/**
	 * Plan distance that ignores z; a non-point argument gives 0.
	 */
	public double distanceTo(CadElement3 del)
	{
		double result = 0;
		if (del.getType() != getType())
			return result;

		Point3D point = (Point3D)del;
		result = Math.sqrt(Math.pow(x - point.x, 2.0) + Math.pow(y - point.y, 2.0));
		return result;
	}
}
