package app.core.gesture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.gesture.ScreenTransform;
import com.pellatec.base.StringFormatter;

/**
 * The marks drawn over a map view: a north arrow at the top right, and a scale bar at the bottom
 * left that needs the view's transform.
 */
public class OverlayRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The north arrow. */
    public void draw(Canvas canvas) {
        float size = canvas.getWidth() / 24f;
        float x = canvas.getWidth() - 1.5f * size;
        float y = 1.5f * size;
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        android.graphics.Path arrow = new android.graphics.Path();
        arrow.moveTo(x, y - size);
        arrow.lineTo(x + size / 2, y + size / 2);
        arrow.lineTo(x, y);
        arrow.lineTo(x - size / 2, y + size / 2);
        arrow.close();
        canvas.drawPath(arrow, paint);
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("N", x, y + 1.4f * size, paint);
    }

    /** The scale bar: a round length (1, 2 or 5 times a power of ten metres) near a fifth of the width. */
    public void draw(Canvas canvas, ScreenTransform transform) {
        Rect view = canvas.getClipBounds();
        double metres = transform.toWorldLength(view.width() / 5f);
        if (!(metres > 0)) {
            return;
        }
        double unit = Math.pow(10, Math.floor(Math.log10(metres)));
        double length = metres / unit >= 5 ? 5 * unit : metres / unit >= 2 ? 2 * unit : unit;
        float pixels = transform.toScreenLength(length);
        float left = view.left + view.width() / 20f;
        float bottom = view.bottom - view.width() / 20f;
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(left, bottom, left + pixels, bottom, paint);
        canvas.drawLine(left, bottom, left, bottom - 10, paint);
        canvas.drawLine(left + pixels, bottom, left + pixels, bottom - 10, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(view.width() / 40f);
        paint.setTextAlign(Paint.Align.CENTER);
        String label = length >= 1000 ? StringFormatter.format(length / 1000) + "km" : StringFormatter.format(length) + "m";
        canvas.drawText(label, left + pixels / 2, bottom - 14, paint);
    }
}
