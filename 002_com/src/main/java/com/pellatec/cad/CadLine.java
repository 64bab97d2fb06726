/*
 * Models a straight two-point CAD segment on top of CadPolylineEntity, with x as northing, y as
 * easting and azimuths in degrees. fillStakeNode turns a mileage and offset into a point,
 * fillStakeResult projects a point back onto the line, and offset builds a parallel copy; each
 * reads the two stored endpoints directly.
 */
package com.pellatec.cad;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfLine;

/**
 * 线
 */
public class CadLine extends CadPolylineEntity {
    public CadLine() { }

    public CadLine(CDxfLine line) {
        super(line);
    }
    
    @Override
    protected void updateBounds() {
    	// Bounds are recomputed only once both endpoints exist.
    	if (isComplete()) {
    		computeBounds();
    	}
    }
    
    @Override
    public int getIconResId() {
    	return R.drawable.icon_cad_polyline;
    }
    
    @Override
    public CadLine getHitSegment() { return this; }
    
    @Override
    public boolean isComplete() {
        return (elements.size() == 2);
    }
    
    @Override
    public EntityType getEntityType() { return EntityType.ENTITY_TYPE_CAD_LINE; }

    @Override
    public boolean fillStakeNode(double mileage, double offset, tagStakeNode stakeNode) {
    	if (stakeNode == null) return false;
    	Point3D p3d1 = (Point3D) elements.get(0);
    	Point3D p3d2 = (Point3D) elements.get(1);
        double azi = p3d1.angleTo(p3d2);
        double len = p3d1.distanceTo(p3d2);
        
        stakeNode.setMileage(mileage);
        stakeNode.setAzimuth(azi);
        stakeNode.setOffset(offset);
        
        // The point runs mileage along the azimuth from the first point, then offset along the
        // perpendicular to the right; e.g. azimuth 0°, first point (0, 0), mileage 50 and offset 2
        // give north 50, east 2.
        double azi_1 = azi * Math.PI / 180.0;
        double tmpX = p3d1.x + mileage * Math.cos(azi_1);
        double tmpY = p3d1.y + mileage * Math.sin(azi_1);
        
        stakeNode.setNorth(tmpX - offset * Math.sin(azi_1));
        stakeNode.setEast(tmpY + offset * Math.cos(azi_1));
        
        // Elevation is interpolated linearly along the segment; with z 10 and 20 over length 100,
        // mileage 50 gives 15.
        double high = p3d1.z + (p3d2.z - p3d1.z) * mileage / len;
        stakeNode.setHeight(high);
        stakeNode.setName(StringFormatter.format("%.2f", mileage));
    	return true;	
    }
    
    @Override
    public boolean fillStakeResult(double north, double east, double elev, tagStakeResult stakeResult) {
		if (stakeResult == null || !isComplete()) return false;
		
		Point3D pos = new Point3D();
		pos.x = north;
		pos.y = east;
		pos.z = elev;
		Point3D p3d1 = (Point3D) elements.get(0);
        Point3D p3d2 = (Point3D) elements.get(1);
        
        double mileAzi = p3d1.angleTo(p3d2);
		double azi = p3d1.angleTo(pos) - mileAzi;
		// The relative angle is kept in (0, 360], so sin gives the signed offset and cos the
		// along-line distance.
		if (azi <= 0.0) azi += 360.0;
        
		// Splits the distance from the first point into along-line and perpendicular parts; e.g.
		// line azimuth 0°, first point (0, 0), query (3, 4): distance 5, mileage 3, offset 4, foot
		// (3, 0), deltas (0, -4), distance 4.
		double mileage = p3d1.distanceTo(pos);
		double offset = mileage * Math.sin(azi * Math.PI / 180.0);
		mileage = mileage * Math.cos(azi * Math.PI / 180.0);
		
		stakeResult.setMileage(mileage);
		stakeResult.setOffset(offset);
        
		mileAzi = mileAzi * Math.PI / 180.0;
		north = p3d1.x + mileage * Math.cos(mileAzi);
		east = p3d1.y + mileage * Math.sin(mileAzi);
        
		// 按线长插值设计高程
		double dist = p3d1.distanceTo(p3d2);
		double dh = p3d1.z + (p3d2.z - p3d1.z) * mileage / dist;
		
		stakeResult.setDetalN(north - pos.x);
		stakeResult.setDetalE(east - pos.y);
		stakeResult.setDetalH(dh - pos.z);
		stakeResult.setDesignHgt(dh);
		
		// Distance and azimuth describe the vector from the query point to its foot on the line.
		mileage = GeoUtils.planarDistance(0.0, 0.0, stakeResult.getDetalN(), stakeResult.getDetalE());
		stakeResult.setDistance(mileage);
		
		azi = GeoUtils.azimuth(0.0, 0.0, stakeResult.getDetalN(), stakeResult.getDetalE());
		stakeResult.setAzimuth(azi);
		return true;
	}
    
    @Override
    public CadEntity offset(double offset) {
        if (!isComplete()) return null;
        CadEntity poly = new CadLine();
        Point3D p1 = (Point3D) this.elements.get(0);
        Point3D p2 = (Point3D) this.elements.get(1);
        double azi = p1.angleTo(p2);
        // Adding 90° gives the perpendicular, so positive offsets move both endpoints to the right
        // of the first-to-second direction; elevations are kept.
        azi = azi * Math.PI / 180.0 + 0.5 * Math.PI;

        Point3D baseP = new Point3D();
        baseP.x = p1.x + offset * Math.cos(azi);
        baseP.y = p1.y + offset * Math.sin(azi);
        baseP.z = p1.z;
        poly.addElement(baseP);

        baseP = new Point3D();
        baseP.x = p2.x + offset * Math.cos(azi);
        baseP.y = p2.y + offset * Math.sin(azi);
        baseP.z = p2.z;
        poly.addElement(baseP);
        
        return poly;
    }
    
    public boolean hitTest(double x1, double y1, double x2, double y2) {
        if (!isComplete()) return false;
        Point3D p1 = (Point3D) getElement(0);
        Point3D p2 = (Point3D) getElement(1);
        // A hit is any intersection found by the two segmentsIntersect calls built from the box
        // coordinates; incomplete lines never hit.
        if (segmentsIntersect(p1, p2, x1, x2, y1, y2)) return true;
        if (segmentsIntersect(p1, p2, y1, x2, x1, y2)) return true;
        return false;
    }
}
