/*
 * Collects three picked points and turns them into the arc that passes through them. While fewer
 * than three points are held, getElementType asks for a point and getDescription names which one
 * is next. Once three points are held, self() builds an ArcElement, and offset, distanceTo,
 * getMinOffset, getPointFor, getParent and drawText delegate to that arc, which is rebuilt on
 * every call. While no arc can be built, those methods return null or 0 or draw nothing. The
 * entity has no byte form of its own, and CadLayer.addEntity stores the self() result rather than
 * this object.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellatec.project.CodeEntry;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.ufopad.R;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

import app.gesture.ScreenTransform;

/**
 * 三点画弧
 */
public class ThreePointArc extends CadEntity
{
	@Override
	public EntityType getEntityType()
	{
		return EntityType.ENTITY_TYPE_ARC_3P;
	}

	@Override
	public ElementType getElementType()
	{
		int size = elements.size();
		if (size == 0 || size == 1 || size == 2)
			return ElementType.ELEMENT_TYPE_POINT;
		else
			return ElementType.ELEMENT_TYPE_NULL;
	}

	@Override
	public byte[] toBytes()
	{
		return null;
	}

	@Override
	public boolean fromBytes(byte[] bytes)
	{
		return false;
	}

	@Override
	public void reset()
	{
	}

	@Override
	public CadEntity offset(double dis)
	{
		CadEntity entity = self();
		if (entity != null)
			return entity.offset(dis);
		else
			return null;
	}

	/**
	 * Returns 0 when no arc can be built, the same value a point lying on the arc would get.
	 */
	@Override
	public double distanceTo(Point3D point)
	{
		CadElement element = self();
		if (element != null)
			return element.distanceTo(point);
		else
			return 0;
	}

	@Override
	public double getMinOffset()
	{
		CadElement element = self();
		if (element != null)
			return element.getMinOffset();
		else
			return 0;
	}

	@Override
	public Point3D getPointFor(Point3D point)
	{
		CadElement element = self();
		if (element != null)
			return element.getPointFor(point);
		else
			return null;
	}

	@Override
	public boolean fillStakeResult(double dis, double tth, double offset, tagStakeResult sr)
	{
		return false;
	}

	@Override
	public boolean fillStakeNode(double dis, double offset, tagStakeNode sn)
	{
		return false;
	}

	@Override
	public Point3D pickAt(double lx, double rx, double by, double ty)
	{
		return null;
	}

	@Override
	public ArrayList<CodeEntry> getProperties()
	{
		return new ArrayList<CodeEntry>();
	}

	@Override
	public CadEntity getParent()
	{
		CadEntity entity = self();
		if (entity != null)
			return entity.getParent();
		else
			return null;
	}

	/**
	 * With two points placed, a temporary arc that uses hp as its third point previews the result.
	 * The base class then draws with no hover point.
	 */
	@Override
	public void drawHighlights(Canvas canvas, ScreenTransform st, Paint paint, Point3D hp)
	{
		if (elements.size() == 2 && hp != null)
		{
			ThreePointArc entity = new ThreePointArc();
			entity.addElement(elements.get(0));
			entity.addElement(elements.get(1));
			entity.addElement(hp);
			entity.drawElement(canvas, st, paint);
		}

		super.drawHighlights(canvas, st, paint, null);
	}

	@Override
	public void drawText(Canvas canvas, ScreenTransform st, Paint paint, boolean recentEdited)
	{
		if (!isComplete())
            return;

		CadElement element = self();
		if (element != null)
			element.drawText(canvas, st, paint, recentEdited);
	}

	@Override
	public String getDescription(Context context)
	{
		int size = elements.size();
		if (size == 0)
			return context.getString(R.string.cad_element_type_first_point);
		else if (size == 1)
			return context.getString(R.string.cad_element_type_second_point);
		else if (size == 2)
			return context.getString(R.string.cad_element_type_third_point);
		else
			return "";
	}

	@Override
	public int getIconResId()
	{
		return R.drawable.icon_cad_arc3p;
	}

	@Override
	public boolean isLabel()
	{
		return false;
	}

	@Override
	public boolean isRingClosed()
	{
		return false;
	}

	@Override
	public boolean isComplete()
	{
		return elements.size() == 3;
	}

	@Override
	public boolean intersects(Geometry polygon)
	{
		return false;
	}

	@Override
	public boolean isClosedShape()
	{
		return false;
	}

