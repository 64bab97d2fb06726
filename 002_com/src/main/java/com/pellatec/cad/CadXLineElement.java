/*
 * Models an unbounded construction line from a base point at index 0 and a second point at index
 * 1, whose getAngle gives the bearing in degrees and whose z divided by getLength gives the height
 * change per unit of mileage. fillStakeNode turns a mileage and offset into coordinates, and the
 * rest builds on it: getForwardEnd and getBackwardEnd take mileage plus and minus 10000, and
 * drawing, hit testing and getParent use that 20000-long segment centred on the base point.
 * fillStakeResult does the reverse, projecting a position onto the line. Bounds shrink to the base
 * point, while get3DLength and getMinOffset report 1e10.
 */
package com.pellatec.cad;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.CodeEntry;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;
import app.gesture.ScreenTransform;
import com.map.dxflib.CDxfXLine;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

public class CadXLineElement extends CadLine {
    public CadXLineElement() {
    }

    @Override
    public boolean isComplete() {
        return elements.size() == 2;
    }

    /**
     * Returns the point 10000 units ahead along the line.
     *
     * @return the point, or null if it cannot be computed
     */
    protected Point3D getForwardEnd() {
        tagStakeNode node = new tagStakeNode();
        // Zero offset keeps the point on the line itself.
        if (!fillStakeNode(10000, 0, node)) {
            return null;
        }
        Point3D ret = new Point3D();
        ret.x = node.getNorth();
        ret.y = node.getEast();
        ret.z = node.getHeight();
        return ret;
    }

    /**
     * Returns the point 10000 units behind along the line.
     *
     * @return the point, or null if it cannot be computed
     */
    protected Point3D getBackwardEnd() {
        tagStakeNode node = new tagStakeNode();
        if (!fillStakeNode(-10000, 0, node)) {
            return null;
        }
        Point3D ret = new Point3D();
        ret.x = node.getNorth();
        ret.y = node.getEast();
        ret.z = node.getHeight();
        return ret;
    }

    /**
     * Projects the position onto the line: the angle between the direction to it and the bearing
     * splits its distance from the base point into mileage along the line and offset across it.
     * Example: distance 10 at 30° gives mileage about 8.66 and offset 5.
     */
    @Override
    public boolean fillStakeResult(double n, double e, double h, tagStakeResult result) {
        if (result == null) {
            return false;
        }

        // 如果实体不完整，则返回false
        if (!isComplete()) {
            return false;
        }

        Point3D target = new Point3D();
        target.x = n;
        target.y = e;
        target.z = h;
        Point3D start = (Point3D) elements.get(0);
        double beginAzimuth = ((Point3D) elements.get(1)).getAngle();
        double angle = start.angleTo(target) - beginAzimuth;
        // Negative differences are brought into range by adding 360; an exact 0 also becomes 360,
        // which has the same cosine and sine.
        angle = angle > 0 ? (angle) : (angle + 360.0);

        double distance = start.distanceTo(target);

        double mileage = distance * Math.cos(angle * Math.PI / 180.0);
        double offset = distance * Math.sin(angle * Math.PI / 180.0);

        result.setMileage(mileage);
        result.setOffset(offset);

        // Foot point on the line at that mileage, with height from the same gradient fillStakeNode
        // uses; the deltas, distance and azimuth run from the position to this foot point.
        double statNn = start.x + mileage * Math.cos(beginAzimuth * Math.PI / 180.0);
        double statEe = start.y + mileage * Math.sin(beginAzimuth * Math.PI / 180.0);
        double statHh = start.z + mileage * ((Point3D) elements.get(1)).z / ((Point3D) elements.get(1)).getLength();

        result.setDetalN(statNn - n);
        result.setDetalE(statEe - e);
        result.setDetalH(statHh - h);

        result.setDesignHgt(statHh);
        result.setDistance(GeoUtils.planarDistance(0, 0, result.getDetalN(), result.getDetalE()));
        result.setAzimuth(GeoUtils.azimuth(0, 0, result.getDetalN(), result.getDetalE()));

        return true;

    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_CAD_XLINE;
    }

    @Override
    protected void updateBounds() {
        if (!isComplete()) {
            return;
        }
        computeBounds();
    }

