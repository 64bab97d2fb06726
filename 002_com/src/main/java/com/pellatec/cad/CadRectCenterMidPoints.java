/*
 * Builds a rectangle from its center, the midpoint of one side, and a third point whose distance
 * from the center–midpoint line is half the other side length. getParent walks the four corners,
 * turning 90 degrees at each step, and the delegation inherited from CadRectBase uses that
 * polyline.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.ufopad.R;

public class CadRectCenterMidPoints extends CadRectBase {

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_RECT_CENTER;
    }

    @Override
    public String getDescription(Context context) {
        // Prompts follow the pick order: center, then width point, then height point.
        int size = elements.size();
        if(size == 0){
            return context.getString(R.string.cad_element_type_center_point);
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
    public boolean isComplete() {
        return elements.size() == 3;
    }

    @Override
    public CadEntity getParent(){
        if(!isComplete()){
            return null;
        }
        Point3D base = (Point3D) elements.get(0);
        Point3D mid = (Point3D) elements.get(1);
        double orientation = Math.atan2(mid.y - base.y, mid.x - base.x);
        // r1 is half the length of the sides parallel to center→mid. r2, the third point's
        // distance from that line, is half the length of the side through mid.
        double r1 = base.distanceTo(mid);
        CadLine line = new CadLine();
        line.addElement(elements.get(0));
        line.addElement(elements.get(1));
        double r2 = line.distanceTo((Point3D) elements.get(2));
        CadPolylineEntity rect = new CadPolylineEntity();
        Point3D p;
        p = new Point3D();
        // The walk starts at mid shifted r2 along the left normal, then each step turns 90 degrees
        // and moves 2·r1 or 2·r2. For example, center (0,0), mid (4,0) and r2 of 2 give (4,2),
        // (-4,2), (-4,-2), (4,-2).
        p.x = mid.x - Math.sin(orientation) * r2;
        p.y = mid.y + Math.cos(orientation) * r2;
        p.z = mid.z;
        rect.addElement(p);
        orientation += Math.PI / 2.0;

        Point3D prev = p;
        p = new Point3D();
        p.x = prev.x - Math.sin(orientation) * r1 * 2.;
        p.y = prev.y + Math.cos(orientation) * r1 * 2.;
        p.z = prev.z;
        rect.addElement(p);
        orientation += Math.PI / 2.0;

        prev = p;
        p = new Point3D();
        p.x = prev.x - Math.sin(orientation) * r2 * 2.;
        p.y = prev.y + Math.cos(orientation) * r2 * 2.;
        p.z = prev.z;
        rect.addElement(p);
        orientation += Math.PI / 2.0;

        prev = p;
        p = new Point3D();
        p.x = prev.x - Math.sin(orientation) * r1 * 2.;
        p.y = prev.y + Math.cos(orientation) * r1 * 2.;
        p.z = prev.z;
        rect.addElement(p);

        rect.closeRing();
        return rect;
    }

    @Override
    public void drawHighlights(Canvas canvas, ScreenTransform trans, Paint linePaint, Point3D mouseInput) {
        // Previews the rectangle with the cursor as third point once the center and midpoint are
        // held.
        if(elements.size() == 2 && mouseInput != null) {
            CadRectCenterMidPoints highlight = new CadRectCenterMidPoints();
            highlight.addElement(elements.get(0));
            highlight.addElement(elements.get(1));
            highlight.addElement(mouseInput);
            highlight.drawElement(canvas, trans, linePaint);
        }
        super.drawHighlights(canvas, trans, linePaint, null);
    }

    @Override
    public ElementType getElementType() {
        int size = elements.size();
        if(size == 0 || size == 1 || size == 2){
            return ElementType.ELEMENT_TYPE_POINT;
        }
        return ElementType.ELEMENT_TYPE_NULL;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_rect_center_mid_pts;
    }
}
