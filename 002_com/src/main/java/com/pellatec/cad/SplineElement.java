/*
 * Models a B-spline whose elements are all control points, together with a degree (default 3) and
 * a closed flag. Points are collected one at a time. markClosed then marks the spline complete,
 * computes bounds and caches a polyline approximation that getParent builds through the DXF spline
 * library. Distance, point lookup, staking and envelope tests delegate to that cached polyline and
 * return empty results until markClosed has run, while offset and pickAt build a fresh polyline
 * each time. The DXF constructor and fromBytes both end by calling markClosed.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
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
import com.map.dxflib.CDxfBSpline;
import com.map.dxflib.CDxfPolyline;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

/**
 * Every element is a Point3D. Completeness comes from markClosed(), not from the point count.
 */
public class SplineElement extends CadEntity {
    /**
     * Spline degree, copied into the DXF spline in getParent and written by toBytes. No range
     * check is made here.
     */
    private int degree = 3;

    //是否闭合
    private boolean closed = false;

    //数据是否有效
    private boolean built = false;


    @Override
    public boolean isRingClosed() {
        return closed;
    }

    @Override
    public boolean isComplete() {
        return built;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }


    public SplineElement() {
        closed = false;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_CAD_BSPLINE;
    }

    @Override
    public double distanceTo(Point3D point) {
        // Works on the polyline cached by markClosed(). It returns Double.MAX_VALUE until then.
        CadPolylineEntity polyline = this.polyline;
        if (polyline == null) {
            return Double.MAX_VALUE;
        }

        return polyline.distanceTo(point);
    }

    @Override
    public Point3D getPointFor(Point3D point) {
        CadPolylineEntity polyline = this.polyline;
        // Null until markClosed has cached a polyline.
        if (polyline == null) {
            return null;
        }

        return polyline.getPointFor(point);
    }

    @Override
    public boolean markClosed() {
        // Always reports success. The cached polyline is null when getParent cannot convert the
        // spline, and the delegating methods then fall back to their empty results.
        built = true;
        computeBounds();

        polyline = (CadPolylineEntity) getParent();
        return built;
    }

    @Override
    public byte[] toBytes() {
        int size = elements.size();
        // Layout: point count, degree and closed flag (1 or 0) as ints in a 12-byte header, then
        // 24 bytes of x, y, z doubles per point. Three points need 12 + 72 = 84 bytes.
        int count = 12 + size * 24;
        byte[] data = new byte[count];

        writeInt(size, data, 0);
        writeInt(degree, data, 4);
        writeInt(isRingClosed() ? 1 : 0, data, 8);

        for (int i = 0; i < size; i++) {
            int pos = 12 + i * 24;
            Point3D point = (Point3D) elements.get(i);

            writeDouble(point.x, data, pos);
            writeDouble(point.y, data, pos + 8);
            writeDouble(point.z, data, pos + 16);
        }

        return data;
    }

    /**
     * Set only by markClosed(). offset and pointAt create a fresh polyline instead.
     */
    private CadPolylineEntity polyline = null;

    public SplineElement(CDxfBSpline spline) {
        color = spline.getColor();

        // Degree and closed flag are set before the points, and markClosed() runs last.
        degree = spline.getDegree();
        closed = spline.isClosed();
        for (int i = 0; i < spline.size(); i++) {
            tagDxfNode node = spline.get(i);

            // The node's north, east and height become x, y and z.
            Point3D e = new Point3D();
            e.x = node.getDN();
            e.y = node.getDE();
            e.z = node.getDh();
            addElement(e);
        }

        markClosed();
    }

    @Override
    public ElementType getElementType() {
        // Each input step asks for another control point.
        return ElementType.ELEMENT_TYPE_POINT;
    }

    @Override
    public String getDescription(Context context) {
        // An empty spline prompts for its first point, and every later step prompts for the next
        // one.
        if (elements.size() == 0) {
            return context.getString(R.string.cad_element_type_first_point);
        }

        return context.getString(R.string.cad_element_type_next_point);
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_spline_curves;
    }