    /**
     * An unbounded line has no finite box, so the bounds are set to the base point alone; the
     * ±1e10 values are overwritten straight away.
     */
    @Override
    protected void computeBounds() {
        if (!isComplete()) {
            return;
        }
        minX = minY = minZ = 10000000000.0;
        maxX = maxY = maxZ = -10000000000.0;
        Point3D p = (Point3D) elements.get(0);
        minX = maxX = p.x;
        minY = maxY = p.y;
        minZ = maxZ = p.z;
    }

    /**
     * A very large constant is reported because the line has no ends.
     */
    @Override
    public double get3DLength() {
        return 10000000000.0;
    }

    /**
     * Likewise the minimal offset reports 1e10 instead of the base class's 0.
     */
    @Override
    public double getMinOffset() {
        return 10000000000.0;
    }

    /**
     * Lists the bearing, then a base point header followed by N, E and H of element 0, then an
     * azimuth point header followed by N, E and H of element 1; the two header entries carry no
     * code. Lengths are converted from meters to the configured unit.
     */
    @Override
    public ArrayList<CodeEntry> getProperties() {
        ArrayList<CodeEntry> items = new ArrayList<CodeEntry>();
        if (!isComplete()) {
            return items;
        }
        AngleFormatter angleFormatter = SystemConfig.getInstance().getAngleFormat();
        UnitType lengthType = SystemConfig.getInstance().getLengthUnit();

        CodeEntry azi_entry = new CodeEntry();
        azi_entry.name = AppUtils.getStringById(R.string.textview_direction);
        azi_entry.code = angleFormatter.format(((Point3D) getElement(1)).getAngle());
        items.add(azi_entry);

        // base point
        CodeEntry site_entry = new CodeEntry();
        site_entry.name = AppUtils.getStringById(R.string.label_base_point);
        items.add(site_entry);

        Point3D site = (Point3D) getElement(0);
        // N
        CodeEntry n_entry = new CodeEntry();
        n_entry.name = AppUtils.getStringById(R.string.label_point_detail_north);
        n_entry.code = StringFormatter.format(lengthType.fromMeters(site.x));
        items.add(n_entry);
        // E
        CodeEntry e_entry = new CodeEntry();
        e_entry.name = AppUtils.getStringById(R.string.label_point_detail_east);
        e_entry.code = StringFormatter.format(lengthType.fromMeters(site.y));
        items.add(e_entry);
        // H
        CodeEntry h_entry = new CodeEntry();
        h_entry.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
        h_entry.code = StringFormatter.format(lengthType.fromMeters(site.z));
        items.add(h_entry);

        // azimuth point
        CodeEntry azi_point_entry = new CodeEntry();
        azi_point_entry.name = AppUtils.getStringById(R.string.label_azimuth_point);
        items.add(azi_point_entry);

        Point3D pt = (Point3D) getElement(1);
        // N
        n_entry = new CodeEntry();
        n_entry.name = AppUtils.getStringById(R.string.label_point_detail_north);
        n_entry.code = StringFormatter.format(lengthType.fromMeters(pt.x));
        items.add(n_entry);
        // E
        e_entry = new CodeEntry();
        e_entry.name = AppUtils.getStringById(R.string.label_point_detail_east);
        e_entry.code = StringFormatter.format(lengthType.fromMeters(pt.y));
        items.add(e_entry);
        // H
        h_entry = new CodeEntry();
        h_entry.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
        h_entry.code = StringFormatter.format(lengthType.fromMeters(pt.z));
        items.add(h_entry);

        return items;
    }

    /**
     * Returns a new finite CadLine from the backward to the forward point, 20000 long and centred
     * on the base point; null when incomplete.
     */
    @Override
    public CadEntity getParent() {
        if (!isComplete()) {
            return null;
        }
        CadEntity e = new CadLine();
        e.addElement((CadElement3) getBackwardEnd());
        e.addElement((CadElement3) getForwardEnd());
        return e;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_polyline;
    }

    /**
     * Always null: the line offers no anchor point.
     */
    @Override
    public Point3D getAnchor() {
        return null;
    }

    public CadXLineElement(CDxfXLine xline) {
        super(xline);
    }

