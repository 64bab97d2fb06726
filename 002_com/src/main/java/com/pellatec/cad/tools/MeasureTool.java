/*
 * Places points at equal spacing along a selected CAD object, and the user then names the series.
 * The tool first takes a length element as the spacing, then a text element as the base label.
 * generatePoints walks the object in steps of that length, and commit saves each point under
 * successive labels from StringFormatter.nextLabel. The draw preview applies the same labelling,
 * so shown and saved names match.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.LengthElement;
import com.pellatec.cad.Point3D;
import com.pellatec.cad.TextElement;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class MeasureTool extends MeasureElement {
    @Override
    public boolean addElement(CadElement3 element) {
        // Accepts elements only in this order: a length first, then a text. Anything else,
        // including a third element, is refused with false.
        if(elements.size() == 0 && element.getType() == ElementType.ELEMENT_TYPE_LENGTH){
            elements.add(element);
            return true;
        }else if(elements.size() == 1 && element.getType() == ElementType.ELEMENT_TYPE_TEXT){
            elements.add(element);
            return true;
        }
        return false;
    }

    @Override
    public ElementType getElementType() {
        if(isToolMissing())
            return ElementType.ELEMENT_TYPE_NULL;
        // The next element to request follows from how many have been accepted, matching the order
        // enforced in addElement.
        switch (elements.size()){
            case 0:
                return ElementType.ELEMENT_TYPE_LENGTH;
            case 1:
                return ElementType.ELEMENT_TYPE_TEXT;
            default:
                return ElementType.ELEMENT_TYPE_NULL;
        }
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_TOOLS_MEASURE;
    }

    @Override
    public boolean isReady() {
        // Ready once both the length and the label text exist.
        return elements.size() >= 2;
    }

    @Override
    public boolean isToolMissing() {
        return tool == null;
    }

    @Override
    public boolean commit() {
        ArrayList<Point3D> arr = generatePoints();
        if(arr != null) {
            // The base label itself is not used. The first saved point gets nextLabel(label), and
            // each later point advances from the previous name.
            String cur = getLabel();
            for(int i = 0; i < arr.size(); i++) {
                cur = StringFormatter.nextLabel(cur);
                savePoint(cur, arr.get(i));
            }
            return true;
        }
        return false;
    }

    // ---- Methods exposed to outer world
    public ArrayList<Point3D> generatePoints(){
        if(tool == null || !isReady())
            return null;
        double len = ((LengthElement)elements.get(0)).length;
        // Spacings below 0.01 are rejected, which also covers zero and negative lengths and keeps
        // the loop finite.
        if(len < 0.01)
            return null;
        ArrayList<Point3D> arr = new ArrayList<Point3D>();
        // The upper bound for the walk comes from the object's getMinOffset value.
        double totallen = tool.getMinOffset();
        tagStakeNode node;
        Point3D pt3;
        boolean bOK;
        // Stations start at one spacing and stop before the bound. For example, spacing 10 and
        // bound 35 give stations 10, 20 and 30, and a bound of exactly 30 gives only 10 and 20.
        for(double dist = len; dist < totallen; dist += len) {
            node = new tagStakeNode();
            bOK = tool.fillStakeNode(dist, 0.0, node);
            // The walk stops at the first station fillStakeNode cannot resolve. Points found so
            // far are kept.
            if(!bOK)
                break;
            pt3 = new Point3D();
            // North goes into x, east into y and height into z, the same x and y that draw passes
            // to coordsToScreen.
            pt3.x = node.getNorth();
            pt3.y = node.getEast();
            pt3.z = node.getHeight();
            arr.add(pt3);
        }
        return arr;
    }
    public String getLabel(){
        // Any failure reading the second element as text, such as a wrong type, yields an empty
        // label instead of an exception.
        if(elements.size() >= 2)
            try {
                return ((TextElement) elements.get(1)).text;
            }catch (Exception e){
                return "";
            }
        return "";
    }
    @Override
    public void setTool(CadEntity obj) {
        tool = obj;
    }
    @Override
    public void draw(Canvas canvas, ScreenTransform tf, Paint paint) {
        int pcolor = paint.getColor();
        paint.setColor(Color.RED);
        float strokewidth_old = paint.getStrokeWidth();
        paint.setStrokeWidth(AppUtils.dpToPxForActivity(2));
        float ts_old = paint.getTextSize();
        // Text size scales with canvas width. For example, 720 px gives 720 / 240 * 8 = 24 px.
        float textsize = (float)(canvas.getWidth()/ 240.) * 8;
        paint.setTextSize(textsize);

        if(tool != null)
            tool.drawBoxed(canvas, tf, paint);
        ArrayList<Point3D> points = generatePoints();
        if(points != null){
            float pixelsize = AppUtils.dpToPxForActivity(8);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(AppUtils.dpToPxForActivity(12));
            int color = Color.GRAY;
            String txt = getLabel();
            for(int i = 0; i < points.size(); i++){
                Point3D p = points.get(i);
                float [] screencoord = tf.coordsToScreen(new double [] { p.x, p.y });
                paint.setColor(color);
                canvas.drawCircle(screencoord[0], screencoord[1],
                        pixelsize, paint);
                // The label is advanced before drawing, which mirrors commit so each preview name
                // is the name that will be saved.
                txt = StringFormatter.nextLabel(txt);
                canvas.drawText(txt,  screencoord[0] + pixelsize,
                        screencoord[1], paint);
                paint.setColor(pcolor);
                canvas.drawCircle(screencoord[0], screencoord[1],
                        pixelsize * 1.F / 4, paint);
            }
        }
        // Colour, stroke width and text size are restored, but style is left as set inside the
        // loop.
        paint.setColor(pcolor);
        paint.setStrokeWidth(strokewidth_old);
        paint.setTextSize(ts_old);
    }

    @Override
    public String getHint(Context context) {
        if(isToolMissing()){
            return context.getString(R.string.cad_element_type_select_object);
        }else{
            int cnt = elements.size();
            switch (cnt){
                case 0:
                    return context.getString(R.string.cad_element_type_divide_length);
                case 1:
                    return context.getString(R.string.cad_element_type_point_name_first);
                case 2:
                    return context.getString(R.string.cad_element_type_can_finish);
                default:
                    return "";
            }
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_tools_measure;
    }
}