    @Override
    public ArrayList<CodeEntry> getProperties() {
        ArrayList<CodeEntry> list = new ArrayList<CodeEntry>();
        // Empty list until markClosed has run.
        if (!isComplete()) {
            return list;
        }

        UnitType unit = SystemConfig.getInstance().getLengthUnit();

        CodeEntry entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_degree);
        entry.code = StringFormatter.format(getDegree());
        list.add(entry);

        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_length_2d);
        // The length comes from getMinOffset, which this class does not override.
        entry.code = StringFormatter.format(unit.fromMeters(getMinOffset()), 4)
                + unit.getLengthUnitLabel();
        list.add(entry);

        // size() gives the number of control points. Each one is listed below with a header row
        // followed by its north, east and elevation.
        int count = size();

        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_vertexes);
        entry.code = String.valueOf(count);
        list.add(entry);

        for (int i = 0; i < count; i++) {
            entry = new CodeEntry();
            entry.name = StringFormatter.format("%s%d",
                    AppUtils.getStringById(R.string.cad_entity_type_point), i + 1);
            list.add(entry);

            Point3D point = (Point3D) getElement(i);
            entry = new CodeEntry();
            entry.name = AppUtils.getStringById(R.string.label_point_detail_north);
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
        }

        return list;
    }

    @Override
    public CadEntity getParent() {
        // Returns null before markClosed or when the DXF library produces no polyline. Each call
        // builds a new spline and polyline, with the points in element order.
        if (!isComplete()) {
            return null;
        }

        CDxfBSpline spline = new CDxfBSpline();

        spline.setDegree(getDegree());
        spline.close(isRingClosed());

        for (int i = 0; i < size(); i++) {
            Point3D point = (Point3D) getElement(i);

            spline.add(point.x, point.y, point.z);
        }

        spline.setColor(getColor());

        CDxfPolyline polyline = spline.getPolyline();
        if (polyline == null) {
            return null;
        }

        return new CadPolylineEntity(polyline);
    }

    @Override
    public boolean isReady() {
        // At least two points are needed before the spline counts as ready.
        return (elements.size() >= 2);
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // The buffer is checked in two steps: more than 4 bytes to read the count, then 12 +
        // count·24 bytes for the rest. For example, a count of 2 needs 60 bytes.
        if ((data == null) || (data.length <= 4)) {
            return false;
        }

        int size = readInt(data, 0);
        if (data.length < (12 + size * 24)) {
            return false;
        }

        degree = readInt(data, 4);
        // Any positive flag value means closed.
        closed = (readInt(data, 8) > 0);

        for (int i = 0; i < size; i++) {
            int pos = 12 + i * 24;
            Point3D point = new Point3D();
            point.x = readDouble(data, pos);
            point.y = readDouble(data, pos + 8);
            point.z = readDouble(data, pos + 16);

            addElement(point);
        }

        markClosed();
        // Cleared after markClosed() so the loaded spline counts as unchanged.
        dirty = false;

        return true;
    }

    @Override
    public CadEntity offset(double distance) {
        // Offsets a freshly built polyline, so the result is whatever that polyline's offset
        // returns. It is null when getParent fails.
        CadPolylineEntity polyline = (CadPolylineEntity) getParent();
        if (polyline == null) {
            return null;
        }

        return polyline.offset(distance);
    }

    @Override
    public boolean fillStakeNode(double mileage, double offset, tagStakeNode node) {
        // Stakes along the cached polyline and returns false before markClosed.
        CadPolylineEntity polyline = this.polyline;
        if (polyline == null) {
            return false;
        }

        return polyline.fillStakeNode(mileage, offset, node);
    }

    @Override
    public boolean intersects(Geometry envelope) {
        CadPolylineEntity polyline = this.polyline;
        if (polyline == null) {
            return false;
        }

        return polyline.intersects(envelope);
    }

    @Override
    public void drawHighlights(Canvas canvas, ScreenTransform trans, Paint paint, Point3D point) {
        // The temporary spline copies the degree but not the closed flag. markClosed() marks it
        // complete regardless of the point count.
        SplineElement spline = new SplineElement();
        spline.setDegree(getDegree());

        for (int i = 0; i < elements.size(); i++) {
            spline.addElement(elements.get(i));
        }

        // The cursor point is appended as a provisional last control point, so the preview
        // includes it.
        if (point != null) {
            spline.addElement(point);
        }

        spline.markClosed();

        spline.drawElement(canvas, trans, paint);

        super.drawHighlights(canvas, trans, paint, point);
    }

    @Override
    public Point3D pickAt(double mileage, double offset, double eh, double azimuth) {
        // Builds a fresh polyline on every call instead of using the cache. Like the cache, this
        // needs markClosed to have run.
        CadPolylineEntity polyline = (CadPolylineEntity) getParent();
        if (polyline == null) {
            return null;
        }

        return polyline.pickAt(mileage, offset, eh, azimuth);
    }

    @Override
    public boolean fillStakeResult(double northing, double easting, double eh,
                                   tagStakeResult result) {
        // Returns false before markClosed; otherwise the result comes entirely from the cached
        // polyline.
        CadPolylineEntity polyline = this.polyline;
        if (polyline == null) {
            return false;
        }

        return polyline.fillStakeResult(northing, easting, eh, result);
    }

    @Override
    public void drawText(Canvas canvas, ScreenTransform trans, Paint paint, boolean current) {
        // Text is drawn from the cached polyline. The paint color is handled as in
        // ArcElement.drawText, and the caller's color is restored afterwards.
        if (polyline == null) {
            return;
        }

        int oldColor = 0xff000000;
        boolean bChangeColor = false;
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
    public Point3D getAnchor() {
        return null;
    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public void reset() {
    }
}