	/**
	 * Builds an ArcElement (centre, radius, start angle, end angle) through p0, p1 and p2. Returns
	 * null until three points exist, or when p1 and p2 have the same or opposite bearing from p0.
	 */
	@Override
	public CadEntity self()
	{
		if (!isComplete())
			return null;

		Point3D p0 = (Point3D) elements.get(0);
		Point3D p1 = (Point3D) elements.get(1);
		Point3D p2 = (Point3D) elements.get(2);

		// Worked example used below: p0 (0,0), p1 (1,1) and p2 (2,0) give bearings 45 and 0 and a
		// diff of 45, so the points are not collinear. Three points on the line y=x would give a
		// diff of 0 and return null.
		double tc = p0.angleTo(p1);
		double rd = p0.angleTo(p2);
		double diff = Math.abs(rd - tc) % 180.0;
		if (diff < 0.00000001 || 180.0 - diff < 0.00000001)
			return null;

		// Slopes and midpoints of two perpendicular bisectors; the pair is chosen to avoid a horizontal chord
		double bi1;
		double bi2;
		double dx1;
		double dy1;
		double dx2;
		double dy2;
		// Each slope is -dx/dy of a chord, which would divide by zero for a horizontal chord, so
		// the branches avoid using a horizontal p0–p1 or p0–p2 chord. The first line has slope bi1
		// and passes through (dx2, dy2); the second has slope bi2 and passes through (dx1, dy1).
		if (Math.abs(p1.y - p0.y) < 0.0001)
		{
			bi1 = -(p1.x - p2.x) / (p1.y - p2.y);
			dx1 = (p0.x + p2.x) / 2.0;
			dy1 = (p0.y + p2.y) / 2.0;
			dx2 = (p1.x + p2.x) / 2.0;
			dy2 = (p1.y + p2.y) / 2.0;
			bi2 = -(p0.x - p2.x) / (p0.y - p2.y);
		}
		else if (Math.abs(p2.y - p0.y) < 0.0001)
		{
			// In the example p2.y equals p0.y, so this branch runs: bi1 = -1 through (0.5, 0.5),
			// and bi2 = 1 through (1.5, 0.5).
			bi1 = -(p0.x - p1.x) / (p0.y - p1.y);
			double x3 = p2.x;
			double y3 = p2.y;
			bi2 = -(x3 - p1.x) / (y3 - p1.y);
			dx1 = (p1.x + p2.x) / 2.0;
			dy1 = (p1.y + p2.y) / 2.0;
			dx2 = (p0.x + p1.x) / 2.0;
			dy2 = (p0.y + p1.y) / 2.0;
		}
		else
		{
			bi1 = -(p1.x - p0.x) / (p1.y - p0.y);
			double x3 = p2.x;
			double y3 = p2.y;
			bi2 = -(x3 - p0.x) / (y3 - p0.y);
			dx1 = (p0.x + p2.x) / 2.0;
			dy1 = (p0.y + p2.y) / 2.0;
			dx2 = (p0.x + p1.x) / 2.0;
			dy2 = (p0.y + p1.y) / 2.0;
		}

		// Sets up the solution of dy2 + bi1(x - dx2) = dy1 + bi2(x - dx1) for x; the example gives
		// param = -1.5 and param2 = -2.
		double param = dy1 - dy2 - bi2 * dx1;
		double param2 = bi1 - bi2;

		// Circle centre is where the two bisectors cross
		Point3D center = new Point3D();
		// Example: x = (-1.5 + -1 * 0.5) / -2 = 1 and y = 0.5 + (-1) * (-1.5 + 0.5) / -2 = 0,
		// giving a centre at (1, 0) and radius 1. z is the mean of the three heights.
		center.x = (param + bi1 * dx2) / param2;
		center.y = dy2 + bi1 * (param + bi2 * dx2) / param2;
		center.z = (p0.z + p1.z + p2.z) / 3.0;
		double r = center.distanceTo(p0);
		// Angles from the centre to each point, counterclockwise from +x in 0..360; in the example
		// a1 is 180, a2 is 90 and a3 is 0.
		double a1 = center.angleTo(p0);
		double a2 = center.angleTo(p1);
		double a3 = center.angleTo(p2);

		double a4;
		// Unwraps p1 and p2 to angles at or past a1. If p1 comes after p2 going counterclockwise
		// from p0, p0's angle stays the start and p2's becomes the end; otherwise the two swap. In
		// the example 450 > 360, so the start is 180 and the end is 0.
		if ((a2 < a1 ? a2 + 360.0 : a2) > (a3 < a1 ? a3 + 360.0 : a3))
		{
			a4 = a3;
		}
		else
		{
			a4 = a1;
			a1 = a3;
		}

		ArcElement arc = new ArcElement();
		arc.addElement(center);

		LengthElement le = new LengthElement();
		le.length = r;
		arc.addElement(le);

		AngleElement ae1 = new AngleElement();
		// Converts to an angle measured clockwise from +y as 360 - (a - 90), folded into 0..360. A
		// start of 180 becomes 270, an end of 0 becomes 450 and then 90, and a = 90 maps to 0.
		ae1.angle = 360.0 - (a1 - 90.0);
		if (ae1.angle < 0.0)
			ae1.angle += 360.0;
		if (ae1.angle >= 360.0)
			ae1.angle -= 360.0;
		arc.addElement(ae1);

		AngleElement ae2 = new AngleElement();
		ae2.angle = 360.0 - (a4 - 90.0);
		if (ae2.angle >= 360.0)
			ae2.angle -= 360.0;

		arc.addElement(ae2);
		return arc;
	}
}
