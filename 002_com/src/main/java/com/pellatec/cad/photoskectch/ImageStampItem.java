/*
 * Places a bitmap on the sketch as a movable, rotatable item. The constructor records the source
 * size and the target box, and rescale makes a copy of the source sized to the box. draw paints
 * that copy centered on the box. scale changes the box through the base class and then rescales
 * again from the untouched source.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageStampItem extends SketchItem {
    private int strokeColor = Color.GREEN;
    private Paint paint = null;
    private Bitmap source = null;
    private Bitmap scaled = null;
    private Rect sourceBounds = null;
    private Rect clipBounds = null;

    public ImageStampItem(String id, Bitmap bitmap, int width, int height){
        super();
        this.name = id;
        this.source = bitmap;

        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.STROKE);
        bounds = new Rect(0, 0, width, height);
        // The source bitmap must be non-null, since its size is read here.
        sourceBounds = new Rect(0, 0, this.source.getWidth(), this.source.getHeight());

        rescale();
    }

    private Bitmap scaleBitmap(Bitmap bp, float wr, float hr) {
        Matrix matrix = new Matrix();
        matrix.postScale(wr, hr);
        return Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
    }

    private void rescale() {
        // The ratios come from the current box over the source size: a 400 x 200 source in a 100 x
        // 100 box gives 0.25 and 0.5, so the copy is 100 x 100.
        float wr = (float)bounds.width() / sourceBounds.width();
        float hr = (float)bounds.height() / sourceBounds.height();

        scaled = scaleBitmap(source, wr, hr);
    }

    @Override
    protected float getHandleSize() {
        // Uses the clip of the last canvas drawn to, so an 800 x 600 clip gives handles of 15.
        // Before the first draw, the source size is used instead.
        if (clipBounds != null) {
            return Math.min(clipBounds.width(), clipBounds.height()) / 40.0f;
        } else if (sourceBounds != null) {
            return Math.min(sourceBounds.width(), sourceBounds.height()) / 40.0f;
        }
        return super.getHandleSize();
    }

    @Override
    public void draw(Canvas canvas, boolean focused) {
        // Recorded on every draw so the handle size follows the current view.
        clipBounds = canvas.getClipBounds();

        canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.rotate(rotation);
        paint.setStrokeWidth(1.0f);

        if (focused && isSelected()) {
            canvas.drawRect(-bounds.width() / 2, -bounds.height() / 2, bounds.width() / 2, bounds.height() / 2, paint);
        }

        if (scaled != null && !scaled.isRecycled()) {
            canvas.drawBitmap(scaled, -bounds.width() / 2, -bounds.height() / 2, paint);
        }

        canvas.restore();
    }

    @Override
    public void scale(float wr, float hr) {
        super.scale(wr, hr);

        //source bitmap specific
        rescale();
    }
}
