/*
 * Represents an elliptical arc CAD entity as five elements in fixed order: center point,
 * major-axis point, axis ratio, start angle and end angle in radians. The elements come from user
 * input through addElement, from a 72-byte record through fromBytes, or from a DXF ellipse through
 * the constructor. Once all five exist, getParent has CDxfEllipse build a polyline approximation
 * wrapped in CadPolylineEntity. That polyline is cached by markClosed or computeBounds, and
 * bounds, staking, distance, intersection, offset and text drawing delegate to it, returning
 * false, null or 0 while it is absent.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CodeEntry;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfEllipse;
import com.map.dxflib.CDxfPolyline;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

/**
 * 椭圆
 */
public class CadEllipse extends CadEntity {
	/**
	 * Used by isRingClosed; 2 × 3.1415926 differs from 2π by about 1e-7, well inside that method's
	 * 0.0001 tolerance.
	 */
	final double approxPi = 3.1415926;
	/**
	 * Cached polyline approximation from getParent; it stays null until markClosed or
	 * computeBounds fills it, and the delegating methods below treat null as no geometry.
	 */
	CadPolylineEntity polyline = null;

	public CadEllipse() { }
    
	@Override
	public boolean markClosed() {
		// Rebuilds the cache from the current elements; returns false when fewer than five
		// elements exist or CDxfEllipse yields no polyline.
		polyline = getParent();
		return (polyline != null);
	}

	/** 是否是整圆形状 */
	@Override
	public boolean isRingClosed() {
        // A full ring means the end angle exceeds the start angle by 2π within 0.0001 radians;
        // e.g. 0 to 6.283185 counts, while 1 to 0.5 or a sweep of π does not.
        if (!isComplete()) return false;
        AngleElement a1 = (AngleElement) getElement(3);
        AngleElement a2 = (AngleElement) getElement(4);        
		return Math.abs(a2.angle - a1.angle - approxPi * 2.0) < 0.0001;
	}

	@Override
	public boolean isComplete() {
		return (elements.size() == 5);
	}

	// 各个节点对应的类型
	@Override
	public ElementType getElementType() {
		// The element count picks the type the next input must have: two points (center, then
		// major-axis point), one length (the ratio), then two angles (start, end); with all five
		// present nothing more is expected.
		switch (elements.size()) {
		case 0:
		case 1:
			return ElementType.ELEMENT_TYPE_POINT;
		case 2:
			return ElementType.ELEMENT_TYPE_LENGTH;
		case 3:
		case 4:
			return ElementType.ELEMENT_TYPE_ANGLE;
		default:
			return ElementType.ELEMENT_TYPE_NULL;
		}
	}

