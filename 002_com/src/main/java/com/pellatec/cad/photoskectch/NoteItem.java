/*
 * Draws one line of text as a sketch item whose box comes from the measured text. The constructor
 * builds one Paint and sizes the bounds through updateBounds. draw reuses that paint, switching
 * its style for each pass, and scale changes the text size and then recomputes the bounds.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class NoteItem extends SketchItem {

    private String text = "";
    private float textSize = spToPx(24);
    private int color = 0xFF_0000FF;
    private Paint paint = null;

    public NoteItem(String text, String label, int color, int textSizeSp) {
        this.text = text;
        this.name = label;
        this.color = color;
        textSize = spToPx(textSizeSp);

        paint = new Paint();
        paint.setColor(this.color);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        updateBounds();
    }

    private void updateBounds() {
        float textWidth = paint.measureText(text);
        if (bounds == null) {
            bounds = new Rect(0, 0, 0, 0);
        }

        // Only right and bottom move, so the top-left corner stays put when the text size changes.
        bounds.right = (int)(bounds.left + textWidth);
        bounds.bottom = (int)(bounds.top + textSize);
    }

    @Override
    public void draw(Canvas canvas, boolean isShowBorder) {
        canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.rotate(rotation);

        if (isShowBorder && isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(
                    -bounds.width()/2,
                    -textSize/2,
                    bounds.width()/2,
                    2*textSize/3,
                    paint);
        }

        // The shared paint may still be STROKE from the border pass, so it is reset before the
        // text is drawn.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, -bounds.width()/2, textSize/2, paint);
        canvas.restore();
    }

    @Override
    public void scale(float hScale, float vScale) {
        float minSize = spToPx(8);
        float maxSize = spToPx(56);

        // hScale is ignored. For example, 48px with vScale 1.1 and 1sp = 2px gives 52.8 + 2 =
        // 54.8px; the new size is kept only if it lies within 8..56sp, otherwise the old size
        // stays.
        float newTextSize = textSize * vScale;
        if (vScale > 1) {
            newTextSize += spToPx(1);
        } else if (vScale < 1) {
            newTextSize -= spToPx(1);
        }
        if (newTextSize >= minSize && newTextSize <= maxSize) {
            textSize = newTextSize;
        }

        paint.setTextSize(textSize);
        updateBounds();
    }
}
