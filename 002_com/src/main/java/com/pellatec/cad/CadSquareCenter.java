/*
 * Builds a square from its center and a border point that becomes the midpoint of one side. The
 * four corners lie at equal distance from the center, each 90 degrees on from the last, starting
 * 45 degrees from the center–border direction. getParent returns them as a closed polyline for the
 * inherited delegation.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.ufopad.R;

public class CadSquareCenter extends CadRectBase {

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_SQUARE_CENTER;
    }

    @Override
    public String getDescription(Context context) {
        int size = elements.size();
        if(size == 0){
            return context.getString(R.string.cad_element_type_center_point);
        }
        else if(size == 1){
            return context.getString(R.string.cad_element_type_border_point);
        }
        return "";
    }

    @Override
    public boolean isComplete() {
        return elements.size() == 2;
    }

    @Override
    public CadEntity getParent(){
        if(!isComplete()){
            return null;
        }
        Point3D center = (Point3D) elements.get(0);
        Point3D border = (Point3D) elements.get(1);
        // Adding 45 degrees aims at a corner. Dividing the center–border distance d by sin 45°
        // gives r = d·√2, the half diagonal of a square with side 2d.
        double orientation = Math.atan2(border.y - center.y, border.x - center.x) + Math.PI / 4.0;
        double r = center.distanceTo(border) / Math.sin(Math.PI / 4.0);
        CadPolylineEntity rect = new CadPolylineEntity();
        Point3D point;
        point = new Point3D();
        // Each corner is the center moved r along (-sin, cos) of the current angle. For example,
        // center (0,0) and border (1,0) give (-1,1), (-1,-1), (1,-1), (1,1), with (1,0) lying on
        // the side x = 1. All corners take the center's z.
        point.x = center.x - Math.sin(orientation) * r;
        point.y = center.y + Math.cos(orientation) * r;
        point.z = center.z;
        rect.addElement(point);
        orientation += Math.PI / 2.0;

        point = new Point3D();
        point.x = center.x - Math.sin(orientation) * r;
        point.y = center.y + Math.cos(orientation) * r;
        point.z = center.z;
        rect.addElement(point);
        orientation += Math.PI / 2.0;

        point = new Point3D();
        point.x = center.x - Math.sin(orientation) * r;
        point.y = center.y + Math.cos(orientation) * r;
        point.z = center.z;
        rect.addElement(point);
        orientation += Math.PI / 2.0;

        point = new Point3D();
        point.x = center.x - Math.sin(orientation) * r;
        point.y = center.y + Math.cos(orientation) * r;
        point.z = center.z;
        rect.addElement(point);

        rect.closeRing();
        return rect;
    }

    @Override
    public void drawHighlights(Canvas canvas, ScreenTransform trans, Paint linePaint, Point3D mouseInput) {
        // Previews with the cursor as border point once the center is held.
        if(elements.size() == 1 && mouseInput != null) {
            CadSquareCenter highlight = new CadSquareCenter();
            highlight.addElement(elements.get(0));
            highlight.addElement(mouseInput);
            highlight.drawElement(canvas, trans, linePaint);
        }
        super.drawHighlights(canvas, trans, linePaint, null);
    }

    @Override
    public ElementType getElementType() {
        int size = elements.size();
        if(size == 0 || size == 1){
            return ElementType.ELEMENT_TYPE_POINT;
        }
        return ElementType.ELEMENT_TYPE_NULL;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_square_center;
    }
}
