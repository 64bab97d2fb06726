/*
 * Models a circle as an ordered element list: a center Point3D followed by a LengthElement radius.
 * A caller adds the center first, then either the radius or a second point whose distance from the
 * center becomes the radius. getElementType and getDescription tell the input flow which element
 * comes next, and isComplete turns true at two elements; most queries return null, zero, an empty
 * list or false before then. Staking maps a position to an angle-based mileage and radial offset
 * and back, while serialization packs the center and radius into 32 bytes. Drawing, bounds,
 * properties, offsetting, polyline conversion and circle-circle intersection all read the same two
 * elements.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CodeEntry;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfCircle;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

public class CenterRadiusCircle extends CadEntity {

	final double pi = Math.PI;

	public CenterRadiusCircle() {
	}

	@Override
	public boolean isValid() {
		return isComplete();
	}

	@Override
	public boolean isComplete() {
		// Complete means exactly two elements, the center at index 0 and the radius at index 1;
		// the casts in the other methods rely on this order.
		return (elements.size() == 2);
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
	public boolean fillStakeResult(double east, double north, double height,
			tagStakeResult result) {
		// The casts assume the center/radius layout; getPointFor and distanceTo check isComplete
		// before calling this.
		Point3D ctr = (Point3D) elements.get(0);
		double r = ((LengthElement) elements.get(1)).length;
		// A radius under 1e-4 leaves no usable circle, so nothing is filled and callers get false.
		if (r < 1.0e-4) {
			return false;
		}
		Point3D pt = new Point3D();
		pt.x = east;
		pt.y = north;
		pt.z = height;
		double a1 = ctr.angleTo(pt);

		// angleTo is treated as degrees here; the value is converted to radians and wrapped into
		// [0, 2π) so the mileage is never negative.
		a1 = (a1 * Math.PI / 180);
		if (a1 < 0.0) {
			a1 += Math.PI * 2;
		}

		double dis = ctr.distanceTo(pt);
		// Mileage is the arc length from angle zero, about 15.71 for r = 10 and a1 = π/2. Offset
		// is positive inside the circle and negative outside: a point 4 from the center of a
		// radius-10 circle gives 6.
		result.setMileage(a1 * r);
		result.setOffset(r - dis);
		
		double E2, N2;
		// This is the foot point on the circle along the ray from the center through the input
		// position. The deltas below are foot minus input, so adding them to the input lands on
		// the circle.
		E2 = ctr.x + r * Math.cos(a1);
		N2 = ctr.y + r * Math.sin(a1);
		result.setDetalN(E2 - east);
		result.setDetalE(N2 - north);
		result.setDetalH(ctr.z - height);
		result.setDesignHgt(ctr.z);
		// Distance and azimuth are measured from the origin to the delta vector, that is from the
		// input position toward the foot point.
		result.setDistance(GeoUtils.planarDistance(0.0, 0.0, result.getDetalN(), result.getDetalE()));
		result.setAzimuth(GeoUtils.azimuth(0.0, 0.0, result.getDetalN(), result.getDetalE()));
		return true;
	}

	@Override
	public Point3D pickAt(double east, double north, double height,
			double stakeMinOffset) {
		return null;
	}

	@Override
	public Point3D getPointFor(Point3D point) {
		if(!isComplete() || point == null) return null;
		
		Point3D closed = null;
		tagStakeResult result = new tagStakeResult();
		// Returns null when the radius is below the tolerance in fillStakeResult. The result takes
		// the center's height, because the height delta is center z minus input z.
		if(fillStakeResult(point.x, point.y, point.z, result)) {
			closed = new Point3D();
			closed.x = point.x + result.getDetalN();
			closed.y = point.y + result.getDetalE();
			closed.z = point.z + result.getDetalH();			
		}
		
		return closed;
	}

	@Override
	public Point3D getAnchor() {
		return isComplete() ? (Point3D) elements.get(0) : null;
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_CAD_CIRCLE;
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_cad_circle2p;
	}

	@Override
	public void reset() {
	}

	@Override
	public double getMinOffset() {
		// Returns the circumference 2πr, for example 62.83 for r = 10; getProperties shows it as
		// the perimeter.
		if(!isComplete()) return 0.0;
		
		LengthElement le = (LengthElement) elements.get(1);
		return (Math.PI * 2) * le.length;
	}

	/**
	 * Shared scratch outputs for ScreenTransform.toScreen in drawText; their contents are
	 * meaningful only right after that call.
	 */
	private static float[] screenX = new float[1];
	private static float[] screenY = new float[1];
	
	@Override
	protected void computeBounds() {
		if (!isComplete()) {
			return;
		}
		// Bounds are reset first, so the min/max steps below reduce to center ± radius on each
		// axis.
		minX = minY = 1.0e10;
		maxX = maxY = -1.0e10;
		
		Point3D center = (Point3D) elements.get(0);
		double radius = ((LengthElement) elements.get(1)).length;
		minX = Math.min(minX, center.x - radius);
		maxX = Math.max(maxX, center.x + radius);
		minY = Math.min(minY, center.y - radius);
		maxY = Math.max(maxY, center.y + radius);
	}
	
	@Override
	public ElementType getElementType() {
		// Reports the kind of element the entity expects next: a center point, then a length, then
		// nothing once complete.
		int count = elements.size();
		if (count == 0) {
			return ElementType.ELEMENT_TYPE_POINT;
		} else if (count == 1) {
			return ElementType.ELEMENT_TYPE_LENGTH;
		} else {
			return ElementType.ELEMENT_TYPE_NULL;
		}
	}

	@Override
	public ArrayList<CodeEntry> getProperties() {
		ArrayList<CodeEntry> result = new ArrayList<CodeEntry>();
		if(!isComplete()) return result;

		final SystemConfig sc = SystemConfig.getInstance();
		final UnitType unit = sc.getLengthUnit();
		
		// Perimeter.
		CodeEntry perimeter = new CodeEntry();
		perimeter.name = AppUtils.getStringById(R.string.textview_perimeter);
		// The perimeter comes from getMinOffset, converted from meters to the configured length
		// unit and printed with 4 decimals.
		perimeter.code = StringFormatter.formatValue(unit.fromMeters(getMinOffset()), 4) + unit.getLengthUnitLabel();
		result.add(perimeter);
		
		// Area.
		{
			CodeEntry codeEntry = new CodeEntry();
			codeEntry.name = AppUtils.getStringById(R.string.label_area);				
			final double area = getArea();
			codeEntry.code = StringFormatter.format("%.4f%s",
					new Object[]{unit.convertArea(area), unit.getAreaUnitLabel()});
			
			// Legacy-language mode appends the area multiplied by 0.0015 with 6 decimals, so an
			// area of 1000 adds 1.500000.
			if (AppUtils.isLegacyLanguage()) {
				// Convert it to Mu.
				double mu = area * 0.0015;
				codeEntry.code += StringFormatter.format("(%.6f亩)", new Object[]{mu});
			}			
			result.add(codeEntry);
		}
		
		// The center point.
		CodeEntry centerTitle = new CodeEntry();
		centerTitle.name = AppUtils.getStringById(R.string.textview_center_point);
		result.add(centerTitle);
		// x is shown as north and y as east, each converted from meters; the title row above
		// carries no code.
		Point3D center = (Point3D) getElement(0);
		CodeEntry north = new CodeEntry();
		north.name = AppUtils.getStringById(R.string.label_point_detail_north);
		north.code = StringFormatter.formatValue(unit.fromMeters(center.x));
		result.add(north);
		CodeEntry east = new CodeEntry();
		east.name = AppUtils.getStringById(R.string.label_point_detail_east);
		east.code = StringFormatter.formatValue(unit.fromMeters(center.y));
		result.add(east);
		CodeEntry elevation = new CodeEntry();
		elevation.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
		elevation.code = StringFormatter.formatValue(unit.fromMeters(center.z));
		result.add(elevation);
		
		// Radius.
		LengthElement radius = (LengthElement) getElement(1);
		CodeEntry codeEntry = new CodeEntry();
		codeEntry.name = AppUtils.getStringById(R.string.title_radius);
		codeEntry.code = StringFormatter.formatValue(unit.fromMeters(radius.length), 4) + unit.getLengthUnitLabel();
		result.add(codeEntry);
		
		return result;
	}

	@Override
	public byte[] toBytes() {
		if(!isComplete()) return null;
		
		// The layout is center x, y, z and radius as four 8-byte doubles at offsets 0, 8, 16 and
		// 24; fromBytes reads the same layout.
		byte[] buffer = new byte[32];
		Point3D center = (Point3D) elements.get(0);
		writeDouble(center.x, buffer, 0);
		writeDouble(center.y, buffer, 8);
		writeDouble(center.z, buffer, 16);
		writeDouble(((LengthElement) elements.get(1)).length, buffer, 24);
		return buffer;
	}

	@Override
	public CadPolylineEntity getParent() {
		if(!isComplete()) return null;

		Point3D pt = (Point3D) elements.get(0);
		double r = ((LengthElement) elements.get(1)).length;
		// Samples vertices one degree apart from angle 0, all at the center's height, then closes
		// the ring of the resulting polyline.
		double ang = 0;
		CadPolylineEntity pl = new CadPolylineEntity();
		
		final double angleUnit = Math.PI / 180;
		while(ang < Math.PI * 2) {
			Point3D pt2 = new Point3D();
			pt2.x = pt.x + r * Math.cos(ang);
			pt2.y = pt.y + r * Math.sin(ang);
			pt2.z = pt.z;			
			pl.addElement(pt2);			
			ang += angleUnit;
		}
		
		pl.closeRing();
		return pl;		
	}
	
	/**
	 * Builds a complete circle from a DXF circle: the node's N, E and h become center x, y and z,
	 * and the DXF radius is added directly as the length element.
	 */
	public CenterRadiusCircle(CDxfCircle circle) {
		color = circle.getColor();
		
		tagDxfNode pt = circle.getCenterPoint();
		Point3D center = new Point3D();
		center.x = pt.getDN();
		center.y = pt.getDE();
		center.z = pt.getDh();
		addElement(center);
		
		LengthElement radius = new LengthElement();
		radius.length = circle.getRadius();
		addElement(radius);
	}
	
	public double getArea() {
		// Returns -1 before completion, so a missing circle differs from a zero area; otherwise
		// returns πr², for example 314.16 for r = 10.
		if(!isComplete()) return -1;
		
		LengthElement r = (LengthElement) elements.get(1);
		return pi * r.length * r.length;		
	}
	@Override
	public boolean fillStakeNode(double mileage, double offset, tagStakeNode node) {
		// Valid mileage runs from 0 to the circumference inclusive, and a radius giving a
		// circumference of 0.0001 or less is rejected.
		if(mileage < 0 || node == null) return false;
		
		Point3D center = (Point3D) elements.get(0); 
		LengthElement le = (LengthElement) elements.get(1);
		double r = le.length;
		
		double tp = 2.0 * Math.PI * r;
		if(tp <= 0.0001 || mileage > tp) return false;
		
		// Arc angle, Radians.
		double angle = mileage / r;
		
		// Point on the circle.
		double N, E;
		// At mileage 0 the point is center + (r, 0). With r = 10 and mileage 15.708 the angle is
		// π/2 and the point is center + (0, 10).
		N = center.x + r * Math.cos(angle);
		E = center.y + r * Math.sin(angle);
	
		node.setMileage(mileage);
		// The tangent direction is the radial angle plus π/2.
		double azimuth = angle + Math.PI / 2;
		node.setAzimuth(azimuth);
		node.setOffset(offset);
		
		// offset > 0 means right.
		N -= Math.sin(azimuth) * offset;
		E += offset * Math.cos(azimuth);
		
		// The two shifts above move the point along the radius toward the center by offset,
		// because sin(angle+π/2) = cos(angle) and cos(angle+π/2) = −sin(angle). At angle 0 with r
		// = 10 and offset 2, north goes from center.x + 10 to center.x + 8.
		node.setNorth(N);
		node.setEast(E);
		node.setHeight(center.z);
		// The node is named after its mileage with two decimals.
		node.setName(StringFormatter.format("%.2f", new Object[]{mileage}));
		return true;
	}

	@Override
	public double distanceTo(Point3D point) {
		if(!isComplete() || point == null) return 0.0;
		
		// Hack: use "fillStakeResult"
		tagStakeResult result = new tagStakeResult();
		if(fillStakeResult(point.x, point.y, point.z, result)) {
			// The distance to the circle line is |r − distance to center|, 6 for a point 4 from
			// the center of a radius-10 circle. The method also returns 0 when the radius is under
			// tolerance.
			return Math.abs(result.getOffset());
		}
		return 0.0;
	}
	
	@Override
	public boolean fromBytes(byte[] buffer) {
		// Only an exact 32-byte buffer is accepted. The elements are appended in
		// center-then-radius order, and the entity is marked not dirty.
		if(buffer == null || buffer.length != 32) return false;
		
		Point3D pt = new Point3D();
		pt.x = readDouble(buffer, 0);
		pt.y = readDouble(buffer, 8);
		pt.z = readDouble(buffer, 16);
		addElement(pt);
		
		LengthElement le = new LengthElement();
		le.length = readDouble(buffer, 24);
		addElement(le);
		
		dirty = false;
		return true;
	}

	@Override
	public boolean addElement(CadElement3 element) {
		// With only the center stored, a second point is turned into a radius equal to its
		// distance from the center, so a circle can be entered by picking two points.
		if(elements.size() == 1 && ElementType.ELEMENT_TYPE_POINT == element.getType()) {
			LengthElement le = new LengthElement();
			Point3D center = (Point3D) elements.get(0);
			le.length = center.distanceTo(element);
			return super.addElement(le);
		}
		return super.addElement(element);
	}
	
	@Override
	public boolean intersects(Geometry g) {
		final Coordinate[] coords = g.getCoordinates();
		// A geometry with fewer than four coordinates is rejected, as is an incomplete circle.
		if(coords == null || coords.length < 4 || elements.size() < 2) {
			return false;
		}
				
		double minDis = 1.0e10;
		double minX = 1.0e10, minY = 1.0e10;
		double maxDis = -1.0e10;
		double maxX = -1.0e10, maxY = -1.0e10;
		// Only the geometry's vertices are examined, giving their distance range from the center
		// and their bounding box.
		for(int i = 0; i < coords.length; i++) {
			Point3D pt = new Point3D();
			pt.x = coords[i].x;
			pt.y = coords[i].y;
			double distance = pt.distanceTo(elements.get(0));
			minDis = Math.min(minDis, distance);
			maxDis = Math.max(maxDis, distance);
			minX = Math.min(minX, pt.x);
			maxX = Math.max(maxX, pt.x);
			minY = Math.min(minY, pt.y);
			maxY = Math.max(maxY, pt.y);
		}
		
		Point3D center = (Point3D) elements.get(0);
		// A vertex box that strictly straddles the center on both axes counts as a hit, even when
		// every vertex lies outside the circle.
		if((maxX > center.x && minX < center.x) &&
				(maxY > center.y && minY < center.y)) return true;
		
		// Otherwise the circle is hit when its radius lies between the nearest and farthest vertex
		// distances; vertices at 8 and 12 from the center hit a radius-10 circle.
		return minDis <= ((LengthElement) elements.get(1)).length &&
				((LengthElement) elements.get(1)).length <= maxDis;
	}

	@Override
	public ArrayList<Point3D> getLinkedPoints(CadEntity e) {
		// Other entity types fall back to the base implementation; two circles yield their
		// intersection points.
		if (e == null || e.getEntityType() != EntityType.ENTITY_TYPE_CAD_CIRCLE) {
			return super.getLinkedPoints(e);
		}

		ArrayList<Point3D> result = new ArrayList<Point3D>();
		if (!isComplete() || !e.isComplete()) {
			return result;
		}

		Point3D center1 = (Point3D) getElement(0);
		double radius1 = ((LengthElement) getElement(1)).length;
		
		Point3D center2 = (Point3D) e.getElement(0);
		double radius2 = ((LengthElement) e.getElement(1)).length;

		// Center of the first circle.
		double x1 = center1.x, y1 = center1.y;

		// Center of the second circle.
		double x2 = center2.x, y2 = center2.y;

		// Distance between centers.
		double dist = center1.distanceTo(center2);

		// Concentric circles give no intersection points.
		if (Math.abs(x1 - x2) < 1.0e-4 && Math.abs(y1 - y2) < 1.0e-4) {
			return result;
		}

		// No intersection.
		if (dist > radius1 + radius2 || dist < Math.abs(radius1 - radius2)) {
			return result;
		}

		// Circles tangent within 1e-4 yield one point on the center line, at the larger radius
		// from the larger circle's center; its height is interpolated along the center line by the
		// same fraction.
		if (Math.abs(dist - (radius1 + radius2)) < 1.0e-4 ||
				Math.abs(dist - Math.abs(radius1 - radius2)) < 1.0e-4) {
			// The mutual intersection point is set at the center line intersecting
			// with the circle.
			Point3D midPoint = new Point3D();
			
			if (radius1 > radius2) {
				midPoint.x = x1 + (x2 - x1) * radius1 / dist;
				midPoint.y = y1 + (y2 - y1) * radius1 / dist;
				midPoint.z = center1.z + (center2.z - center1.z) * radius1 / dist;
				result.add(midPoint);				
			} else {
				midPoint.x = x2 + (x1 - x2) * radius2 / dist;
				midPoint.y = y2 + (y1 - y2) * radius2 / dist;
				midPoint.z = center2.z + (center1.z - center2.z) * radius2/ dist;
				result.add(midPoint);
			}
			
			return result;
		}

		if (dist >= radius1 + radius2 || dist <= Math.abs(radius1 - radius2)) {
			// If no intersection point exists.
			return result;
		}

		// The point where the common chord crosses the center line.
		double a1;
		double b1;

		// The axis deviation distance.
		double a2;
		double b2;
		// (a1, b1) lies on the center line at (r1² − r2² + d²)/(2d) from center 1, and (a2, b2) is
		// the half-chord vector perpendicular to that line. Centers (0,0) and (8,0) with radii 5
		// give (4, 0) and a half chord of 3, so the points are (4, −3) and (4, 3).
		if (Math.abs(x2 - x1) < 1.0e-4) {
			// Two circle centers perpendicular to the x-axis.
			a1 = x1;
			b1 = y1 + (y2 - y1) * ((radius1 * radius1) - (radius2 * radius2)
					+ (dist * dist))
					/ (2.0 * dist * dist);

			// With a vertical center line the chord is horizontal, so the half chord runs in x
			// only.
			a2 = Math.sqrt((radius1 * radius1) - ((a1 - x1) * (a1 - x1))
					- ((b1 - y1) * (b1 - y1)));
			b2 = 0;
		} else if (Math.abs(y2 - y1) < 1.0e-4) {
			// Line joining the two loop centers parallel to the x-axis.
			a1 = x1 + (x2 - x1) * ((radius1 * radius1) - (radius2 * radius2)
					+ (dist * dist))
					/ (2.0 * dist * dist);
			b1 = y1;

			b2 = Math.sqrt((radius1 * radius1) - ((a1 - x1) * (a1 - x1))
					- ((b1 - b1) * (b1 - b1)));
			a2 = 0;
		} else {
			// In the general case k is the center-line slope and kv the perpendicular slope; the
			// half-chord length is split into x and y parts through 1/√(1 + kv²).
			double k = (y2 - y1) / (x2 - x1);
			double kv = -1.0 / k;
			a1 = x1 + (x2 - x1) * ((radius1 * radius1) - (radius2 * radius2)
					+ (dist * dist))
					/ (2.0 * dist * dist);
			b1 = (k * (a1 - x1)) + y1;

			a2 = Math.sqrt(((radius1 * radius1) - ((a1 - x1) * (a1 - x1))
					- ((b1 - y1) * (b1 - y1)))
					/ (1.0 + (kv * kv)));
			b2 = a2 * kv;
		}

		// First intersection point.
		Point3D pt1 = new Point3D();
		pt1.x = a1 - a2;
		pt1.y = b1 - b2;
		// Both points get the same height, interpolated along the center line at the larger
		// circle's radius, as in the tangent case.
		if (radius1 > radius2) {
			pt1.z = center1.z + (center2.z - center1.z) * radius1 / dist;
		}
		else {
			pt1.z = center2.z + (center1.z - center2.z) * radius2 / dist;
		}		
		result.add(pt1);

		// Second intersection point.
		Point3D pt2 = new Point3D();
		pt2.x = a1 + a2;
		pt2.y = b1 + b2;
		if (radius1 > radius2) {
			pt2.z = center1.z + (center2.z - center1.z) * radius1 / dist;
		}
		else {
			pt2.z = center2.z + (center1.z - center2.z) * radius2 / dist;
		}		
		result.add(pt2);
		
		return result;		
	}

	@Override
	public CadEntity offset(double offset) {
		if(!isComplete()) {
			return null;
		}
		// A negative offset may shrink the radius to zero but not past it: r = 10 with offset −3
		// gives a radius of 7, and with −12 gives null.
		if(offset < -((LengthElement) getElement(1)).length) {
			return null;
		}
		
		CenterRadiusCircle cr = new CenterRadiusCircle();
		// The new circle is given this circle's center element and a new length element holding
		// the shifted radius.
		cr.addElement(getElement(0));
		LengthElement le = new LengthElement();
		le.length = ((LengthElement) getElement(1)).length + offset;
		cr.addElement(le);
		return cr;
	}
	
	@Override
	public void drawHighlights(Canvas canvas, ScreenTransform transform,
			Paint paint, Point3D knot) {
		// While only the center is set, a preview circle through the cursor knot is drawn, since
		// addElement turns the knot into the radius.
		if(elements.size() == 1 && knot != null) {
			CenterRadiusCircle tmp = new CenterRadiusCircle();
			tmp.addElement(elements.get(0));
			tmp.addElement(knot);
			tmp.drawElement(canvas, transform, paint);
		}
		super.drawHighlights(canvas, transform, paint, null);
	}
	
	@Override
	public void drawText(Canvas canvas, ScreenTransform transform, Paint paint,
			boolean isPaint) {
		if(!isComplete()) return;
		
		int nOld = Color.BLACK;
		// The entity colour is applied only when it is set and isPaint is false; nOld keeps the
		// caller's colour for the restore below.
		if(color != Color.TRANSPARENT && !isPaint) {
			nOld = paint.getColor();
			// When the entity colour equals the display background, the toggled background colour
			// is used so the circle stays visible. The colour and style are restored afterwards.
			if (color == SystemConfig.getInstance().getDisplayBackgroundColor()) {
				paint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
			} else {
				paint.setColor(color);
			}
		}		
		
		final Paint.Style style = paint.getStyle();
		// Stroke style draws an outline rather than a filled disc; the caller's style is put back
		// afterwards.
		paint.setStyle(Paint.Style.STROKE);
		
		final Point3D anchor = (Point3D) getElement(0);
		// The center goes into the shared screen arrays in pixels, and the radius is scaled by the
		// transform's length conversion.
		transform.toScreen(anchor.x, anchor.y, screenX, screenY);
		float radius = transform.toScreenLength(((LengthElement) getElement(1)).length);
		canvas.drawCircle(screenX[0], screenY[0], radius, paint);

		paint.setStyle(style);
		
		if(color != Color.TRANSPARENT && !isPaint) {
			paint.setColor(nOld);
		}
	}

	@Override
	public String getDescription(Context context) {
		int count = elements.size();
		// Gives the prompt for the element the user should enter next, matching getElementType; it
		// is empty once complete.
		switch(count) {
		case 0:
			return context.getString(R.string.cad_element_type_center_point);
		case 1:
			return context.getString(R.string.cad_element_type_radius);
		default:
			return "";
		}		
	}
}