    /**
     * Completeness is not checked, so both elements must exist. The point on the line is the base
     * plus mileage along the bearing, and the offset is then applied at right angles, a positive
     * offset moving toward bearing + 90°. Example: base (0,0), bearing 0, mileage 5, offset 2
     * gives north 5 and east 2.
     */
    @Override
    public boolean fillStakeNode(double mileage, double offset, tagStakeNode node) {
        if (node == null) {
            return false;
        }

        Point3D start = (Point3D) elements.get(0);
        Point3D pt = (Point3D) elements.get(1);
        double bearing = pt.getAngle();
        double length = pt.getLength();

        node.setMileage(mileage);
        node.setAzimuth(bearing);
        node.setOffset(offset);

        double pn = start.x + mileage * Math.cos(bearing * Math.PI / 180.0);
        double pe = start.y + mileage * Math.sin(bearing * Math.PI / 180.0);
        // Height changes by the second element's z over its getLength for each unit of mileage.
        double ph = start.z + mileage * pt.z / length;

        node.setNorth(pn - offset * Math.sin(bearing * Math.PI / 180.0));
        node.setEast(pe + offset * Math.cos(bearing * Math.PI / 180.0));
        node.setHeight(ph);

        // Named by its mileage to two decimals, so 12.5 becomes "12.50".
        node.setName(StringFormatter.format("%.2f", mileage));

        return true;
    }

    /**
     * Builds a parallel line by moving both points by distance toward bearing + 90°, the same side
     * as a positive stake offset, keeping their heights. Example: bearing 0 and distance 2 move
     * both points 2 east.
     */
    @Override
    public CadEntity offset(double distance) {
        if (!isComplete()) {
            return null;
        }
        CadEntity e = new CadXLineElement();
        Point3D start = (Point3D) elements.get(0);
        Point3D pt = (Point3D) elements.get(1);
        double a = pt.getAngle() * Math.PI / 180.0;
        a += Math.PI / 2.0;
        Point3D p = new Point3D();
        p.x = start.x + distance * Math.cos(a);
        p.y = start.y + distance * Math.sin(a);
        p.z = start.z;
        e.addElement((CadElement3) p);
        p = new Point3D();
        p.x = pt.x + distance * Math.cos(a);
        p.y = pt.y + distance * Math.sin(a);
        p.z = pt.z;
        e.addElement((CadElement3) p);

        return e;
    }

    /**
     * Draws one screen segment between the backward and forward points; a nonzero entity colour is
     * used for this call, replaced by toggleBackgroundColor() when it equals the background, and
     * restored afterwards.
     */
    @Override
    public void drawElement(Canvas canvas, ScreenTransform t, Paint paint) {
        if (elements.size() != 2) {
            return;
        }

        Point3D p0 = getBackwardEnd();
        if (p0 == null) {
            return;
        }
        double[] worldPoints = new double[4];
        worldPoints[0] = p0.x;
        worldPoints[1] = p0.y;
        Point3D p1 = getForwardEnd();
        if (p1 == null) {
            return;
        }
        worldPoints[2] = p1.x;
        worldPoints[3] = p1.y;
        float[] screenPoints = t.toScreen(worldPoints);

        int oldColor = 0xFF000000;
        if (color != 0) {
            oldColor = paint.getColor();
            if (color == SystemConfig.getInstance().getDisplayBackgroundColor()) {
                paint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
            } else {
                paint.setColor(color);
            }
        }

        canvas.drawLines(screenPoints, paint);
        if (color != 0) {
            paint.setColor(oldColor);
        }
    }

    /**
     * Every box matches, whatever its coordinates.
     */
    @Override
    public boolean matchesBox(double minx, double miny, double maxx, double maxy) {
        return true;
    }

    /**
     * Treats the geometry as a four-cornered box and tests the 20000-long segment against its two
     * diagonals, corners 0 to 2 and 1 to 3; a hit on either one counts.
     */
    @Override
    public boolean intersects(Geometry g) {
        Coordinate[] coords = g.getCoordinates();
        if (coords == null || coords.length < 4) {
            return false;
        }
        Point3D p1 = getBackwardEnd();
        Point3D p2 = getForwardEnd();
        if (p1 == null || p2 == null) {
            return false;
        }
        if (segmentsIntersect(p1, p2, coords[0].x, coords[0].y, coords[2].x, coords[2].y)) {
            return true;
        }
        if (segmentsIntersect(p1, p2, coords[1].x, coords[1].y, coords[3].x, coords[3].y)) {
            return true;
        }
        return false;
    }

}
