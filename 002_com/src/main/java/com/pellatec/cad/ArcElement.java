/*
 * Models a circular arc as four elements in a fixed order: a center Point3D, a radius
 * LengthElement, and start and end AngleElements. The angles are degrees measured
 * counter-clockwise from east, as in DXF. During interactive input, addElement needs only two more
 * points after the center: the first yields the radius and the start angle, and the second yields
 * the end angle. isComplete requires all four. Length, staking and distance turn each angle into a
 * radian azimuth, (360 - angle)·π/180 + π/2, with the sweep running from start to end as the
 * azimuth decreases. Bounds, text and envelope tests use a polyline approximation that getParent
 * builds and updateBounds caches.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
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
import com.map.dxflib.CDxfArc;
import com.map.dxflib.CDxfPolyline;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

/**
 * 弧
 */
public class ArcElement extends CadEntity {
    /**
     * Polyline approximation cached by updateBounds. intersects and drawText return early while it
     * is null, and nothing here replaces it once it is set, so later edits to the elements do not
     * rebuild it.
     */
    CadPolylineEntity polyline = null;

    @Override
    protected void updateBounds() {
        // Bounds keep their previous values until the arc has all four elements.
        if (!isComplete()) {
            return;
        }

        // getParent creates a new polyline on each call, so the first one built is kept for later
        // bounds, hit tests and text.
        if (polyline == null) {
            polyline = getParent();
        }
        if (polyline == null) {
            return;
        }

        double minx[] = new double[1];
        double maxx[] = new double[1];
        double miny[] = new double[1];
        double maxy[] = new double[1];
        // The single-element arrays act as out parameters. The four bounds are overwritten only
        // when collectBounds reports success; otherwise the old values remain.
        if (polyline.collectBounds(minx, maxx, miny, maxy, false)) {
            this.minX = minx[0];
            this.maxX = maxx[0];
            this.minY = miny[0];
            this.maxY = maxy[0];
        }
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_CAD_ARC;
    }

    @Override
    public ElementType getElementType() {
        // Reports the kind of input expected next from the element count: the center point, then
        // the radius, then the start and end angles. A complete arc expects nothing. A point is
        // also accepted at count 1; see addElement.
        switch (elements.size()) {
            case 0:
                return ElementType.ELEMENT_TYPE_POINT;
            case 1:
                return ElementType.ELEMENT_TYPE_LENGTH;
            case 2:
            case 3:
                return ElementType.ELEMENT_TYPE_ANGLE;
        }
        return ElementType.ELEMENT_TYPE_NULL;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_arc3p;
    }

    @Override
    public ArrayList<CodeEntry> getProperties() {
        ArrayList<CodeEntry> list = new ArrayList<CodeEntry>();

        // An incomplete arc yields an empty list, because the casts below need all four elements.
        if (!isComplete()) {
            return list;
        }

        UnitType unit = SystemConfig.getInstance().getLengthUnit();

        CodeEntry entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.textview_length);
        // Arc length from getMinOffset, converted from meters to the configured unit and shown
        // with four decimals.
        entry.code = StringFormatter.format(unit.fromMeters(getMinOffset()), 4)
                + unit.getLengthUnitLabel();
        list.add(entry);

