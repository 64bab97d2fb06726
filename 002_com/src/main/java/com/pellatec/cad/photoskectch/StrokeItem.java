/*
 * Holds one freehand stroke as a list of points and draws it in two phases. While no bitmap
 * exists, draw connects the points directly in canvas coordinates. updateBitmap then pads the
 * bounds, fixes that frame in paddedBounds and renders the stroke into a bitmap. After that, draw
 * paints the bitmap centered on the bounds with the item's rotation. scale works only after that
 * step and re-renders from the original points, stretched from the padded frame into the new
 * bounds.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class StrokeItem extends SketchItem {
    private int color = Color.GREEN;
    /**
     * Replaced in the constructor by the requested width converted from dp.
     */
    private float strokeWidth = dpToPx(2);
    private Paint paint = null;
    private ArrayList<PointF> points = null;
    private Bitmap bitmap = null;
    private Rect paddedBounds = null;

    public StrokeItem(String id, int color, int strokeWidth){
        super();
        this.name = id;
        this.color = color;
        this.points = new ArrayList<PointF>();
        this.strokeWidth = dpToPx(strokeWidth);

        paint = new Paint();
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A point with -1 in either coordinate is stored but not added to the bounds. draw skips any
     * segment touching a point at (-1, -1), which breaks the stroke into separate pieces.
     */
    public void addPoint(float x, float y) {
        points.add(new PointF(x, y));

        if (x != -1 && y != -1) {
            if (bounds == null) {
                // The first real point gives zero-size bounds, which the later padding widens.
                bounds = new Rect((int)x, (int)y, (int)x, (int)y);
            } else {
                bounds.left = Math.min(bounds.left, (int)x);
                bounds.top = Math.min(bounds.top, (int)y);
                bounds.right = Math.max(bounds.right, (int)x);
                bounds.bottom = Math.max(bounds.bottom, (int)y);
            }
        }
    }

    public void updateBitmap() {
        if (bounds == null) {
            return;
        }

        // Padding keeps a straight horizontal or vertical stroke from having zero height or width,
        // since Bitmap.createBitmap throws for a zero size. Each call pads the bounds again.
        float border = dpToPx(2);

        bounds.left -= border;
        bounds.top -= border;
        bounds.right += border;
        bounds.bottom += border;

        paddedBounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);

        // The drawable is built after paddedBounds is set, because its constructor divides by
        // paddedBounds.
        bitmap = toBitmap(new StrokeDrawable(bounds, points));
    }

    private Bitmap toBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // StrokeDrawable reports TRANSLUCENT, so the bitmap is ARGB_8888 and stays transparent
        // around the lines.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected float getHandleSize() {
        if (paddedBounds != null) {
            // Example: padded bounds of 300 x 100 give handles of 2.
            return Math.min(paddedBounds.width(), paddedBounds.height()) / 50.0f;
        }
        return super.getHandleSize();
    }

    @Override
    public void scale(float wr, float hr) {
        // Before updateBitmap there is no fixed frame to stretch from, so a stroke that is still
        // being drawn ignores scaling.
        if (paddedBounds == null) {
            return;
        }
        super.scale(wr, hr);
        bitmap = toBitmap(new StrokeDrawable(bounds, points));
    }

    @Override
    public void draw(Canvas canvas, boolean focused) {
        if (bitmap == null) {
            canvas.save();
            // The selection frame sets the width to 1, so the stroke width is restored before the
            // lines are drawn.
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < points.size() - 1; ++i) {
                PointF ptS = points.get(i);
                PointF ptT = points.get(i + 1);
                if ( (ptS.x == -1 && ptS.y == -1) || (ptT.x == -1 && ptT.y == -1)) {
                    continue;
                }
                canvas.drawLine(ptS.x, ptS.y, ptT.x, ptT.y, paint);
            }
            canvas.restore();
            return;
        }

        canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.rotate(rotation);

        if (focused && isSelected()) {
            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(-bounds.width()/2, -bounds.height() / 2, bounds.width()/2, bounds.height() / 2, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, -bounds.width() / 2, -bounds.height() / 2, paint);
        canvas.restore();
    }

    private class StrokeDrawable extends Drawable {
        private Rect bounds = null;
        private float scaleX;
        private float scaleY;
        private ArrayList<PointF> points;

        public StrokeDrawable(Rect bounds, ArrayList<PointF> points){
            this.bounds = bounds;
            this.points = points;
            // Both factors are 1 right after updateBitmap. If the base class widens the bounds to
            // 200 while the padded frame stays 100 wide, scaleX is 2.
            scaleX = (float)bounds.width() / paddedBounds.width();
            scaleY = (float)bounds.height() / paddedBounds.height();
            setBounds(0, 0, bounds.width(), bounds.height());
        }

        @Override
        public void draw(Canvas canvas) {
            int w = bounds.width();
            int h = bounds.height();

            canvas.clipRect(0, 0, w, h);
            // This shares the item's paint, so the width is reset here as well.
            paint.setStrokeWidth(strokeWidth);

            for (int i = 0; i < points.size() - 1; ++i) {
                PointF ptS = points.get(i);
                PointF ptT = points.get(i + 1);
                if ( (ptS.x == -1 && ptS.y == -1) || (ptT.x == -1 && ptT.y == -1)) {
                    continue;
                }

                // Points are shifted so the padded frame's corner becomes the bitmap origin, then
                // stretched into the current bounds.
                canvas.drawLine((ptS.x - paddedBounds.left) * scaleX, (ptS.y - paddedBounds.top) * scaleY,
                                (ptT.x - paddedBounds.left) * scaleX, (ptT.y - paddedBounds.top) * scaleY, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {

            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicHeight() {
            return bounds.height();
        }

        @Override
        public int getIntrinsicWidth() {
            return bounds.width();
        }
    }
}
