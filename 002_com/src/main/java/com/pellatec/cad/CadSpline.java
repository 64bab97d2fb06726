/*
 * Holds spline points and, once closed, a polyline approximation built through the DXF library;
 * distance, snapping, picking, staking, intersection and text all delegate to that polyline.
 * markClosed makes the entity usable: it sets the built flag, computes bounds and caches the
 * polyline from getParent. Before that, or when conversion yields nothing, the delegating methods
 * return 0, null or false. Points serialize as a count followed by x, y, z doubles, and loading
 * closes the spline again.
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
import com.map.dxflib.CDxfLWPolyline;
import com.map.dxflib.CDxfSpline;
import com.map.dxflib.tagDxfNode;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;

public class CadSpline extends CadEntity {

    /**
     * Set by markClosed(); isComplete reports this flag, not the point count.
     */
    private boolean built;
    /**
     * Cached result of getParent, replaced on each markClosed; it is null before the first call or
     * when the library returns no polyline.
     */
    private CadLwPolyline curve;

    public CadSpline() {
        built = false;
        curve = null;
    }

    public CadSpline(CDxfSpline spline) {
        built = false;
        curve = null;

        for (int i = 0; i < spline.size(); ++i) {
            tagDxfNode dxfNode = spline.get(i);
            Point3D node = new Point3D();
            // DXF node north, east and height fill x, y and z in that order.
            node.x = dxfNode.getDN();
            node.y = dxfNode.getDE();
            node.z = dxfNode.getDh();
            addElement(node);
        }

        // Imported splines are closed at once so their polyline is ready.
        this.markClosed();
    }

    @Override
    public double distanceTo(Point3D p) {
        return curve == null ? 0 : curve.distanceTo(p);
    }

    @Override
    public Point3D getPointFor(Point3D p) {
        return curve == null ? null : curve.getPointFor(p);
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_CAD_SPLINE;
    }


    @Override
    public Point3D getAnchor() {
        return null;
    }

    @Override
    public double getMinOffset() {
        return curve == null ? 0 : curve.getMinOffset();
    }

    @Override
    public Point3D pickAt(double sx, double sy, double ex, double ey) {
        return curve == null ? null : curve.pickAt(sx, sy, ex, ey);
    }

    @Override
    public ElementType getElementType() {
        return ElementType.ELEMENT_TYPE_POINT;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return built;
    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public boolean isReady() {
        return elements.size() >= 2;
    }

    @Override
    public boolean markClosed() {
        // Setting built first lets getParent pass its isComplete check. Calling this again
        // rebuilds the cached curve from the current points.
        built = true;
        computeBounds();

        curve = (CadLwPolyline) getParent();

        return built;
    }

    @Override
    public boolean fillStakeResult(double x, double y, double z, tagStakeResult result) {
        return curve == null ? false : curve.fillStakeResult(x, y, z, result);
    }

    @Override
    public boolean fillStakeNode(double x, double y, tagStakeNode node) {
        return curve == null ? false : curve.fillStakeNode(x, y, node);
    }

    @Override
    public boolean intersects(Geometry geometry) {
        return curve == null ? false : curve.intersects(geometry);
    }

    @Override
    public ArrayList<CodeEntry> getProperties() {
        ArrayList<CodeEntry> properties;
        properties = new ArrayList<CodeEntry>();
        // An unclosed spline lists no properties.
        if (!isComplete()) {
            return properties;
        }

        SystemConfig cfg = SystemConfig.getInstance();
        UnitType unit = cfg.getLengthUnit();

        CodeEntry entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_length_2d);
        // Shows the curve's getMinOffset value, converted from meters to the configured unit with
        // precision 4, under the 2D length label. It is 0 without a curve.
        entry.code = StringFormatter.format(
                unit.fromMeters(getMinOffset()), 4) +
                unit.getLengthUnitLabel();
        properties.add(entry);

        entry = new CodeEntry();
        entry.name = AppUtils.getStringById(R.string.label_vertexes);
        entry.code = String.valueOf(size());
        properties.add(entry);

        int i = 0;
        // Each point adds four rows: a header made of the point label plus a 1-based number, then
        // north (x), east (y) and elevation (z). The pre-increment makes the number 1-based while
        // getElement(i - 1) reads the matching point, so element 0 is shown under label 1.
        while (i < size()) {
            entry = new CodeEntry();
            entry.name = StringFormatter.format("%s%d",
                    AppUtils.getStringById(R.string.cad_entity_type_point), ++i);
            properties.add(entry);

            Point3D p = (Point3D) getElement(i - 1);

            entry = new CodeEntry();
            entry.name = AppUtils.getStringById(R.string.label_point_detail_north);
            entry.code = StringFormatter.format(unit.fromMeters(p.x));
            properties.add(entry);

            entry = new CodeEntry();
            entry.name = AppUtils.getStringById(R.string.label_point_detail_east);
            entry.code = StringFormatter.format(unit.fromMeters(p.y));
            properties.add(entry);

            entry = new CodeEntry();
            entry.name = AppUtils.getStringById(R.string.label_point_detail_elevation);
            entry.code = StringFormatter.format(unit.fromMeters(p.z));
            properties.add(entry);
        }

        return properties;
    }


    @Override
    public void drawHighlights(Canvas canvas, ScreenTransform trans, Paint linePaint, Point3D mouseInput) {
        // A throwaway spline with the stored points plus the cursor is closed so its polyline
        // exists, then drawn. This rebuilds the polyline on every highlight draw.
        CadSpline highlight = new CadSpline();
        for (int i = 0; i < elements.size(); ++i) {
            highlight.addElement(elements.get(i));
        }
        if (mouseInput != null) {
            highlight.addElement(mouseInput);
        }

        highlight.markClosed();

        highlight.drawElement(canvas, trans, linePaint);
        super.drawHighlights(canvas, trans, linePaint, mouseInput);
    }

    @Override
    public void drawText(Canvas canvas, ScreenTransform trans, Paint textPaint, boolean background) {
        if(curve == null){
            return;
        }

        int backup = Color.BLACK;
        // Applies only with a non-zero entity color outside the background pass. The paint takes
        // that color, or the toggled background color if it equals the display background so text
        // stays visible, and is restored after drawing.
        if(color != 0 && !background){
            backup = textPaint.getColor();
            if(color == SystemConfig.getInstance()
                    .getDisplayBackgroundColor()){
                textPaint.setColor(SystemConfig.getInstance()
                        .toggleBackgroundColor());
            }else {
                textPaint.setColor(color);
            }
        }
        curve.drawText(canvas, trans, textPaint, background);
        if(color != 0 && !background){
            textPaint.setColor(backup);
        }
    }

    @Override
    public String getDescription(Context context) {
        if (elements.size() == 0) {
            return context.getString(R.string.cad_element_type_first_point);
        } else {
            return context.getString(R.string.cad_element_type_next_point);
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_spline_curves;
    }

    @Override
    public byte[] toBytes() {
        int n = this.elements.size();
        // The layout is a 4-byte count followed by 24 bytes per point for x, y, z, so three points
        // take 4 + 72 = 76 bytes.
        byte[] buf = new byte[4 + n * 3 * 8];
        writeInt(n, buf, 0);
        for (int i = 0; i < n; i++) {
            int offset = (4 + i * 3 * 8);

            Point3D node = (Point3D) this.elements.get(i);
            writeDouble(node.x, buf, offset + 0);
            writeDouble(node.y, buf, offset + 8);
            writeDouble(node.z, buf, offset + 16);
        }
        return buf;
    }

    @Override
    public boolean fromBytes(byte[] buf) {
        // Rejects a missing buffer, one with no room beyond the count, or one shorter than the
        // count requires. Points are appended to any already held, then the spline is closed and
        // marked not dirty.
        if (buf == null || buf.length <= 4) {
            return false;
        }
        int n = readInt(buf, 0);
        if (buf.length < 4 + n * 3 * 8) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            int offset = (4 + i * 3 * 8);
            Point3D p = new Point3D();

            p.x = readDouble(buf, offset + 0);
            p.y = readDouble(buf, offset + 8);
            p.z = readDouble(buf, offset + 16);
            addElement(p);
        }
        markClosed();
        dirty = false;
        return true;
    }

    @Override
    public void reset() {

    }

    @Override
    public CadEntity getParent() {
        // Builds a fresh DXF spline from the points with the entity color and converts it. Returns
        // null when not closed or when the library returns no polyline.
        if(!isComplete()){
            return null;
        }
        CDxfSpline spline = new CDxfSpline();
        for(int i=0;i<size();i++){
            Point3D point = (Point3D) getElement(i);
            spline.add(point.x, point.y, point.z);
        }
        spline.setColor(getColor());
        CDxfLWPolyline lwPolyline = spline.getLWPolyline();
        if(lwPolyline == null){
            return null;
        }
        return new CadLwPolyline(lwPolyline);
    }

    @Override
    public CadEntity offset(double offset) {
        // Builds a new polyline from the current points instead of using the cached curve.
        CadLwPolyline curve = (CadLwPolyline) getParent();
        if(curve == null){
            return null;
        }
        return curve.offset(offset);
    }
}
