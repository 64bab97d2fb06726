/*
 * Draws one text string clipped to a box. The box is as wide as the given text bounds plus 4
 * pixels and 1.2 times the layout's text size high, and the text is centred vertically in it.
 * Alpha and colour filter calls have no effect.
 */
package com.pellatec.base.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class EditTextTextDrawable extends Drawable {

    final Rect bounds;
    final Paint.FontMetricsInt fontMetrics;
    final String text;
    final Paint paint;
    final GeoEditTextLayout layout;

    EditTextTextDrawable(GeoEditTextLayout layout,
                         Rect bounds,
                         Paint.FontMetricsInt fontMetrics,
                         String text,
                         Paint paint) {
        this.layout = layout;
        this.bounds = bounds;
        this.fontMetrics = fontMetrics;
        this.text = text;
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas) {
        // Right minus left is the width of the text bounds; the extra 4 pixels widen the clip box
        // beyond it.
        int width = bounds.right - bounds.left + 4;
        // The text size is cut to an int before scaling and the product is cut again: a size of
        // 40.5 gives 40, and 40 times 1.2 gives 48.
        Rect newBounds = new Rect(
                0, 0, width, (int) (((int) this.layout.getTextSize()) * 1.2));
        // Anything drawn outside the 0,0 to width,height box is cut off, including glyphs taller
        // than the box.
        canvas.clipRect(newBounds);
        // vertically center the text within the clipped area
        int baseline = (newBounds.bottom + newBounds.top
                - fontMetrics.bottom - fontMetrics.top) / 2;
        // Example: a 48 pixel box with font top -38 and bottom 10 gives a baseline of (48 + 0 - 10
        // + 38) / 2 = 38.
        canvas.drawText(text, 0, baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
