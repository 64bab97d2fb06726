/*
 * Defines a circle by three picked points. Once all three are in, self() builds an equivalent
 * CenterRadiusCircle, and distance, foot point, polyline conversion, offsetting and drawing are
 * handed to it. The elements are points in pick order; getElementType asks for a point until three
 * are stored, and getDescription names which one. Serialization, intersection, picking and staking
 * are not supported here and return false or null. When the points are collinear self() returns
 * null, so the delegating methods return null or 0, or draw nothing.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.project.CodeEntry;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.ufopad.R;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

public class ThreePointCircle extends CadEntity {

	@Override
	public void reset() {
	}

	@Override
	public boolean isValid() {
		return isComplete();
	}

	@Override
	public boolean isComplete() {
		return (elements.size() == 3);
	}

	@Override
	public boolean isLabel() {
		return false;
	}

	@Override
	public boolean isSnappable() {
		return false;
	}

	@Override
	public double distanceTo(Point3D point) {
		// Uses the rebuilt circle, and returns 0 when there are fewer than three points or they
		// are collinear.
		CadEntity self = self();
		if(self == null) return 0.0;
		return self.distanceTo(point);
	}
	
	@Override
	public boolean fromBytes(byte[] buffer) {
		return false;
	}

	@Override
	public byte[] toBytes() {
		return null;
	}

	@Override
	public boolean intersects(Geometry g) {
		return false;
	}

	@Override
	public Point3D pickAt(double east, double north, double height,
			double stakeMinOffset) {
		return null;
	}

	@Override
	public boolean fillStakeResult(double east, double north, double height,
			tagStakeResult result) {
		return false;
	}

	@Override
	public boolean fillStakeNode(double mileage, double offset, tagStakeNode node) {
		return false;
	}

	@Override
	public Point3D getPointFor(Point3D point) {
		CadEntity self = self();
		if(self == null) return null;
		return self.getPointFor(point);
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_CAD_CIRCLE;
	}

	/**
	 * Returns null until three points are in, and when the three points lie on one line. The
	 * result is rebuilt on every call.
	 */
	@Override
	public CadEntity self() {
		if(!isComplete()) return null;
		
		Point3D pt1 = (Point3D) elements.get(0); 
		Point3D pt2 = (Point3D) elements.get(1);
		Point3D pt3 = (Point3D) elements.get(2);
		
		double a1 = pt1.angleTo(pt2);
		double a2 = pt1.angleTo(pt3);
		// pt2 and pt3 lying in the same direction from pt1 means all three are on one line with
		// pt1 at an end.
		if(Math.abs(a1 - a2) < 1.0e-8) return null;
		// pt1 between pt2 and pt3: the direction pt3 -> pt1 equals the direction pt1 -> pt2.
		if(Math.abs(a1 - pt3.angleTo(pt1)) < 1.0e-8) return null;
		
		// Each perpendicular bisector passes through (midX, midY) with slope k.
		double k1, k2, mid1X, mid1Y, mid2X, mid2Y;
		// A bisector's slope −dx/dy is undefined for a horizontal segment, so the segment pair is
		// chosen to avoid a pt1-pt2 or pt1-pt3 segment whose y values are within 1e-4.
		if(Math.abs(pt2.y - pt1.y) < 1.0e-4) {
			// use the bisectors of 2-3 and 1-3
			k1 = -(pt2.x - pt3.x) / (pt2.y - pt3.y);
			mid1X = (pt2.x + pt3.x) / 2;
			mid1Y = (pt2.y + pt3.y) / 2;
			
			k2 = -(pt1.x - pt3.x) / (pt1.y - pt3.y);
			mid2X = (pt1.x + pt3.x) / 2;
			mid2Y = (pt1.y + pt3.y) / 2;
		} else if(Math.abs(pt3.y - pt1.y) < 1.0e-4) {
			// use the bisectors of 1-2 and 2-3
			k1 = -(pt1.x - pt2.x) / (pt1.y - pt2.y);
			mid1X = (pt1.x + pt2.x) / 2;
			mid1Y = (pt1.y + pt2.y) / 2;
			
			k2 = -(pt3.x - pt2.x) / (pt3.y - pt2.y);
			mid2X = (pt2.x + pt3.x) / 2;
			mid2Y = (pt2.y + pt3.y) / 2;
		} else {
			// use the bisectors of 1-2 and 1-3
			k1 = -(pt2.x - pt1.x) / (pt2.y - pt1.y);
			mid1X = (pt2.x + pt1.x) / 2;
			mid1Y = (pt2.y + pt1.y) / 2;
			
			k2 = -(pt3.x - pt1.x) / (pt3.y - pt1.y);
			mid2X = (pt1.x + pt3.x) / 2;
			mid2Y = (pt1.y + pt3.y) / 2;
		}
		
		CenterRadiusCircle circle = new CenterRadiusCircle();
		Point3D center = new Point3D();
		// The center is where y = mid1Y + k1(x − mid1X) meets y = mid2Y + k2(x − mid2X). Points
		// (0,0), (2,0), (0,2) take the first branch with k1 = 1 at (1,1) and k2 = 0 at (0,1),
		// giving c = 0, denom = 1 and center (1,1).
		double c = mid2Y - mid1Y - mid2X * k2;
		double denom = k1 - k2;
		center.x = (k1 * mid1X + c) / denom;
		center.y = mid1Y + k1 * (c + k2 * mid1X) / denom;
		// The height is the mean of the three points, and the radius is the center's distance to
		// pt1, √2 in that example.
		center.z = (pt1.z + pt2.z + pt3.z) / 3;		
		circle.addElement(center);
		
		LengthElement le = new LengthElement();
		le.length = center.distanceTo(pt1);
		circle.addElement(le);
		return circle;
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_cad_circle3p;
	}
	
	@Override
	public ElementType getElementType() {
		int count = elements.size();
		// A point is requested for each of the first three picks.
		if (count == 0 || count == 1 || count == 2) {
			return ElementType.ELEMENT_TYPE_POINT;
		} else {
			return ElementType.ELEMENT_TYPE_NULL;
		}
	}
	
	@Override
	public ArrayList<CodeEntry> getProperties() {
		return new ArrayList<CodeEntry>();
	}

	@Override
	public CadEntity getParent() {
		CadEntity self = self();
		if(self == null) return null;
		return self.getParent();
	}

	@Override
	public CadEntity offset(double offset) {
		CadEntity self = self();
		if(self == null) return null;
		return self.offset(offset);
	}

	@Override
	public void drawHighlights(Canvas canvas, ScreenTransform transform,
			Paint paint, Point3D knot) {
		// With two points set, a preview circle through them and the cursor knot is drawn.
		if(elements.size() == 2 && knot != null) {
			ThreePointCircle tmp = new ThreePointCircle();
			tmp.addElement(elements.get(0));
			tmp.addElement(elements.get(1));
			tmp.addElement(knot);
			tmp.drawElement(canvas, transform, paint);
		}
		super.drawHighlights(canvas, transform, paint, null);
	}
	
	@Override
	public void drawText(Canvas canvas, ScreenTransform transform, Paint paint,
			boolean isPaint) {
		if(!isComplete()) return;
		// Drawing goes through the rebuilt circle, which is recomputed on each call.
		CadEntity self = self();
		if(self != null) self.drawText(canvas, transform, paint, isPaint);
	}

	@Override
	public String getDescription(Context context) {
		int count = elements.size();
		switch(count) {
		case 0:
			return context.getString(R.string.cad_element_type_first_point);
		case 1:
			return context.getString(R.string.cad_element_type_second_point);
		case 2:
			return context.getString(R.string.cad_element_type_third_point);
		default:
			return "";
		}
	}

}