        LengthElement lengthElem = (LengthElement) getElement(1);
        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.title_radius);
        entry.code = StringFormatter.format(unit.fromMeters(lengthElem.length), 4)
                + unit.getLengthUnitLabel();
        list.add(entry);

        AngleFormatter fmt = SystemConfig.getInstance().getAngleFormat();
        AngleElement angleElem = (AngleElement) getElement(2);
        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_start_azimuth);
        // Shows the DXF-style angle stored in element 2, formatted with the configured angle
        // format, not the radian azimuth used for staking.
        entry.code = fmt.format(angleElem.angle);
        list.add(entry);

        angleElem = (AngleElement) getElement(3);
        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_end_azimuth);
        entry.code = fmt.format(angleElem.angle);
        list.add(entry);

        // Header row with no code, followed by the center's coordinates.
        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.textview_center_point);
        list.add(entry);

        Point3D point = (Point3D) getElement(0);
        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_point_detail_north);
        // x holds northing and y holds easting, matching the DXF import in the constructor.
        entry.code = StringFormatter.format(unit.fromMeters(point.x));
        list.add(entry);

        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_point_detail_east);
        entry.code = StringFormatter.format(unit.fromMeters(point.y));
        list.add(entry);

        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
        entry.code = StringFormatter.format(unit.fromMeters(point.z));
        list.add(entry);

        return list;
    }

    @Override
    public byte[] toBytes() {
        // Fixed 48-byte layout of six doubles: center x, y, z at offsets 0, 8 and 16, radius at
        // 24, start angle at 32 and end angle at 40. fromBytes reads the same offsets, and this
        // method needs all four elements.
        byte[] data = new byte[48];

        Point3D center = (Point3D) elements.get(0);
        writeDouble(center.x, data, 0);
        writeDouble(center.y, data, 8);
        writeDouble(center.z, data, 16);

        LengthElement r = (LengthElement) elements.get(1);
        writeDouble(r.length, data, 24);

        AngleElement a1 = (AngleElement) elements.get(2);
        writeDouble(a1.angle, data, 32);

        AngleElement a2 = (AngleElement) elements.get(3);
        writeDouble(a2.angle, data, 40);

        return data;
    }

    public ArcElement() {
    }

    /**
     * Copies a DXF arc: the node's north, east and height become center x, y and z, and the DXF
     * angles are kept unchanged in degrees.
     */
    public ArcElement(CDxfArc arc) {
        color = arc.getColor();

        tagDxfNode node = arc.getCenterPoint();

        Point3D center = new Point3D();
        center.x = node.getDN();
        center.y = node.getDE();
        center.z = node.getDh();
        addElement(center);

        LengthElement radius = new LengthElement();
        radius.length = arc.getRadius();
        addElement(radius);

        AngleElement startAngle = new AngleElement();
        startAngle.angle = arc.getStartAngle();
        addElement(startAngle);

        AngleElement endAngle = new AngleElement();
        endAngle.angle = arc.getEndAngle();
        addElement(endAngle);
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Only a buffer of exactly 48 bytes is accepted.
        if ((data == null) || (data.length != 48)) {
            return false;
        }

        // Elements are appended as center, radius, start, end through the overridden addElement.
        // Since only the first one is a point, the point-derived branches there do not fire and
        // the values are taken as read.
        Point3D center = new Point3D();
        center.x = readDouble(data, 0);
        center.y = readDouble(data, 8);
        center.z = readDouble(data, 16);
        addElement(center);

        LengthElement radius = new LengthElement();
        radius.length = readDouble(data, 24);
        addElement(radius);

        AngleElement startAngle = new AngleElement();
        startAngle.angle = readDouble(data, 32);
        addElement(startAngle);

        AngleElement endAngle = new AngleElement();
        endAngle.angle = readDouble(data, 40);
        addElement(endAngle);

        // Marks the freshly loaded arc as unchanged.
        dirty = false;
        return true;
    }

    @Override
    public boolean addElement(CadElement3 element) {
        // After the center, a point supplies two elements at once: the radius, equal to its
        // distance from the center, and the start angle, taken from its direction. Example: center
        // (0,0) and a point at north 0, east 5 give radius 5 and azimuth 90, stored as (450 - 90)
        // % 360 = 0.
        if (((elements.size() == 1) && (ElementType.ELEMENT_TYPE_POINT == element.getType()))) {
            LengthElement radius = new LengthElement();
            radius.length = ((Point3D) elements.get(0)).distanceTo(element);
            super.addElement(radius);

            // Angles are stored as in DXF (counter-clockwise from east), as imported and drawn
            // arcs are; angleTo gives the azimuth.
            AngleElement start = new AngleElement();
            // Subtracting from 450 keeps the value non-negative before % 360 for any azimuth up to
            // 450. Azimuth 0 (north) becomes 90, and azimuth 90 (east) becomes 0.
            start.angle = (450.0 - ((Point3D) elements.get(0)).angleTo(element)) % 360.0;

            return super.addElement(start);
        }

        // A further point fixes the end angle the same way. It is refused when isEqualTo reports
        // it equal to the start angle, which would give a sweep of length 0.
        if (((elements.size() == 3) && (ElementType.ELEMENT_TYPE_POINT == element.getType()))) {
            AngleElement end = new AngleElement();
            end.angle = (450.0 - ((Point3D) elements.get(0)).angleTo(element)) % 360.0;

            if (end.isEqualTo(elements.get(2))) {
                return false;
            }

            return super.addElement(end);
        }

        // An end angle supplied directly gets the same equality check against the start angle.
        if ((elements.size() == 3) && element.isEqualTo(elements.get(2))) {
            return false;
        }

        return super.addElement(element);
    }

    @Override
    public Point3D getAnchor() {
        return null;
    }

    @Override
    public boolean markClosed() {
        return false;
    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public Point3D pickAt(double mileage, double offset, double eh, double azimuth) {
        return null;
    }

    @Override
    public boolean isComplete() {
        // Complete only when the center, radius, start and end are all present; most methods
        // return early otherwise.
        return (elements.size() == 4);
    }

    @Override
    public CadPolylineEntity getParent() {
        if (!isComplete()) {
            return null;
        }

        // Builds a fresh DXF arc from the elements on every call. The center's z is not passed,
        // and the result is null when getPolyline yields nothing.
        CDxfArc arc = new CDxfArc();

        Point3D p = (Point3D) elements.get(0);
        arc.setCenterPoint(p.x, p.y);

        LengthElement lenElem = (LengthElement) elements.get(1);
        arc.setRadius(lenElem.length);

        AngleElement angGlem = (AngleElement) elements.get(2);
        arc.setStartAngle(angGlem.angle);

        angGlem = (AngleElement) elements.get(3);
        arc.setEndAngle(angGlem.angle);

        arc.setColor(getColor());

        CDxfPolyline polyline = arc.getPolyline();
        if (polyline == null) {
            return null;
        }

        return new CadPolylineEntity(polyline);
    }

    @Override
    public boolean fillStakeNode(double mileage, double offset, tagStakeNode node) {
        // Negative mileage, a null node or an incomplete arc is rejected.
        if ((mileage < 0) || (node == null) || (!isComplete())) {
            return false;
        }

        Point3D center = (Point3D) elements.get(0);
        LengthElement radius = (LengthElement) elements.get(1);
        AngleElement startAngle = (AngleElement) elements.get(2);

        double length = radius.length;
        // The start direction as a radian azimuth: DXF 90 (north) gives 270·π/180 + π/2 = 2π, and
        // DXF 0 (east) gives 2.5π, so values fall in (π/2, 2.5π].
        double angle = (360.0 - startAngle.angle) * Math.PI / 180.0 + Math.PI / 2.0;//起始角

        // Walking along the arc lowers the azimuth by mileage / radius. Example: radius 10, start
        // DXF 0, mileage 5π gives 2.5π - 0.5π = 2π, the point 10 north of the center.
        double rad_m = mileage / length;//里程转为弧度
        angle -= rad_m;
        double x = center.x + length * Math.cos(angle);
        double y = center.y + length * Math.sin(angle);

        node.setMileage(mileage);//里程
        // The node azimuth is this radial angle in radians, and the offset is applied along (-sin,
        // cos) of that angle.
        node.setAzimuth(angle);//方位角
        node.setOffset(offset);//偏距
        node.setNorth(x - offset * Math.sin(angle));//桩点北坐标
        node.setEast(y + offset * Math.cos(angle));//桩点东坐标
        // Height is always the center's z.
        node.setHeight(center.z);//桩点高程
        node.setName(StringFormatter.format("%.2f", mileage));

        return true;
    }

    @Override
    public boolean isRingClosed() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public double getMinOffset() {
        // Returns the arc length r·(a1 - a2), or 0 for an incomplete arc.
        if (!isComplete()) {
            return 0.0;
        }

        LengthElement radius = (LengthElement) elements.get(1);
        AngleElement startAngle = (AngleElement) elements.get(2);
        AngleElement endAngle = (AngleElement) elements.get(3);

        double angle1 = (360.0 - startAngle.angle) * Math.PI / 180.0 + Math.PI / 2.0;
        double angle2 = (360.0 - endAngle.angle) * Math.PI / 180.0 + Math.PI / 2.0;

        // The end angle is moved down a full turn when needed, so a1 - a2 lies in [0, 2π).
        // Example: start DXF 0 (a1 = 2.5π) and end DXF 90 (a2 = 2π) give a quarter turn, length
        // 0.5π·r. Equal angles give 0.
        if (angle2 > angle1) {
            angle2 -= 2.0 * Math.PI;
        }

        return radius.length * (angle1 - angle2);
    }

    @Override
    public boolean isSmallerThan(double min) {
        return false;
    }

    @Override
    public double distanceTo(Point3D point) {
        if (!isComplete() || (point == null)) {
            return 0.0;
        }

        // The result is the absolute offset from fillStakeResult. A point outside the sweep is
        // measured to the nearer end of the arc.
        tagStakeResult result = new tagStakeResult();
        boolean bResult = fillStakeResult(point.x, point.y, point.z, result);

        if (bResult) {
            return Math.abs(result.getOffset());
        }

        Point3D center = (Point3D) elements.get(0);
        double r = ((LengthElement) elements.get(1)).length;
        // This path is also taken when the radius is below 0.0001. Each endpoint lies at center +
        // r·(cos a, sin a) in north/east order.
        double a1 = (360.0 - ((AngleElement) elements.get(2)).angle) * Math.PI / 180.0 + Math.PI / 2.0;
        double a2 = (360.0 - ((AngleElement) elements.get(3)).angle) * Math.PI / 180.0 + Math.PI / 2.0;
        return Math.min(GeoUtils.planarDistance(point.x, point.y, center.x + r * Math.cos(a1), center.y + r * Math.sin(a1)),
                GeoUtils.planarDistance(point.x, point.y, center.x + r * Math.cos(a2), center.y + r * Math.sin(a2)));
    }

    @Override
    public Point3D getPointFor(Point3D point) {
        if (!isComplete() || (point == null)) {
            return null;
        }

        // The foot on the arc is the input point plus the deltas from fillStakeResult, which
        // places it at the center's height. Points outside the sweep give null.
        tagStakeResult result = new tagStakeResult();
        boolean bResult = fillStakeResult(point.x, point.y, point.z, result);

        if (bResult) {
            Point3D pt = new Point3D();
            pt.x = point.x + result.getDetalN();
            pt.y = point.y + result.getDetalE();
            pt.z = point.z + result.getDetalH();
            return pt;
        }

        return null;
    }

    @Override
    public boolean intersects(Geometry envelope) {
        // Relies on the polyline cached by updateBounds; until that has run, no envelope matches.
        if (polyline == null)
            return false;

        return polyline.intersects(envelope);
    }

    @Override
    public boolean fillStakeResult(double northing, double easting, double eh,
                                   tagStakeResult result) {
        if ((result == null) || (!isComplete())) {
            return false;
        }

        Point3D center = (Point3D) elements.get(0);
        LengthElement radius = (LengthElement) elements.get(1);
        AngleElement startAngle = (AngleElement) elements.get(2);
        AngleElement endAngle = (AngleElement) elements.get(3);

        double r = radius.length;
        double a1 = (360.0 - startAngle.angle) * Math.PI / 180.0 + Math.PI / 2.0;
        double a2 = (360.0 - endAngle.angle) * Math.PI / 180.0 + Math.PI / 2.0;

        // Same normalisation as getMinOffset, so a2 ≤ a1 and the sweep runs from a1 down to a2.
        if (a2 > a1) {
            a2 -= 2.0 * Math.PI;
        }

        // A near-zero radius is rejected before any angle work.
        if (r < 0.0001) {
            return false;
        }

        Point3D point = new Point3D();
        point.x = northing;
        point.y = easting;
        point.z = eh;

        // angleTo returns degrees. The value is turned into radians and shifted by a full turn
        // into (a1 - 2π, a1], the same window the sweep uses.
        double angle = center.angleTo(point) * Math.PI / 180.0;
        if (angle > a1) {
            angle -= 2.0 * Math.PI;
        } else if (angle + 2.0 * Math.PI <= a1) {
            angle += 2.0 * Math.PI;
        }

        // A direction below a2 lies outside the sweep.
        if (angle < a2) {
            return false;
        }

        double distance = center.distanceTo(point);

        // Example: center (0,0), r 10, start DXF 0, end DXF 90, point north 5 east 5. The azimuth
        // π/4 shifts to 2.25π, the mileage is (2.5π - 2.25π)·10 ≈ 7.85, the distance is ≈ 7.07 and
        // the offset is ≈ 2.93. The offset is positive inside the circle and negative outside it.
        result.setMileage((a1 - angle) * r);
        result.setOffset(r - distance);

        double x = center.x + r * Math.cos(angle);
        double y = center.y + r * Math.sin(angle);

        // The deltas run from the input point to its foot on the arc, so adding them to the input
        // lands on the arc. The distance and azimuth below describe that same vector.
        result.setDetalN(x - northing);
        result.setDetalE(y - easting);
        result.setDetalH(center.z - eh);
        result.setDesignHgt(center.z);

        result.setDistance(
                GeoUtils.planarDistance(0.0, 0.0, result.getDetalN(), result.getDetalE()));
        result.setAzimuth(GeoUtils.azimuth(0.0, 0.0, result.getDetalN(), result.getDetalE()));

        return true;
    }

    @Override
    public String getDescription(Context context) {
        String typeName = "";

        // Prompt for the next input, following the same count steps as getElementType. A complete
        // arc gets an empty string.
        switch (elements.size()) {
            case 0:
                typeName = context.getString(R.string.cad_element_type_center_point);
                break;
            case 1:
                typeName = context.getString(R.string.cad_element_type_radius);
                break;
            case 2:
            case 3:
                typeName = context.getString(R.string.cad_element_type_azimuth);
                break;
        }

        return typeName;
    }

    @Override
    public void drawHighlights(Canvas canvas, ScreenTransform trans, Paint paint, Point3D point) {
        // Once the start angle is set, previews the arc with the cursor point as its end. The
        // point passes through addElement, so it becomes the end angle there.
        if ((elements.size() == 3) && (point != null)) {
            ArcElement arc = new ArcElement();
            arc.addElement(elements.get(0));
            arc.addElement(elements.get(1));
            arc.addElement(elements.get(2));
            arc.addElement(point);

            arc.drawElement(canvas, trans, paint);
        }

        super.drawHighlights(canvas, trans, paint, null);
    }

    @Override
    public void drawText(Canvas canvas, ScreenTransform trans, Paint paint, boolean current) {
        if (!isComplete() || polyline == null) {
            return;
        }

        // The paint color is restored afterwards. If the entity color matches the display
        // background, the toggled color is used so the text stays visible. A color of 0 leaves the
        // paint unchanged.
        int oldColor = 0xff000000;
        boolean bChangeColor = false;
        // When current is true, the caller's paint color is left as it is.
        if (color != 0 && !current) {
            bChangeColor = true;

            oldColor = paint.getColor();
            if (color == SystemConfig.getInstance().getDisplayBackgroundColor()) {
                paint.setColor(SystemConfig.getInstance().toggleBackgroundColor());
            } else {
                paint.setColor(color);
            }
        }

        polyline.drawText(canvas, trans, paint, current);

        if (bChangeColor && (!current)) {
            paint.setColor(oldColor);
        }
    }

    @Override
    public CadEntity offset(double radius) {
        // Offsets by changing only the radius: a negative value may shrink it to zero but not past
        // it. Example: radius 10 with -3 gives 7, and with -12 gives null.
        if (!isComplete() || (radius < -((LengthElement) getElement(1)).length)) {
            return null;
        }

        ArcElement entity = new ArcElement();

        // The center and both angles come from this arc, so the result is concentric and spans the
        // same angles.
        entity.addElement(getElement(0));

        LengthElement len = new LengthElement();
        len.length = ((LengthElement) getElement(1)).length + radius;
        entity.addElement(len);

        entity.addElement(getElement(2));
        entity.addElement(getElement(3));

        return entity;
    }
}
