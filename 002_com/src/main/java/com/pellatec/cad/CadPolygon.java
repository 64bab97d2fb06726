/*
 * Models a closed polygon as a polyline whose elements are the distinct vertices. Once the polygon
 * is complete with three or more vertices, size() reports one extra index, and getElement maps
 * that index back to vertex 0, so loops over size() close the ring. drawElement draws the finished
 * outline as a closed path, filled by default. While editing, drawHighlights adds the closing edge
 * to the first vertex and a live area label at the vertex centroid. containsPoint tests a location
 * by intersecting it with the JTS geometry of the shape.
 */
package com.pellatec.cad;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfPolyline;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

public class CadPolygon extends CadPolylineEntity {

	public CadPolygon() {
		super();
	}

	public CadPolygon(CDxfPolyline p) {
		super(p);
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_cad_polygon;
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_CAD_POLYGON;
	}

	@Override
	public boolean isReady() {
		// Polygon requires at least 3 points to be ready.
		return isClosedShape();
	}

	@Override
	public boolean isClosedShape() {
		return elements.size() >= 3;
	}

	@Override
	public int size() {
		// Example: a complete square with 4 vertices reports 5, and index 4 resolves to vertex 0.
		if (elements.size() >= 3 && isComplete()) {
			return elements.size() + 1;
		}
		return super.size();
	}

	@Override
	public boolean closeRing() {
		return elements.size() >= 3;
	}

	/**
	 * Returns the plain average of the vertices, not the area centroid, so repeated or clustered
	 * vertices pull it toward them; z stays at its default. Example: (0,0), (4,0), (0,4) gives
	 * (1.333, 1.333).
	 */
	public Point3D getCentroid() {
		if (elements.size() <= 0) {
			return null;
		}
		Point3D p = new Point3D();
		for (int i = 0; i < elements.size(); i++) {
			p.x += ((Point3D) elements.get(i)).x;
			p.y += ((Point3D) elements.get(i)).y;
		}
		p.x = p.x / elements.size();
		p.y = p.y / elements.size();
		return p;
	}

	@Override
	public CadElement3 getElement(int index) {
		// The bound uses size(), so the closing index is valid only when size() has added it.
		if (index < 0 || index >= size()) {
			return null;
		}

		if (elements.size() == index) {
			return elements.get(0);
		}

		return super.getElement(index);
	}

	@Override
	public void drawBoxed(Canvas canvas, ScreenTransform coord, Paint paint) {
		if (elements.size() < 2) {
			return;
		}

		// Convert all polygon points to screen coordinates.
		double[] src = new double[size() * 2];
		for (int i = 0; i < size(); i++) {
			Point3D p = (Point3D) getElement(i);
			src[i * 2] = p.x;
			src[i * 2 + 1] = p.y;
		}

		float[] dest = coord.toScreen(src);

		// Two screen points, 4 floats, already form one start/end pair that drawLines can use
		// directly.
		if (dest.length == 4) {
			canvas.drawLines(dest, paint);
			return;
		}

		// Expand the point list into start/end pairs for each segment.
		float[] lines = new float[dest.length * 2 - 4];
		for (int i = 0; i < 4; i++ ) {
			lines[i] = dest[i];
		}
		float[] segment = new float[4];
		for (int i = 2; i < dest.length - 3; i+=2) {
			lines[2 * i + 0] = dest[i + 0];
			lines[2 * i + 1] = dest[i + 1];
			lines[2 * i + 2] = dest[i + 2];
			lines[2 * i + 3] = dest[i + 3];

			segment[0] = lines[2 * i + 0];
			segment[1] = lines[2 * i + 1];
			segment[2] = lines[2 * i + 2];
			segment[3] = lines[2 * i + 3];
		}

		canvas.drawLines(lines, paint);
	}

	public void drawLabel(Canvas canvas, ScreenTransform coord, Paint paint) {
		Point3D p1 = null;
		// The label appears only once there are more than two vertices; otherwise p1 stays null
		// and nothing is drawn.
		if (elements.size() > 2) {
			p1 = (Point3D) elements.get(elements.size() - 1);
		}

		if (elements.size() > 1 && p1 != null) {
			double src[] = new double[4];
			src[0] = p1.x;
			src[1] = p1.y;
			Point3D p0 = (Point3D)elements.get(0);
			src[2] = p0.x;
			src[3] = p0.y;

			// Draw the area label at the centroid of the closed polygon.
			CadPolygon temp = new CadPolygon();
			for (int i=0; i<elements.size(); i++) {
				temp.addElement(elements.get(i));
			}
			temp.markClosed();
			Point3D cen = temp.getCentroid();
			double src_temp[] = new double[2];
			src_temp[0] = cen.x;
			src_temp[1] = cen.y;
			float[] dest_temp = coord.toScreen(src_temp);
			UnitType unit = SystemConfig.getInstance().getLengthUnit();
			double area = temp.getArea();
			paint.setTextAlign(Paint.Align.CENTER);
			// The area is converted into the configured area unit and centred on the screen
			// position of the vertex centroid.
			canvas.drawText(StringFormatter.format("%.2f%s",
					unit.convertArea(area),
					unit.getAreaUnitLabel()),
					dest_temp[0],
					dest_temp[1], paint);

			if (AppUtils.isLegacyLanguage()) {
				// The extra line is drawn 20 pixels below the main label, only in the legacy
				// language setting.
				canvas.drawText(StringFormatter.format("(%.4f亩)", area * 0.0015), dest_temp[0], dest_temp[1]+20, paint);
			}
		}
	}