	@Override
	public ArrayList<CodeEntry> getProperties() { 
    	ArrayList<CodeEntry> list = new ArrayList<CodeEntry>();
    	// Incomplete ellipses show no properties at all.
    	if (!isComplete()) return list;
    	
    	UnitType unit = SystemConfig.getInstance().getLengthUnit();
    	// 长度
		CodeEntry e1 = new CodeEntry();
		e1.name = AppUtils.getStringById(R.string.textview_length);
		// The value labeled as length is whatever the cached polyline reports from getMinOffset,
		// or 0 when no polyline is cached.
		double d1 = getMinOffset();
		e1.code = StringFormatter.format(unit.fromMeters(d1), 4) + unit.getLengthUnitLabel();
		list.add(e1);
		
		// 扁平率
		LengthElement len = (LengthElement) getElement(2);
		CodeEntry e2 = new CodeEntry();
		e2.name = AppUtils.getStringById(R.string.textview_flattening);
		// The ratio is printed as a plain number, without unit conversion.
		e2.code = StringFormatter.format(len.length);
		list.add(e2);
		
		AngleFormatter angFormat = SystemConfig.getInstance().getAngleFormat();
		// 起始角
		AngleElement angle = (AngleElement) getElement(3);
		CodeEntry e3 = new CodeEntry();
		e3.name = AppUtils.getStringById(R.string.label_start_azimuth);
		// Radians become degrees, and only values above 360 are wrapped; e.g. 7.0 rad gives
		// 401.07°, shown as 41.07°, while negative angles pass through unchanged.
		double dh = angle.angle * 180d / Math.PI;
		while (dh > 360.0) dh -= 360.0;
		e3.code = angFormat.format(dh);
		list.add(e3);

		// 终止角
		AngleElement angle2 = (AngleElement) getElement(4);
		CodeEntry e4 = new CodeEntry();
		e4.name = AppUtils.getStringById(R.string.label_end_azimuth);
		double e4dh = angle2.angle * 180d / Math.PI;
		while (e4dh > 360.0) e4dh -= 360.0;
		e4.code = angFormat.format(e4dh);
		list.add(e4);
		
		// 中心点
		CodeEntry e5 = new CodeEntry();
		e5.name = AppUtils.getStringById(R.string.textview_center_point);
		// Header row with no code; the three rows after it hold the center's northing, easting and
		// elevation in the configured unit.
		list.add(e5);

		Point3D p3d = (Point3D) getElement(0);
    	CodeEntry p3d_1 = new CodeEntry();
    	p3d_1.name = AppUtils.getStringById(R.string.label_point_detail_north);
    	p3d_1.code = StringFormatter.format(unit.fromMeters(p3d.x));
    	list.add(p3d_1);
    	
    	CodeEntry p3d_2 = new CodeEntry();
    	p3d_2.name = AppUtils.getStringById(R.string.label_point_detail_east);
    	p3d_2.code = StringFormatter.format(unit.fromMeters(p3d.y));
    	list.add(p3d_2);

    	CodeEntry p3d_3 = new CodeEntry();
    	p3d_3.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
    	p3d_3.code = StringFormatter.format(unit.fromMeters(p3d.z));
    	list.add(p3d_3);

    	// 长轴点
		CodeEntry e6 = new CodeEntry();
		e6.name = AppUtils.getStringById(R.string.textview_major_point);
		// Header row for the major-axis point, followed by its three coordinate rows.
		list.add(e6);

		Point3D p23d = (Point3D) getElement(1);
    	CodeEntry p23d_1 = new CodeEntry();
    	p23d_1.name = AppUtils.getStringById(R.string.label_point_detail_north);
    	p23d_1.code = StringFormatter.format(unit.fromMeters(p23d.x));
    	list.add(p23d_1);
    	
    	CodeEntry p23d_2 = new CodeEntry();
    	p23d_2.name = AppUtils.getStringById(R.string.label_point_detail_east);
    	p23d_2.code = StringFormatter.format(unit.fromMeters(p23d.y));
    	list.add(p23d_2);

    	CodeEntry p23d_3 = new CodeEntry();
    	p23d_3.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
    	p23d_3.code = StringFormatter.format(unit.fromMeters(p23d.z));
    	list.add(p23d_3);
    	
		return list; 
	}
    
	@Override
	public byte[] toBytes() {
		// Returns null rather than a partial record when fewer than five elements exist.
		if (!isComplete()) return null;
		// Nine 8-byte doubles: center x, y, z at 0, 8, 16; major-axis point x, y, z at 24, 32, 40;
		// ratio at 48; start angle at 56; end angle at 64. fromBytes reads the same offsets.
		byte[] aBytes = new byte[72];

		// 中心点
		Point3D p3d = (Point3D) elements.get(0);
		writeDouble(p3d.x, aBytes, 0);
		writeDouble(p3d.y, aBytes, 8);
		writeDouble(p3d.z, aBytes, 16);

		// 长轴点
		Point3D p23d = (Point3D) elements.get(1);
		writeDouble(p23d.x, aBytes, 24);
		writeDouble(p23d.y, aBytes, 32);
		writeDouble(p23d.z, aBytes, 40);
        
		// 比率
		LengthElement length = (LengthElement) elements.get(2);
		writeDouble(length.length, aBytes, 48);
        
		// 起点角
		AngleElement startAngle = (AngleElement) elements.get(3);
		writeDouble(startAngle.angle, aBytes, 56);
        
		// 终点角
		AngleElement endAngle = (AngleElement) elements.get(4);
		writeDouble(endAngle.angle, aBytes, 64);
        
		return aBytes;
	}
    
