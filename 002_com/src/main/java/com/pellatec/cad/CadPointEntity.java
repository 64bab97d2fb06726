/*
 * Models a CAD point entity that holds exactly one Point3D in the inherited element list, and most
 * queries return nothing useful until that single point is present. The point can come from a DXF
 * point, where north, east and height map to x, y and z, or from a 24-byte record read by
 * fromBytes, which matches the layout toBytes writes. Drawing converts the point to screen space
 * and draws it in the layer point style from the shared configuration. For stakeout, it fills a
 * result with design-minus-measured offsets, the horizontal distance and the azimuth.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CodeEntry;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfPoint;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

public class CadPointEntity extends CadEntity {

	public CadPointEntity() {
		super();
	}

	@Override
	public boolean isComplete() {
		// Every accessor below checks this before casting element 0, so an entity with zero or two
		// elements behaves as empty.
		return elements.size() == 1;
	}

	@Override
	public CadEntity getParent() {
		return null;
	}

	@Override
	public boolean isClosedShape() {
		return false;
	}

	@Override
	public boolean markClosed() {
		return false;
	}

	@Override
	public boolean isLabel() {
		return true;
	}

	@Override
	public double distanceTo(Point3D p) {
		// Returns 0 when incomplete or when p is null, which callers cannot tell apart from a
		// point that coincides.
		if (isComplete() && p != null) {

			Point3D e = (Point3D) elements.get(0);
			return e.distanceTo(p);
		}

		return 0;
	}

	@Override
	public Point3D getPointFor(Point3D p) {
		if (!isComplete() | p == null) {
			return null;
		}

		return (Point3D) elements.get(0);
	}

	@Override
	public boolean intersects(Geometry env) {

		return false;
	}

	@Override
	public void reset() {
	}

	@Override
	public Point3D getAnchor() {
		if (isComplete()) {
			return (Point3D) elements.get(0);
		}
		return null;
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_CAD_POINT;
	}

	@Override
	protected void computeBounds() {
		if (!isComplete()) {
			return;
		}

		Point3D p = (Point3D) elements.get(0);
		// The bounds collapse to the single point, so the min and max of each axis are equal.
		minX = p.x;
		minY = p.y;
		maxX = p.x;
		maxY = p.y;
	}

	@Override
	public ElementType getElementType() {
		if (elements.size() != 0) {
			return ElementType.ELEMENT_TYPE_NULL;
		}

		return ElementType.ELEMENT_TYPE_POINT;
	}

	@Override
	public ArrayList<CodeEntry> getProperties() {
		ArrayList<CodeEntry> items = new ArrayList<CodeEntry>();

		if (!isComplete()) {
			return items;
		}

		Point3D p = (Point3D) elements.get(0);
		// Coordinates are stored in meters and shown in the configured length unit, with x
		// labelled north and y labelled east.
		UnitType unit = SystemConfig.getInstance().getLengthUnit();

		CodeEntry item = new CodeEntry();
		item.name = AppUtils.getStringById(R.string.label_point_detail_north);
		item.code = StringFormatter.format(unit.fromMeters(p.x));
		items.add(item);

		item = new CodeEntry();
		item.name = AppUtils.getStringById(R.string.label_point_detail_east);
		item.code = StringFormatter.format(unit.fromMeters(p.y));
		items.add(item);

		item = new CodeEntry();
		item.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
		item.code = StringFormatter.format(unit.fromMeters(p.z));
		items.add(item);

		return items;
	}

	@Override
	public int getIconResId() {
		return R.drawable.icon_cad_point;
	}

	@Override
	public byte[] toBytes() {
		if (!isComplete()) {
			return null;
		}

		Point3D p = (Point3D) elements.get(0);

		// Fixed layout of three 8-byte doubles at offsets 0, 8 and 16, which fromBytes reads back
		// in the same order.
		byte[] result = new byte[24];
		writeDouble(p.x, result, 0); // x: 8 bytes
		writeDouble(p.y, result, 8); // y: 8 bytes
		writeDouble(p.z, result, 16); // z: 8 bytes
		return result;
	}

	public CadPointEntity(CDxfPoint p) {
		CDxfPoint pt = p;
		// Takes the colour from the DXF entity, so a zero colour later leaves the paint colour
		// unchanged while drawing.
		color = pt.getColor();
		tagDxfNode dxfNode = pt.getPoint();
		Point3D pt1 = new Point3D();
		pt1.x = dxfNode.getDN();
		pt1.y = dxfNode.getDE();
		pt1.z = dxfNode.getDh();

		this.addElement(pt1);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		// Longer arrays are accepted and any bytes after the first 24 are ignored.
		if (data == null || data.length < 24) {
			return false;
		}

		Point3D p = new Point3D();
		p.x = readDouble(data, 0);
		p.y = readDouble(data, 8);
		p.z = readDouble(data, 16);

		// Appends rather than replaces, so this expects an empty entity; a second point would make
		// isComplete false.
		addElement(p);
		dirty = false;
		return true;
	}

	// Returns the point when it lies within the given box.
	@Override
	public Point3D pickAt(double x, double y, double width, double height) {
		if (!isComplete()) {
			return null;
		}

		if (matchesBox(x, y, width, height)) {
			return (Point3D) elements.get(0);
		}

		return null;
	}

	@Override
	public CadEntity offset(double minSize) {
		if (!isComplete()) {
		}

		return null;
	}

	@Override
	public boolean isSmallerThan(double width) {
		return false;
	}

	/**
	 * The paint colour changes only for a coloured, non-highlighted point and is restored under
	 * the same condition. An entity colour equal to the background colour is replaced by the
	 * toggled colour.
	 */
	@Override
	public void drawText(Canvas canvas, ScreenTransform coord, Paint paint, boolean highlightMode) {
		if (!isComplete()) {
			return;
		}

		// old_color is only read back under the same condition that saved it, so the BLACK default
		// is never applied.
		int old_color = Color.BLACK;
		if (color != 0 && !highlightMode) {
			old_color = paint.getColor();
			if (color == SystemConfig.getInstance().getDisplayBackgroundColor()) {
				paint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
			} else {
				paint.setColor(color);
			}
		}
		float sx[] = new float[1];
		float sy[] = new float[1];
		Point3D p = (Point3D) getElement(0);
		coord.toScreen(p.x, p.y, sx, sy);
		// Style 1 draws a filled circle and style 2 a cross, both sized canvas width / 120 in
		// integer division (a 1080-pixel-wide canvas gives 9 pixels); any other value draws a
		// single point.
		int POINT_STYLE = SystemConfig.getInstance().getLayerPointStyle();
		if (POINT_STYLE == 1) {
			// Only the fill style is swapped for the circle, and it is put back so later drawing
			// with the shared paint is unaffected.
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(sx[0], sy[0], canvas.getWidth()/120, paint);
			paint.setStyle(style);
		} else if (POINT_STYLE == 2) {
			canvas.drawLine(sx[0], sy[0]-canvas.getWidth()/120, sx[0], sy[0]+canvas.getWidth()/120, paint);
			canvas.drawLine(sx[0]-canvas.getWidth()/120, sy[0], sx[0]+canvas.getWidth()/120, sy[0], paint);
		} else {
			canvas.drawPoint(sx[0], sy[0], paint);
		}
		if (color != 0 && !highlightMode) {
			paint.setColor(old_color);
		}
	}
	
	@Override
	public boolean fillStakeNode(double dn, double de, tagStakeNode node) {
		return false;
	}
	
	@Override
	public boolean fillStakeResult(double dn, double de, double dh, tagStakeResult node) {

		if (node == null || !isComplete()) {
			return false;
		}
		
		node.setName("Pt");	
		Point3D p = (Point3D) elements.get(0);
		
		// Offsets are design minus measured, e.g. design (10, 10, 5) with measured (0, 0, 4) gives
		// 10, 10 and 1.
		node.setDetalN(p.x - dn);
		node.setDetalE(p.y - de);
		node.setDetalH(p.z - dh);
		node.setDesignHgt(p.z);
		
		// Distance is horizontal only, and atan2(dE, dN) measures the azimuth from north toward
		// east in degrees within -180 to 180; the example above gives 14.142 and 45.
		double dist = Math.sqrt(Math.pow(p.x - dn, 2) + Math.pow(p.y - de, 2));
		double angle = Math.atan2(node.getDetalE(), node.getDetalN());
		angle = (180 * angle)/Math.PI;
		
		node.setDistance(dist);
		node.setAzimuth(angle);
		
		return true;
	}

	@Override
	public String getDescription(Context context) {

		if (elements.size() != 0) {
			return "";
		}

		return context.getString(R.string.cad_element_type_origin_point);
	}
}
