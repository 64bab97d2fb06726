/*
 * Lets the user pick four points, where points one and two define one line and points three and
 * four define a second line, and computes where the two lines cross. The draw method previews each
 * line across the visible view once its two points exist, and marks the crossing once all four
 * points are in. The intersection method rebuilds both line models from the current points on
 * every call, so draw and commit always use the latest picks. Committing saves the crossing as a
 * new point under the name given by getLastPointName.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.Point3D;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.ufopad.R;

public class FourPointIntersectTool extends MeasureElement{
    /**
     * Created on first use and redefined from elements 0 and 1 on every draw or intersection call,
     * so it never keeps stale geometry.
     */
    private LineModel firstLine = null;
    /**
     * Same as firstLine, but built from elements 2 and 3 only once four points exist.
     */
    private LineModel secondLine = null;

    @Override
    public void setTool(CadEntity obj) {

    }

    @Override
    public void draw(Canvas canvas, ScreenTransform tf, Paint paint) {
        // Base drawing runs first, so the preview lines and the crossing marker are painted on top
        // of it.
        super.draw(canvas, tf, paint);
        // draw preview line
        if(elements.size() >= 2) {
            if(null == firstLine)
                firstLine = new LineModel();
            // If defineFromPoints rejects the two points, nothing is drawn for this line and the
            // rest of draw still runs.
            if(firstLine.defineFromPoints((Point3D)elements.get(0),
                    (Point3D)elements.get(1))){
                // The two opposite screen corners are turned into model coordinates so the line
                // can be clipped to what is currently visible.
                xyhCoord lefttop = tf.screenToCoord(0, 0);
                xyhCoord rightbottom = tf.screenToCoord(canvas.getWidth(), canvas.getHeight());
                // type 3: drawn across the full screen width
                if(firstLine.getType() == 3) {
                    // getYAt is evaluated at 0 and projected with the top-left corner's Dy, and
                    // only the screen y of the result is used. The segment therefore runs from x 0
                    // to the canvas width.
                    Point trans = tf.coordToScreen((float)firstLine.getYAt(0), lefttop.getDy());
                    canvas.drawLine(0, trans.y, canvas.getWidth(), trans.y, paint);
                }
                // type 2: drawn across the full screen height
                else if(firstLine.getType() == 2) {
                    float x = (float)firstLine.getXAt(0);
                    // Only the screen x of the projected point is kept, so the segment runs from y
                    // 0 to the canvas height.
                    x = tf.coordToScreen(lefttop.getDx(), x).x;
                    canvas.drawLine(x, 0, x, canvas.getHeight(), paint);
                // type 1: drawn between the screen corners' extents
                }else if(firstLine.getType() == 1){
                    // The line is evaluated at the Dy of each screen corner, and both results are
                    // projected, giving a segment that spans the view between those two Dy values.
                    float sy = (float)firstLine.getYAt(lefttop.getDy());
                    float ey = (float)firstLine.getYAt(rightbottom.getDy());
                    Point pst = tf.coordToScreen(sy, lefttop.getDy());
                    Point pend = tf.coordToScreen(ey, rightbottom.getDy());
                    canvas.drawLine(pst.x, pst.y, pend.x, pend.y, paint);
                }
            }
        }
        // The second line is drawn with the same three cases as the first, using points 2 and 3.
        if(elements.size() >= 4) {
            if(null == secondLine)
                secondLine = new LineModel();
            if(secondLine.defineFromPoints((Point3D)elements.get(2),
                    (Point3D)elements.get(3))){
                xyhCoord lefttop = tf.screenToCoord(0, 0);
                xyhCoord rightbottom = tf.screenToCoord(canvas.getWidth(), canvas.getHeight());
                if(secondLine.getType() == 3) {
                    Point trans = tf.coordToScreen((float)secondLine.getYAt(0), lefttop.getDy());
                    canvas.drawLine(0, trans.y, canvas.getWidth(), trans.y, paint);
                }
                else if(secondLine.getType() == 2) {
                    float x = (float)secondLine.getXAt(0);
                    x = tf.coordToScreen(lefttop.getDx(), x).x;
                    canvas.drawLine(x, 0, x, canvas.getHeight(), paint);
                }else if(secondLine.getType() == 1){
                    float sy = (float)secondLine.getYAt(lefttop.getDy());
                    float ey = (float)secondLine.getYAt(rightbottom.getDy());
                    Point pst = tf.coordToScreen(sy, lefttop.getDy());
                    Point pend = tf.coordToScreen(ey, rightbottom.getDy());
                    canvas.drawLine(pst.x, pst.y, pend.x, pend.y, paint);
                }
            }
        }
        // The crossing is drawn only when exactly four points exist and intersection returns a
        // point.
        if(isReady()){
            Point3D p = intersection();
            if(null != p){
                // The caller's colour is saved so the inner dot can use it and the paint can be
                // handed back unchanged.
                int color = paint.getColor();
                // The marker is a filled blue circle of 8 dp radius with the label "Sol.1" to its
                // right, plus a 2 dp dot (a quarter of the radius) in the original colour. Style
                // is set back to STROKE afterwards.
                float pixelsize = AppUtils.dpToPxForActivity(8);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(AppUtils.dpToPxForActivity(12));
                float [] screencoord = tf.coordsToScreen(new double [] { p.x, p.y });

                paint.setColor(Color.BLUE);
                canvas.drawCircle(screencoord[0], screencoord[1],
                                pixelsize, paint);
                canvas.drawText("Sol.1",  screencoord[0] + pixelsize,
                                screencoord[1], paint);
                paint.setColor(color);
                canvas.drawCircle(screencoord[0], screencoord[1],
                                pixelsize * 1.F / 4, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    @Override
    public ElementType getElementType() {
        int cnt = elements.size();
        // Points are requested while 0 to 3 have been picked. After the fourth, no further element
        // type is requested.
        if(cnt == 0 || cnt == 1 || cnt == 2 || cnt == 3) {
            return ElementType.ELEMENT_TYPE_POINT;
        }
        return ElementType.ELEMENT_TYPE_NULL;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_TOOLS_INT_4_POINTS;
    }

    @Override
    public boolean isReady() {
        // Requires exactly four picked points, which is also what intersection needs before it can
        // index elements 0 to 3.
        return elements.size() == 4;
    }

    @Override
    public boolean commit() {
        // Nothing is saved and false is returned when the points do not give two valid lines or
        // the lines have no single crossing.
        Point3D sol = intersection();
        if(sol != null) {
            savePoint(getLastPointName(), sol);
            return true;
        }
        return false;
    }

    @Override
    public boolean isToolMissing() {
        return false;
    }

    // ---- Local definition
    public Point3D intersection(){
        // Returns null before four points exist, and also when either point pair fails
        // defineFromPoints or intersect yields null.
        if(!isReady())
            return null;
        if(null == firstLine)
            firstLine = new LineModel();
        if(!firstLine.defineFromPoints((Point3D)elements.get(0),
                (Point3D)elements.get(1)))
            return null;
        if(null == secondLine)
            secondLine = new LineModel();
        if(!secondLine.defineFromPoints((Point3D)elements.get(2),
                (Point3D)elements.get(3)))
            return null;
        return firstLine.intersect(secondLine);
    }


    @Override
    public String getHint(Context context) {
        int cnt = elements.size();

        // Each count selects the prompt for the next point to pick. At four picks the prompt says
        // the tool can finish, and any other count gives an empty hint.
        switch (cnt) {
            case 0:
                return context.getString(R.string.cad_element_type_first_point);
            case 1:
                return context.getString(R.string.cad_element_type_second_point);
            case 2:
                return context.getString(R.string.cad_element_type_third_point);
            case 3:
                return context.getString(R.string.cad_element_type_fourth_point);
            case 4:
                return context.getString(R.string.cad_element_type_can_finish);
            default:
                return "";
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_int_4point;
    }
}