	@Override
	protected void computeBounds() {
		if (!isComplete()) return;
		// Fills the cache lazily, so bounds can be computed even if markClosed was never called.
		if (polyline == null) polyline = getParent();
		   
		// These inverted extremes remain when no polyline exists or collectBounds fails, leaving
		// min above max.
		minX = 1e10;
		minY = 1e10;
		maxX = -1e10;
		maxY = -1e10;
		// One-element arrays serve as out-parameters for collectBounds.
		double[] minx = new double[1];
		double[] maxx = new double[1];
		double[] miny = new double[1];
		double[] maxy = new double[1];
        
		if (polyline != null && polyline.collectBounds(minx, maxx, miny, maxy, false)) {
			minX = minx[0];
			maxX = maxx[0];
			minY = miny[0];
			maxY = maxy[0];
		}
	}
	
	@Override
	public boolean addElement(CadElement3 elem) {
		return super.addElement(elem);
	}
    
	@Override
	public CadPolylineEntity getParent() {
		if (!isComplete()) return null;
        
		// Builds a fresh CDxfEllipse from the five elements on every call; only x and y of the two
		// points are passed, so elevations do not reach the polyline.
		CDxfEllipse ellipse = new CDxfEllipse();
		Point3D p1 = (Point3D) elements.get(0);
		Point3D p2 = (Point3D) elements.get(1);
		ellipse.setCenterPoint(p1.x, p1.y);
		ellipse.setMajorPoint(p2.x, p2.y);
		LengthElement ratio = (LengthElement) elements.get(2);
		ellipse.setRatio(ratio.length);
		AngleElement startAng = (AngleElement) elements.get(3);
		ellipse.setStartAngle(startAng.angle);
		AngleElement endAng = (AngleElement) elements.get(4);
		ellipse.setEndAngle(endAng.angle);
		ellipse.setColor(getColor());
		
		CDxfPolyline dxf_polyline = ellipse.getPolyline();
		if (dxf_polyline == null) return null;
		return new CadPolylineEntity(dxf_polyline);
	}

	@Override
	public boolean fillStakeNode(double mileage, double offset, tagStakeNode stakeNode) {
		// Negative mileage and a missing node are rejected before delegating.
		if (mileage < 0.0 || stakeNode == null) return false;		
		if (polyline == null) return false;
		return polyline.fillStakeNode(mileage, offset, stakeNode);
	}

	@Override
	public void drawHighlights(Canvas canvas, ScreenTransform trans, Paint mypaint, Point3D wldpos) {
        // The world position is dropped and null is passed to the base implementation.
        super.drawHighlights(canvas, trans, mypaint, null);		
	}

	@Override
	public double distanceTo(Point3D pos) {
		if (isComplete() && pos != null) {
			tagStakeResult sr = new tagStakeResult();
			// Distance is the absolute perpendicular offset from the stake result; 0.0 is also
			// returned when the ellipse is incomplete, pos is null or staking fails.
			if (fillStakeResult(pos.x, pos.y, pos.z, sr)) {
				return Math.abs(sr.getOffset());
			}
		}
		return 0.0;
	}

	@Override
	public EntityType getEntityType() {
		return EntityType.ENTITY_TYPE_CAD_ELLIPSE;
	}

	@Override
	public void reset() { }

	@Override
	public boolean fromBytes(byte[] data) {
		// Only an exact 72-byte record, as written by toBytes, is accepted.
		if (data == null || data.length != 72) return false;
      
		Point3D p3d = new Point3D();
		p3d.x = readDouble(data, 0);
		p3d.y = readDouble(data, 8);
		p3d.z = readDouble(data, 16);
		// Elements are added in the order getElementType expects: center, major point, ratio,
		// start angle, end angle.
		this.addElement(p3d);
       
		Point3D p23d = new Point3D();
		p23d.x = readDouble(data, 24);
		p23d.y = readDouble(data, 32);
		p23d.z = readDouble(data, 40);
		this.addElement(p23d);

		LengthElement length = new LengthElement();
		length.length = readDouble(data, 48);
		this.addElement(length);

		AngleElement startAngle = new AngleElement();
		startAngle.angle = readDouble(data, 56);
		this.addElement(startAngle);

		AngleElement endAngle = new AngleElement();
		endAngle.angle = readDouble(data, 64);
		this.addElement(endAngle);

		// Cleared so freshly loaded state does not count as a change; the polyline cache is left
		// for markClosed or computeBounds to build.
		this.dirty = false;
		return true;
	}

