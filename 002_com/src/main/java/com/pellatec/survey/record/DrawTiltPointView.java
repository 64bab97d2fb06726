/*
 * Draws a fixed X/Y axis marker and, for each tilt point in a list supplied by the caller, a
 * circle of the point's radius around its easting and northing. The circle's colour depends on the
 * point's fix status. The viewport extent is refitted to all the circles on every draw.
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

import java.util.ArrayList;

public class DrawTiltPointView extends View {

    ScreenTransform viewport = new ScreenTransform();

    /**
     * Stays null until setResource is called. onDraw calls size on it, so setResource must come
     * before the first draw.
     */
    ArrayList<SurveyPoint> tiltPoints = null;

    public DrawTiltPointView(Context context) {
        super(context);
    }

    public DrawTiltPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each point widens the box by its radius on every side. For example, a point at easting 10
     * with radius 0.5 spans 9.5 to 10.5, so every circle fits the extent.
     */
    private void updateBounds() {
        double myMaxX = (double) -1e9;
        double myMaxY = (double) -1e9;
        double myMinX = (double) 1e9;
        double myMinY = (double) 1e9;
        for (SurveyPoint t : tiltPoints) {
            double mxe = t.easting;
            double mgh = t.northing;
            double mxmax = mxe + t.radius;
            double mxmin = mxe - t.radius;
            double mymax = mgh + t.radius;
            double mymin = mgh - t.radius;
            if (!(mxmax <= myMaxX)) myMaxX = mxmax;
            if (!(mxmin >= myMinX)) myMinX = mxmin;
            if (!(mymax <= myMaxY)) myMaxY = mymax;
            if (!(mymin >= myMinY)) myMinY = mymin;
        }
        viewport.setExtent(myMinX, myMaxX, myMinY, myMaxY, false);
    }

    /**
     * Clears the list passed to setResource, which the caller also holds, and then repaints.
     */
    public void clearPoints() {
        tiltPoints.clear();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        Rect clipRect = canvas.getClipBounds();

        canvas.drawColor(Color.BLACK);

        viewport.setBounds(clipRect);

        drawAxes(canvas);
        // The axes are drawn before this check, so an empty list still shows them.
        if (tiltPoints.size() <= 0)
            return;

        updateBounds();
        for (int i = 0; i < tiltPoints.size(); i++) {
            SurveyPoint tpInfo = tiltPoints.get(i);
            // Near-zero radii are skipped. The others are converted to pixels by dividing by the
            // scale and truncating, e.g. 0.05 at scale 0.001 gives 50 px.
            if (tpInfo.radius < 0.0001)
                continue;

            Point center = viewport.toScreen(tpInfo.easting, tpInfo.northing);
            drawTiltCircle(canvas, center, (int) (tpInfo.radius / viewport.getScale()), tpInfo.fixStatus);
        }
    }

    /**
     * Keeps a reference to the caller's list, not a copy, and repaints.
     */
    public void setResource(ArrayList<SurveyPoint> t) {
        tiltPoints = t;
        invalidate();
    }
    private void drawAxes(Canvas canvas) {
        Rect bounds = canvas.getClipBounds();
        // 按240*240图形尺寸来处理
        float ups = (float) (canvas.getWidth() / 240.0);
        Paint pen = new Paint();
        pen.setStrokeWidth(ups);
        pen.setAntiAlias(true);
        pen.setColor(Color.YELLOW);
        pen.setTextSize(8 * ups);
        // Each arm is a fifth of the width and starts 10 px in from the bottom-left corner.
        int border = bounds.width() / 5;
        // 原点
        Point centerPt = new Point(bounds.left + 10, bounds.bottom - 10);
        // x轴上的点
        Point xPt = new Point(centerPt.x + border, centerPt.y);
        // y轴上的点
        Point yPt = new Point(centerPt.x, centerPt.y - border);
        // X轴箭头上的点
        Point xPt2 = new Point(xPt.x - 6, xPt.y - 6);
        Point xPt3 = new Point(xPt.x - 6, xPt.y + 6);
        // Y轴箭头上的点
        Point yPt2 = new Point(yPt.x - 6, yPt.y + 6);
        Point yPt3 = new Point(yPt.x + 6, yPt.y + 6);
        // 画坐标轴
        canvas.drawLine(centerPt.x, centerPt.y, xPt.x, xPt.y, pen);
        canvas.drawLine(centerPt.x, centerPt.y, yPt.x, yPt.y, pen);
        canvas.drawLine(xPt.x, xPt.y, xPt2.x, xPt2.y, pen);
        canvas.drawLine(xPt.x, xPt.y, xPt3.x, xPt3.y, pen);
        canvas.drawLine(yPt.x, yPt.y, yPt2.x, yPt2.y, pen);
        canvas.drawLine(yPt.x, yPt.y, yPt3.x, yPt3.y, pen);
        // 写XY字母
        canvas.drawText("X", xPt.x + 6, xPt.y, pen);
        canvas.drawText("Y", yPt.x, yPt.y - 6, pen);
    }
    // 倾斜点的外观特征
    public void drawTiltCircle(Canvas canvas, Point center, int radius, int fixStatus) {
        // 半径为0不画
        if (radius == 0)
            return;
        // 无效画布参数不画
        if (canvas == null)
            return;
        // 不同解算状态颜色
        int colorStatus;
        // Status 0 is red, 1 is green and 2 is blue. Any other value is used directly as an ARGB
        // colour int.
        switch (fixStatus) {
            case 0:
                colorStatus = Color.RED;
                break;
            case 1:
                colorStatus = Color.GREEN;
                break;
            case 2:
                colorStatus = Color.BLUE;
                break;
            default: // 其它状态直接作为颜色值
                colorStatus = fixStatus;
                break;
        }
        canvas.save();
        // 以240×240为基准计算画笔线宽
        float ups = (float) (canvas.getWidth() / 240.0);
        Paint pen = new Paint();
        pen.setStrokeWidth(ups);
        pen.setColor(colorStatus);
        pen.setAntiAlias(true);
        // The stroke style draws only the outline, so overlapping circles stay visible.
        pen.setStyle(Paint.Style.STROKE);

        canvas.drawCircle(center.x, center.y, radius, pen);

        canvas.restore();
    }
}
