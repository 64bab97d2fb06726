/*
 * Draws the recorder's current samples as blue crosses inside a red ring, labelled with the ring
 * radius in world length. On each onDraw the viewport takes the canvas clip, updateScale fits
 * centre and scale to the samples, and drawContent paints using that viewport.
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
import com.pellatec.base.StringFormatter;
import com.pellatec.coordconvert.xyhCoord;

import java.util.ArrayList;

public class DrawControlPointView extends View {

    ScreenTransform viewport = new ScreenTransform();

    public DrawControlPointView(Context context) {
        super(context);
    }

    public DrawControlPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Centres the viewport on the box around every sample's Dx and Dy. The scale is the larger
     * ratio of world range to half the view size.
     */
    private void updateScale() {

        ArrayList<SurveyPointRecord> list = SurveyRecorder.getInstance().getRecords();

        // With no samples only the scale is reset, to 0.0001; the centre keeps its previous value.
        if (list.size() <= 0) {
            viewport.setScale(0.0001);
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

        xyhCoord center = new xyhCoord();
        center.setDx((maxX + minX) / 2.0);
        center.setDy((maxY + minY) / 2.0);
        viewport.setCenter(center);

        // Dy range is compared with the width and Dx range with the height. For example, Dy spread
        // 0.02 in a 480 px wide view gives 0.02/240 ≈ 8.3e-5, Dx spread 0.01 in a 400 px tall view
        // gives 5e-5, and the larger, 8.3e-5, wins.
        double zh = (maxY - minY) / (viewport.getBounds().width() * 0.5);
        double zv = (maxX - minX) / (viewport.getBounds().height() * 0.5);

        double zoom = (!(zv > zh)) ? zh : zv;
        // A single sample, or samples at one spot, gives zero range, so the scale is floored at
        // 1e-5 rather than 0.
        if (zoom < 1e-5) zoom = 1e-5;
        viewport.setScale(zoom);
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
        // Sizes are designed for a 240 px wide view. A 480 px wide canvas gives 2 px lines and 16
        // px text.
        float px = (float)(canvas.getWidth() / 240.0);
        ArrayList<SurveyPointRecord> list = SurveyRecorder.getInstance().getRecords();

        Paint pen = new Paint();
        pen.setStrokeWidth(px);

        pen.setAntiAlias(true);
        pen.setColor(Color.RED);
        Point center = new Point((bounds.left + bounds.right) / 2, (bounds.top + bounds.bottom) / 2);

        // The ring radius is 9/20 of the smaller side in integer maths, e.g. 400 gives 180. The
        // default fill style paints a red disc, then a black disc px smaller on top, leaving a red
        // ring px wide.
        float limited = Math.min(bounds.width(), bounds.height()) * 9 / 20;

        canvas.drawCircle(center.x, center.y, limited, pen);
        pen.setColor(Color.BLACK);
        canvas.drawCircle(center.x, center.y, limited - px, pen);

        pen.setColor(Color.YELLOW);
        pen.setTextSize(px * 8);
        canvas.drawLine(center.x, center.y, center.x - limited, center.y, pen);
        // The label turns the ring's pixel radius into world length and multiplies it by 100,
        // printed with one decimal.
        String sz = StringFormatter.format("R=%.1f cm", viewport.toWorldLength(limited) * 100.0);
        float len = pen.measureText(sz);
        canvas.drawText(sz, center.x - limited / 2f - len / 2f, center.y - 2f * px, pen);

        pen.setColor(Color.BLUE);
        pen.setStrokeWidth(px);

        for (int i = 0; i < list.size(); i++) {

            SurveyPointRecord it = list.get(i);

            Point pt = viewport.toScreen(it.getXyhCoord().getDx(), it.getXyhCoord().getDy());

            canvas.drawLine(pt.x - 2f * px, pt.y, pt.x + 2f * px, pt.y, pen);
            canvas.drawLine(pt.x, pt.y - 2f * px, pt.x, pt.y + 2f * px, pen);
        }
    }


}