	@Override
	public void drawHighlights(Canvas canvas, ScreenTransform coord, Paint paint, Point3D dragToPoint) {
		super.drawHighlights(canvas, coord, paint, dragToPoint);

		Point3D p1 = null;
		// While dragging, the closing edge runs from the drag point, which also joins the area
		// calculation; otherwise it runs from the last vertex, and only once there are three or
		// more.
		if (dragToPoint == null && elements.size() > 2) {
			p1 = (Point3D) elements.get(elements.size() - 1);
		} else  {
			p1 = dragToPoint;
		}
		if (elements.size() > 1 && p1 != null) {
			// Draw a virtual line between first and last point.

			double src[] = new double[4];
			src[0] = p1.x;
			src[1] = p1.y;
			Point3D p0 = (Point3D)elements.get(0);
			src[2] = p0.x;
			src[3] = p0.y;

			float[] dest = coord.toScreen(src);
			canvas.drawLines(dest, paint);

			CadPolygon temp = new CadPolygon();
			for (int i=0; i<elements.size(); i++) {
				temp.addElement(elements.get(i));
			}
			if (dragToPoint != null) {
				temp.addElement(dragToPoint);
			}
			temp.markClosed();
			Point3D cen = temp.getCentroid();
			double src_temp[] = new double[2];
			src_temp[0] = cen.x;
			src_temp[1] = cen.y;
			float[] dest_temp = coord.toScreen(src_temp);
			
			UnitType unit = SystemConfig.getInstance().getLengthUnit();
			double area = temp.getArea();
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(StringFormatter.format("%.2f%s",
					unit.convertArea(area),
					unit.getAreaUnitLabel()),
					dest_temp[0],
					dest_temp[1], paint);
			
			if (AppUtils.isLegacyLanguage()) {
				canvas.drawText(StringFormatter.format("(%.4f亩)", area * 0.0015), dest_temp[0], dest_temp[1]+20, paint);
			}
		}
	}

	@Override
	public void drawElement(Canvas canvas, ScreenTransform coord, Paint paint) {

		// Polygons still being built fall back to the polyline rendering; complete ones with fewer
		// than 3 vertices draw nothing.
		if (!isComplete()) {
			super.drawElement(canvas, coord, paint);
			return;
		}

		if (elements.size() < 3){
			return;
		}

		int old_color = Color.BLACK;
		// An entity colour equal to the background is swapped for the toggled colour, and the
		// paint colour is restored only when it was changed.
		if (color != 0) {
			old_color = paint.getColor();
			if (color == SystemConfig.getInstance().getDisplayBackgroundColor()) {
				paint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
			} else {
				paint.setColor(color);
			}
		}
		// Uses elements.size() rather than size(), so the repeated first vertex is left out and
		// path.close() draws the closing edge instead.
		double src[] = new double[elements.size() * 2];
		for (int i=0; i<elements.size(); i++) {
			Point3D p = (Point3D)getElement(i);
			src[i * 2] = p.x;
			src[i * 2 + 1] = p.y;
		}
		float[] dest = coord.toScreen(src);
		Path path = new Path();
		path.moveTo(dest[0], dest[1]);
		for (int i=2; i<dest.length; i=i+2) {
			path.lineTo(dest[i], dest[i+1]);
		}
		path.close();

		// The style is set to FILL just for this draw and then set to STROKE, not to whatever
		// style the paint had before.
		if (isFilled()) {
			paint.setStyle(Paint.Style.FILL);
		}
		
		canvas.drawPath(path, paint);
		if (isFilled()) {
			paint.setStyle(Paint.Style.STROKE);
		}

		if (color != 0) {
			paint.setColor(old_color);
		}
	}

	/**
	 * A subclass can override this to draw an outline without fill.
	 */
	protected boolean isFilled() {
		return true;
	}

	public boolean containsPoint(double dn, double de) {
		if (!isComplete()) {
			return false;
		}

		Polygon poly = (Polygon) toGeometry();
		if (poly == null) {
			return false;
		}

		GeometryFactory gf = new GeometryFactory();
		WKTReader reader = new WKTReader(gf);

		// Build the query point from WKT.
		String pStr = "POINT(" + Double.toString(dn) + " " + Double.toString(de)+ ")";

		Point point = null;
		try {
			point = (Point) reader.read(pStr);
		} catch (ParseException e1) {
			return false;
		}

	    try {

			// A non-empty Point intersection means the location is inside or on the boundary; any
			// exception in the JTS call counts as outside.
			Geometry intersection = poly.intersection(point);
			if (intersection != null && intersection.getGeometryType() == "Point") {
				if (!intersection.isEmpty()) {
					return true;
				}
			}
	    }
	    catch (Exception e)
	    {
	    }

	    return false;
	}

}
