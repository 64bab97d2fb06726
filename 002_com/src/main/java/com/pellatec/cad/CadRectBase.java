/*
 * Builds a rectangle from three picked points: two corners of one side, then a third point whose
 * signed offset from that side sets the height. getParent turns the points into a closed polyline,
 * and self returns that polyline, so distance, snapping, offsetting and text all delegate to a
 * freshly built shape. These calls yield 0 or null until three points exist. While the third point
 * is pending, drawHighlights previews the rectangle using the cursor position.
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

public class CadRectBase extends CadEntity {
    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public boolean fromBytes(byte[] buffer) {
        return false;
    }

    @Override
    public double distanceTo(Point3D p) {
        // self rebuilds the polyline on every call, and before completion the distance falls back
        // to 0.
        CadElement e = self();
        if(e != null){
            return e.distanceTo(p);
        }
        return 0.;
    }

    @Override
    public Point3D pickAt(double sx, double sy, double ex, double ey) {
        return null;
    }

    @Override
    public Point3D getPointFor(Point3D p) {
        CadElement e = self();
        if(e != null){
            return e.getPointFor(p);
        }
        return null;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_RECT_BASE;
    }

    @Override
    public boolean isValid() {
        return isComplete();
    }

    @Override
    public CadEntity self() {
        return this.getParent();
    }

    @Override
    public ElementType getElementType() {
        // Point input is the expected type for the first three picks, and afterwards the null type
        // is reported.
        int size = elements.size();
        if(size == 0 || size == 1 || size == 2){
            return ElementType.ELEMENT_TYPE_POINT;
        }
        return ElementType.ELEMENT_TYPE_NULL;
    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public ArrayList<CodeEntry> getProperties() {
        return new ArrayList<CodeEntry>();
    }

    @Override
    public boolean isComplete() {
        return elements.size() == 3;
    }

    @Override
    public CadEntity getParent(){
        if(!isComplete()){
            return null;
        }
        Point3D p1 = (Point3D) elements.get(0);
        Point3D p2 = (Point3D) elements.get(1);
        // This is the baseline direction in radians, and (-sin, cos) of it is the unit normal to
        // the left of p1→p2.
        double orientation = Math.atan2(p2.y - p1.y, p2.x - p1.x);
        CadLine line = new CadLine();
        line.addElement(elements.get(0));
        line.addElement(elements.get(1));
        tagStakeResult result = new tagStakeResult();
        Point3D p3 = (Point3D) elements.get(2);
        // The stake result gives p3's signed perpendicular offset from the p1–p2 line, and that
        // offset becomes the rectangle height and picks its side.
        line.fillStakeResult(p3.x, p3.y, p3.z, result);
        double offset = result.getOffset();
        CadPolylineEntity rect = new CadPolylineEntity();
        rect.addElement(elements.get(0));
        rect.addElement(elements.get(1));
        Point3D pUpperR = new Point3D();
        // Both far corners are the baseline ends shifted along the normal by the offset. For
        // example, p1 (0,0), p2 (10,0) and an offset of 3 give (10,3) and (0,3), so the ring runs
        // p1, p2, upper right, upper left.
        pUpperR.x = p2.x - Math.sin(orientation) * offset;
        pUpperR.y = p2.y + Math.cos(orientation) * offset;
        pUpperR.z = p2.z;
        rect.addElement(pUpperR);
        Point3D pUpperL = new Point3D();
        pUpperL.x = p1.x - Math.sin(orientation) * offset;
        pUpperL.y = p1.y + Math.cos(orientation) * offset;
        pUpperL.z = p1.z;
        rect.addElement(pUpperL);
        rect.closeRing();
        return rect;
    }

    @Override
    public CadEntity offset(double offset) {
        CadEntity e = self();
        if(e != null){
            return e.offset(offset);
        }
        else{
            return null;
        }
    }

    @Override
    public boolean markClosed() {
        return false;
    }

    @Override
    public void drawHighlights(Canvas canvas, ScreenTransform trans, Paint linePaint, Point3D mouseInput) {
        // The preview is drawn only with exactly two points and a cursor, building a temporary
        // rectangle that uses the cursor as the height point.
        if(!isComplete() && elements.size() == 2 && mouseInput != null) {
            CadRectBase highlight = new CadRectBase();
            highlight.addElement(elements.get(0));
            highlight.addElement(elements.get(1));
            highlight.addElement(mouseInput);
            highlight.drawElement(canvas, trans, linePaint);
        }
        // The cursor is not passed on to the base drawing.
        super.drawHighlights(canvas, trans, linePaint, null);
    }

    @Override
    public void drawText(Canvas canvas, ScreenTransform trans, Paint textPaint, boolean background) {
        if(!isComplete()){
            return;
        }
        CadElement e = self();
        if(e != null){
            e.drawText(canvas, trans, textPaint, background);
        }
    }

    @Override
    public String getDescription(Context context) {
        // The prompt names the point still needed, based on how many are held, and is empty once
        // three exist.
        int size = elements.size();
        if(size == 0){
            return context.getString(R.string.cad_element_type_origin_point);
        }
        else if(size == 1){
            return context.getString(R.string.cad_element_type_width_point);
        }
        else if(size == 2){
            return context.getString(R.string.cad_element_type_height_point);
        }
        return "";
    }

    @Override
    public boolean fillStakeResult(double x, double y, double z, tagStakeResult result) {
        return false;
    }

    @Override
    public boolean fillStakeNode(double x, double y, tagStakeNode node) {
        return false;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_rect_side_pt;
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean intersects(Geometry geo) {
        return false;
    }
}