	/**
	 * Copies a DXF ellipse into the five elements, mapping each node's getDN, getDE and getDh to
	 * x, y and z.
	 */
	public CadEllipse(CDxfEllipse ellipse) {
		color = ellipse.getColor();

		Point3D p3d = new Point3D();
		tagDxfNode node = ellipse.getCenterPoint();
		p3d.x = node.getDN();
		p3d.y = node.getDE();
		p3d.z = node.getDh();
		this.addElement(p3d);

		Point3D p23d = new Point3D();
		node = ellipse.getMajorPoint();
		p23d.x = node.getDN();
		p23d.y = node.getDE();
		p23d.z = node.getDh();
		this.addElement(p23d);

		// 长轴比率
		LengthElement length = new LengthElement();
		length.length = ellipse.getRatio();
		this.addElement(length);

		// 起点角
		AngleElement startAngle = new AngleElement();
		startAngle.angle = ellipse.getStartAngle();
		this.addElement(startAngle);

		// 终点角
		AngleElement endAngle = new AngleElement();
		endAngle.angle = ellipse.getEndAngle();
		this.addElement(endAngle);
	}

	@Override
	public String getDescription(Context ctx) {
		int size = elements.size();
		String text = "";  
		switch (size) {        
		}	
		return text;
	}
    
	@Override
	public Point3D getPointFor(Point3D pos) {
		if (!isComplete() || pos == null) return null;
		
		tagStakeResult sr = new tagStakeResult();
		boolean bret = fillStakeResult(pos.x, pos.y, pos.z, sr);
		if (!bret) return null;
		
		Point3D rpos = new Point3D();
		// The query point is shifted by the northing, easting and height deltas from
		// fillStakeResult to give the returned point.
		rpos.x = pos.x + sr.getDetalN();
		rpos.y = pos.y + sr.getDetalE();
		rpos.z = pos.z + sr.getDetalH();
		return rpos;
	}

	@Override
	public Point3D pickAt(double minx, double miny, double maxx, double maxy) {
		return null;
	}

	@Override
	public double getMinOffset() {
		// Delegates to the cached polyline; 0.0 until the cache exists.
		if (polyline == null) return 0.0;
		return polyline.getMinOffset();
	}
    
	@Override
	public Point3D getAnchor() {
		return null;
	}
    
	@Override
	public boolean isLabel() {
		return false;
	}

	@Override
	public boolean fillStakeResult(double north, double east, double elev, tagStakeResult stakeResult) {
		if (polyline == null) return false;
		return polyline.fillStakeResult(north, east, elev, stakeResult);
	}
    
	@Override
	public int getIconResId() {
		return R.drawable.icon_cad_circle2p;
	}

	@Override
	public boolean intersects(Geometry g) {
		if (polyline == null) return false;
		return polyline.intersects(g);
	}

	@Override
	public CadEntity offset(double offset) {
		if (polyline == null) return null;
		
		Point3D m = (Point3D) getElement(1);
		LengthElement r = (LengthElement) getElement(2);
		// Rejects an inward offset whose size exceeds hypot(m.x, m.y) times the ratio; e.g. major
		// point (3, 4) with ratio 0.5 gives a limit of 2.5, so -3 returns null while -2 goes to
		// the polyline.
		if (offset < -Math.hypot(m.x, m.y) * r.length) return null;
		
		return polyline.offset(offset);
	}

	@Override
	public void drawText(Canvas canvas, ScreenTransform trans, Paint paint, boolean highlight) {
		if (!isComplete()) return;
		if (polyline == null) return;
		
		// The entity color is applied only when it is set and not highlighting; a color equal to
		// the display background is replaced by the value toggleBackgroundColor returns, and the
		// original paint color is restored after drawing.
		int oldColor = Color.BLACK;
		boolean setColor = (color != 0 && !highlight);
		if (setColor) {
			oldColor = paint.getColor();
			int bgColor = SystemConfig.getInstance().getDisplayBackgroundColor();
			if (color == bgColor) {
				bgColor = SystemConfig.getInstance().toggleBackgroundColor();
				paint.setColor(bgColor);
			} else {
				paint.setColor(color);
			}
		}
		
		polyline.drawText(canvas, trans, paint, highlight);
		
		if (setColor) {
			paint.setColor(oldColor);
		}
	}
}
