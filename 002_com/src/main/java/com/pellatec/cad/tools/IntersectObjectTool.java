/*
 * Intersects two selected CAD objects and lets the user choose among the resulting solution points
 * by tapping near one. setTool fills the first object and then the second, removeLastElement
 * undoes those selections in reverse, and once both are set addElement keeps only the latest tap.
 * nearestSolution picks the solution closest to that tap, draw highlights it among all the
 * solutions, and commit saves it as a new point.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.Point3D;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class IntersectObjectTool extends MeasureElement {
    /**
     * The second object to intersect with tool. It is filled only by a setTool call whose object
     * differs from tool.
     */
    protected CadEntity secondObject = null;

    @Override
    public ElementType getElementType() {
        if(isToolMissing())
            return ElementType.ELEMENT_TYPE_NULL;
        return ElementType.ELEMENT_TYPE_SELECT_SOL;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_TOOLS_INTERSECT_OBJECT;
    }

    @Override
    public boolean isReady() {
        // Ready only when both objects are set. Taps are not needed, because nearestSolution falls
        // back to the first solution.
        return secondObject != null && tool != null;
    }

    @Override
    public boolean isToolMissing() {
        return tool == null || secondObject == null;
    }

    @Override
    public boolean removeLastElement() {
        // Clears the tap and undoes one selection: the second object if set, otherwise the first.
        // It always reports success.
        elements.clear();
        if(secondObject != null)
            secondObject = null;
        else if(tool != null)
            tool = null;
        return true;
    }

    @Override
    public boolean commit() {
        Point3D sol = nearestSolution();
        if(sol == null)
            return false;
        savePoint(getLastPointName(), sol);
        return true;
    }

    // ---- Methods exposed to outer world
    public Point3D nearestSolution(){
        ArrayList<Point3D> points = solutions();
        // Returns null when there are no objects or the intersection is empty.
        if(points == null || points.size() <= 0)
            return null;
        int idx = 0;
        if(elements.size() >= 1) {
            // Starts at 1e10, so with a tap present the nearest solution wins. The loop runs from
            // last to first with a strict comparison, so on equal distances the higher index is
            // kept. For example, distances 3, 5, 3 select index 2. With no tap, index 0 is
            // returned.
            double disti = 1e10;
            Point3D po = (Point3D)elements.get(0);
            double d;
            for (int i = points.size() - 1; i >= 0; i--) {
                d = po.distanceTo(points.get(i));
                if (d < disti) {
                    disti = d;
                    idx = i;
                }
            }
        }
        return points.get(idx);
    }

    public ArrayList<Point3D> solutions(){
        // The solution list comes straight from tool.getLinkedPoints for the second object. It is
        // recomputed on every call, including each draw and hint.
        if(isReady())
            return tool.getLinkedPoints(secondObject);
        return null;
    }

    // ---- Implementation of MeasureElement
    @Override
    public boolean addElement(CadElement3 element) {
        if(isReady()){
            // Once both objects are chosen, each new element replaces the previous tap so elements
            // holds at most the latest one before the base class also receives it.
            if(elements.size() > 0)
                elements.clear();
            elements.add(element);
        }
        return super.addElement(element);
    }
    @Override
    public void draw(Canvas canvas, ScreenTransform tf, Paint paint) {
        int pcolor = paint.getColor();
        paint.setColor(Color.RED);
        float strokewidth_old = paint.getStrokeWidth();
        paint.setStrokeWidth(AppUtils.dpToPxForActivity(2));
        float ts_old = paint.getTextSize();
        // Text size scales with canvas width. For example, a 1080 px wide canvas gives 1080 / 240
        // * 8 = 36 px for the object labels.
        float textsize = (float)(canvas.getWidth()/ 240.) * 8;
        paint.setTextSize(textsize);

        if(tool != null)
            tool.drawText( canvas, tf, paint, true);
        if(secondObject != null)
            secondObject.drawText(canvas, tf, paint, true);
        float pixelsize = AppUtils.dpToPxForActivity(8);
        ArrayList<Point3D> points = solutions();
        if(points != null){
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(AppUtils.dpToPxForActivity(12));
            boolean bsolid;
            int color;
            Point3D nearest = nearestSolution();
            for(int i = points.size() - 1; i >= 0; i--){
                Point3D p = points.get(i);
                float [] screencoord = tf.coordsToScreen(new double [] { p.x, p.y });
                // The nearest solution is recognised by exact equality of x, y and z, so it is
                // drawn blue and every other solution is drawn grey.
                bsolid = (nearest != null && p.x == nearest.x && p.y == nearest.y && p.z == nearest.z);
                color = bsolid ? Color.BLUE : Color.GRAY;
                paint.setColor(color);
                canvas.drawCircle(screencoord[0], screencoord[1],
                                        pixelsize, paint);
                // Labels are 1-based, so the solution at index 0 is shown as "Sol.1".
                canvas.drawText("Sol." + (i+1),  screencoord[0] + pixelsize,
                                           screencoord[1], paint);
                paint.setColor(pcolor);
                canvas.drawCircle(screencoord[0], screencoord[1],
                                        pixelsize * 1.F / 4, paint);
            }
        }
        // Colour, style, stroke width and text size are restored so later users of the shared
        // paint see their own settings.
        paint.setColor(pcolor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokewidth_old);
        paint.setTextSize(ts_old);
    }

    @Override
    public void setTool(CadEntity obj) {
        // The first selection becomes tool. A later, different object becomes or replaces
        // secondObject, and reselecting tool changes nothing.
        if(tool == null)
            tool = obj;
        else if(tool != obj)
            secondObject = obj;
    }

    @Override
    public String getHint(Context context) {
        if(isToolMissing()){
            return context.getString(R.string.cad_element_type_select_object);
        }else{
            ArrayList<Point3D> points = solutions();
            if(points.size() > 0){
                return context.getString(R.string.cad_element_type_select_solution);

            }else{
                return context.getString(R.string.cad_element_type_no_solution);
            }
        }

    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_int_entity;
    }
}
