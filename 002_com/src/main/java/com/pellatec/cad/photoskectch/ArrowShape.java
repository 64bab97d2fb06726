/*
 * Draws a filled block arrow as a sketch item whose geometry is rebuilt from its bounds on every
 * draw, so moving or scaling the bounds through the base class reshapes the arrow. The path is
 * built around the origin and drawn after translating to the bounds center and rotating by the
 * item's rotation.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowShape extends SketchItem {
    /**
     * These defaults give a new arrow a 56 x 24 dp box at the origin until the bounds are changed.
     */
    private float defaultWidth = dpToPx(56);
    private float defaultHeight = dpToPx(24);
    private int color = Color.BLUE;
    private Paint paint = null;
    private boolean reversed = false;
    private Path path;

    public ArrowShape(String id, int color, boolean reversed) {
        super();
        this.name = id;
        this.color = color;
        this.reversed = reversed;

        paint = new Paint();
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        initBounds();
    }

    private void initBounds() {
        if (bounds == null) {
            bounds = new Rect(0, 0, (int)defaultWidth, (int)defaultHeight);
        }
    }

    /**
     * Returns false only when bounds is null; otherwise it rebuilds the path in center-relative
     * coordinates. Example with bounds of 168 x 72 px: the half sizes are 84 and 36, the head
     * starts at x = 84 * 0.6 = 50.4 and spans y from -36 to 36, and the shaft is 36 * 0.4 = 14.4
     * px either side of the axis. The tip is at (84, 0), or at (-84, 0) when reversed.
     */
    private boolean buildPath() {
        if (bounds == null) {
            return false;
        }

        path = new Path();

        if (reversed) {
            path.moveTo(-bounds.width() / 2, 0);
            path.lineTo(-bounds.width() / 2 * 0.6f, -bounds.height() / 2);
            path.lineTo(-bounds.width() / 2 * 0.6f, -bounds.height() / 2 * 0.4f);
            path.lineTo(bounds.width() / 2, -bounds.height() / 2 * 0.4f);
            path.lineTo(bounds.width() / 2, bounds.height() / 2 * 0.4f);
            path.lineTo(-bounds.width() / 2 * 0.6f, bounds.height() / 2 * 0.4f);
            path.lineTo(-bounds.width() / 2 * 0.6f, bounds.height() / 2);
            path.close();
        } else {
            path.moveTo(-bounds.width() / 2, -bounds.height() / 2 * 0.4f);
            path.lineTo(bounds.width() / 2 * 0.6f, -bounds.height() / 2 * 0.4f);
            path.lineTo(bounds.width() / 2 * 0.6f, -bounds.height() / 2);
            path.lineTo(bounds.width() / 2, 0);
            path.lineTo(bounds.width() / 2 * 0.6f, bounds.height() / 2);
            path.lineTo(bounds.width() / 2 * 0.6f, bounds.height() / 2* 0.4f);
            path.lineTo(-bounds.width() / 2, bounds.height() / 2* 0.4f);
            path.close();
        }

        return true;
    }

    @Override
    public void draw(Canvas canvas, boolean focused) {
        canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.rotate(rotation);

        // The selection frame reuses the fill paint in stroke style, so the style must be set back
        // to FILL before the path is drawn.
        if (focused && isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(-bounds.width()/2, -bounds.height() / 2, bounds.width()/2, bounds.height() / 2, paint);
        }

        if (buildPath()) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }

        canvas.restore();
    }
}
