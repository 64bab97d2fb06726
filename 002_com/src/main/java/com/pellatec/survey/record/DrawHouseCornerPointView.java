/*
 * Draws the recorder's samples as blue crosses and a separate list of corner points as red ringed
 * crosses, with a small yellow X/Y axis marker in the lower-left corner. On each onDraw the
 * viewport takes the canvas clip, then updateScale fits centre and scale to samples and corners
 * together, so both always share one frame. Corners are added or cleared by callers through
 * addCorner and clearCorners.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.gesture.ScreenTransform;
import com.pellatec.coordconvert.xyhCoord;

import java.util.ArrayList;
import java.util.List;

public class DrawHouseCornerPointView extends View {

    ScreenTransform viewport = new ScreenTransform();

    /**
     * Holds the corner points the view owns. Changes show up only on the next onDraw.
     */
    List<xyhCoord> corners = new ArrayList<>();

    public DrawHouseCornerPointView(Context context) {
        super(context);
    }

    public DrawHouseCornerPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Like the sample-only fit, but corners also widen the bounding box. This keeps a corner far
     * from the samples on screen.
     */
    private void updateScale() {

        ArrayList<SurveyPointRecord> list = SurveyRecorder.getInstance().getRecords();
        // With no samples the scale is reset to 0.001 and the early return skips the corners.
        // Corners are then drawn with that scale and the previous centre.
        if (list.size() <= 0) {
            viewport.setScale(0.001);
            return;
        }

        double maxX = -1e9;
        double minX = +1e9;
        double maxY = -1e9;
        double minY = +1e9;

        for (SurveyPointRecord record : list) {
            double xe = record.getXyhCoord().getDx();
            if (!(maxX >= xe)) maxX = xe;
            if (!(minX <= xe)) minX = xe;
            double yn = record.getXyhCoord().getDy();
            if (!(maxY >= yn)) maxY = yn;
            if (minY <= yn) continue;
            else minY = yn;
        }

        for (xyhCoord dot : corners) {
            double xe = dot.getDx();
            if (!(maxX >= xe)) maxX = xe;
            if (!(minX <= xe)) minX = xe;
            double yn = dot.getDy();
            if (!(maxY >= yn)) maxY = yn;
            if (minY <= yn) continue;
            else minY = yn;
        }

        xyhCoord center = new xyhCoord();
        center.setDx((maxX + minX) / 2.0);
        center.setDy((maxY + minY) / 2.0);
        viewport.setCenter(center);

        // Dy range is set against the width and Dx range against the height. For example, a 3 m Dy
        // spread in a 600 px wide view gives 0.01, and the larger of the two ratios is kept.
        double zh = (maxY - minY) / (viewport.getBounds().width() * 0.5);
        double zv = (maxX - minX) / (viewport.getBounds().height() * 0.5);

        double zoom = (!(zv > zh)) ? zh : zv;
        // The floor of 0.001 stops one point, or points at one spot, from giving a zero scale.
        if (zoom < 0.001) zoom = 0.001;
        viewport.setScale(zoom);
    }

    public void addCorner(xyhCoord dot) {
        corners.add(dot);
    }
    public void clearCorners() {
        corners.clear();
    }
    @Override
    public void onDraw(Canvas canvas) {

        Rect bounds = canvas.getClipBounds();

        viewport.setBounds(bounds);
        updateScale();
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Rect bounds = canvas.getClipBounds();
        // Line width and text size scale from a 240 px wide design, e.g. 720 px wide gives 3 px
        // lines.
        float ups =(float)(canvas.getWidth() / 240.0);
        ArrayList<SurveyPointRecord> list = SurveyRecorder.getInstance().getRecords();

        Paint pen = new Paint();
        pen.setStrokeWidth(ups);

        pen.setAntiAlias(true);
        pen.setColor(Color.YELLOW);
        pen.setTextSize(8 * ups);

        // The axes are a fixed marker and do not follow the viewport. Each arm is a fifth of the
        // view width, starts 10 px in from the bottom-left corner and ends in a 6 px arrowhead.
        int border = bounds.width() / 5;
        //原点
        Point centerPt = new Point(bounds.left + 10, bounds.bottom - 10);
        //x轴上的点
        Point xPt = new Point(centerPt.x + border, centerPt.y);
        //y轴上的点
        Point yPt = new Point(centerPt.x, centerPt.y - border);
        //X轴箭头上的点
        Point xPt2 = new Point(xPt.x - 6, xPt.y - 6);
        Point xPt3 = new Point(xPt.x - 6, xPt.y + 6);
        //Y轴箭头上的点
        Point yPt2 = new Point(yPt.x - 6, yPt.y + 6);
        Point yPt3 = new Point(yPt.x + 6, yPt.y + 6);

        canvas.drawLine(centerPt.x, centerPt.y, xPt.x, xPt.y, pen);
        canvas.drawLine(centerPt.x, centerPt.y, yPt.x, yPt.y, pen);
        canvas.drawLine(xPt.x, xPt.y, xPt2.x, xPt2.y, pen);
        canvas.drawLine(xPt.x, xPt.y, xPt3.x, xPt3.y, pen);
        canvas.drawLine(yPt.x, yPt.y, yPt2.x, yPt2.y, pen);
        canvas.drawLine(yPt.x, yPt.y, yPt3.x, yPt3.y, pen);
        //写XY字母
        canvas.drawText("X", xPt.x + 6, xPt.y, pen);
        canvas.drawText("Y", yPt.x, yPt.y - 6, pen);

        pen.setColor(Color.BLUE);
        pen.setStrokeWidth(ups);

        for (int i = 0; i < list.size(); i++) {

            SurveyPointRecord it = list.get(i);

            Point pt = viewport.toScreen(it.getXyhCoord().getDx(), it.getXyhCoord().getDy());

            canvas.drawLine(pt.x - 2f * ups, pt.y, pt.x + 2f * ups, pt.y, pen);
            canvas.drawLine(pt.x, pt.y - 2f * ups, pt.x, pt.y + 2f * ups, pen);
        }

        pen.setColor(Color.RED);
       // Corners are drawn after the samples, so they sit on top. The default fill style paints a
       // red disc, then a black disc 2 px smaller, leaving a thin red ring with a red cross
       // inside.
       for (xyhCoord dot : corners) {
            Point pt = viewport.toScreen(dot.getDx(), dot.getDy());
            canvas.drawCircle(pt.x, pt.y, 2f * ups, pen);
           pen.setColor(Color.BLACK);
           canvas.drawCircle(pt.x, pt.y, 2f * ups -2f, pen);
           pen.setColor(Color.RED);
            canvas.drawLine(pt.x - 2f * ups, pt.y, pt.x + 2f * ups, pt.y, pen);
            canvas.drawLine(pt.x, pt.y - 2f * ups, pt.x, pt.y + 2f * ups, pen);
        }
    }


}
