/*
 * Builds a square from two opposite corners: the other two corners lie on the perpendicular
 * diagonal through the midpoint, at half the diagonal length. getParent returns the closed ring,
 * which the CadRectBase delegation uses. The preview takes the cursor as the second corner.
 */
package com.pellatec.cad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.ufopad.R;

public class CadSquare extends CadRectBase {

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_SQUARE;
    }

    @Override
    public String getDescription(Context context) {
        int size = elements.size();
        if(size == 0){
            return context.getString(R.string.cad_element_type_first_corner_point);
        }
        else if(size == 1){
            return context.getString(R.string.cad_element_type_second_corner_point);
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
        Point3D p1 = (Point3D) elements.get(0);
        Point3D p2 = (Point3D) elements.get(1);
        double orientation = Math.atan2(p2.y - p1.y, p2.x - p1.x);
        // r is half the diagonal, and the other corners sit at the midpoint plus or minus r along
        // the normal of p1→p2. Their z is the average of both corners.
        double r = p1.distanceTo(p2) / 2.0;
        CadPolylineEntity rect = new CadPolylineEntity();
        rect.addElement(elements.get(0));
        Point3D pUpperR = new Point3D();
        // For example, p1 (0,0) and p2 (2,2) give an angle of 45°, r of √2 and midpoint (1,1), so
        // the ring is (0,0), (2,0), (2,2), (0,2).
        pUpperR.x = (p1.x + p2.x) / 2. + Math.sin(orientation) * r;
        pUpperR.y = (p1.y + p2.y) / 2. - Math.cos(orientation) * r;
        pUpperR.z = (p1.z + p2.z) / 2.;
        rect.addElement(pUpperR);
        rect.addElement(elements.get(1));
        Point3D pUpperL = new Point3D();
        pUpperL.x = (p1.x + p2.x) / 2. - Math.sin(orientation) * r;
        pUpperL.y = (p1.y + p2.y) / 2. + Math.cos(orientation) * r;
        pUpperL.z = (p1.z + p2.z) / 2.;
        rect.addElement(pUpperL);
        rect.closeRing();
        return rect;
    }

    @Override
    public void drawHighlights(Canvas canvas, ScreenTransform trans, Paint linePaint, Point3D mouseInput) {
        // Previews only when the first corner is held, with the cursor as the opposite corner.
        if(elements.size() == 1 && mouseInput != null) {
            CadSquare highlight = new CadSquare();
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
        return R.drawable.icon_cad_square;
    }
}
