/*
 * Draws a block of text lines as a sketch item whose box is sized from the text: the widest
 * measured line sets the width and the line count sets the height. draw places the lines top-down
 * inside the box around its center, with the item's rotation. scale changes the text size and
 * measures again.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class TextItem extends SketchItem {
    private float textSize = spToPx(24);
    private int color = Color.BLUE;
    private Paint paint = null;
    private ArrayList<String> lines = null;

    public TextItem(ArrayList<String> text, String id, int color, int fontSize) {
        super();
        this.lines = text;
        this.name = id;
        this.color = color;
        textSize = spToPx(fontSize);

        paint = new Paint();
        paint.setColor(this.color);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        updateBounds();
    }

    private void updateBounds() {
        float maxWidth = 0f;
        for (String line : lines) {
            float width = paint.measureText(line);
            maxWidth = Math.max(width, maxWidth);
        }
        // Each line is one text size tall, with a quarter-size gap between lines: three lines at
        // 48 px give 3 * 48 + 2 * 12 = 168.
        float maxHeight = lines.size() * textSize + (lines.size() - 1) * textSize / 4;

        if (bounds == null) {
            bounds = new Rect(0, 0, 0, 0);
        }

        // Only the right and bottom edges move, so the box grows or shrinks from its current
        // top-left corner.
        bounds.right = (int)(bounds.left + maxWidth);
        bounds.bottom = (int)(bounds.top + maxHeight);
    }

    @Override
    public void draw(Canvas canvas, boolean focused) {
        canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.rotate(rotation);

        if (focused && isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(-bounds.width() / 2, -bounds.height() / 2, bounds.width() / 2, bounds.height() / 2, paint);
        }

        float top = -bounds.height() / 2;
        float left = -bounds.width() / 2;
        int index = 0;
        paint.setStyle(Paint.Style.FILL);
        for (String line : lines) {
            // The baseline of line i sits (i + 1) text sizes plus i quarter gaps below the top,
            // matching the height formula.
            canvas.drawText(line, left, top + (index + 1) * textSize + index * 0.25f * textSize, paint);
            index++;
        }
        canvas.restore();
    }

    @Override
    public void scale(float wr, float hr) {
        float min = spToPx(8);
        float max = spToPx(56);

        // Only the vertical ratio is used, and the extra 1 sp makes small scale steps still change
        // the size. A result outside 8 to 56 sp is dropped and the old size is kept.
        float retSize = textSize * hr;
        if (hr > 1f) {
            retSize += spToPx(1);
        } else if (hr < 1f) {
            retSize -= spToPx(1);
        }

        if (retSize >= min && retSize <= max) {
            textSize = retSize;
        }
        paint.setTextSize(textSize);
        updateBounds();
    }
}
