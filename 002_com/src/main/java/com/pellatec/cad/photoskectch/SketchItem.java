/*
 * Base for sketch items that keep an integer bounding box plus a rotation in degrees about its
 * center. move shifts the box and scale grows or shrinks it in fixed steps. contains hit-tests a
 * point against the rotated box by turning its four corners with rotatePoint and checking them
 * with insideQuad. Subclasses supply draw and can override scale and getHandleSize; every
 * bounds-based method does nothing, or returns false or null, while bounds is null.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.pellatec.base.AppUtils;
import com.vividsolutions.jts.math.Vector2D;

public abstract class SketchItem {
    protected Rect bounds = null;
    protected float rotation = 0;
    private boolean selected = false;
    public String name = "";

    public abstract void draw(Canvas canvas, boolean isShowBorder);
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void move(float dx, float dy) {
        if (bounds == null) {
            return;
        }

        // Width and height are saved first because the float offsets are truncated into the int
        // fields; for example, left 10 plus dx 2.7 becomes 12, and the size is kept.
        int w = bounds.width();
        int h = bounds.height();

        bounds.left += dx;
        bounds.top += dy;
        bounds.right = bounds.left + w;
        bounds.bottom = bounds.top + h;
    }

    protected float getHandleSize() {
        return dpToPx(2);
    }

    public boolean isSelected() {
        return selected;
    }

    public void rotate(float dr) {
        rotation += dr;
    }

    public void scale(float hScale, float vScale) {
        if (bounds == null) {
            return;
        }

        float minWidth = dpToPx(20);
        float minHeight = dpToPx(10);

        float handleSize = getHandleSize();
        float newWidth = bounds.width();
        // Only the direction of each factor counts: each call moves the edge by one handle size
        // (2dp unless overridden), and a factor of exactly 1 leaves that edge alone.
        if (hScale > 1) {
            newWidth += handleSize;
        } else if (hScale < 1) {
            newWidth -= handleSize;
        }

        float newHeight = bounds.height();
        if (vScale > 1) {
            newHeight += handleSize;
        } else if (vScale < 1) {
            newHeight -= handleSize;
        }

        // Each axis is checked on its own against 20dp wide or 10dp high; an axis that would fall
        // below its minimum keeps its size.
        if (newWidth >= minWidth) {
            bounds.right = (int)(bounds.left + newWidth);
        }

        if (newHeight >= minHeight) {
            bounds.bottom = (int)(bounds.top + newHeight);
        }
    }

    public boolean contains(float x, float y) {
        if (bounds == null) {
            return false;
        }

        PointF center = new PointF(bounds.centerX(), bounds.centerY());
        PointF lt = new PointF(bounds.left, bounds.top);
        PointF lb = new PointF(bounds.left, bounds.bottom);
        PointF rb = new PointF(bounds.right, bounds.bottom);
        PointF rt = new PointF(bounds.right, bounds.top);

        // Corners are rotated in order around the box, so insideQuad receives them as consecutive
        // vertices.
        lt = rotatePoint(center, lt, rotation);
        lb = rotatePoint(center, lb, rotation);
        rb = rotatePoint(center, rb, rotation);
        rt = rotatePoint(center, rt, rotation);
        return insideQuad(lt, lb, rb, rt, new PointF(x, y));
    }

    public PointF getTopLeft() {
        if (bounds == null) {
            return null;
        }

        PointF p = new PointF();
        p.x = bounds.left;
        p.y = bounds.top;
        return p;
    }

    public PointF getScaleCenter() {
        if (bounds == null) {
            return null;
        }

        PointF p = new PointF();
        // Integer division, so for a width of 5 the center lies 2 from the left.
        p.x = bounds.left + (bounds.width() / 2);
        p.y = bounds.top + (bounds.height() / 2);
        return p;
    }

    protected float dpToPx(int valueInDP) {
        return AppUtils.dpToPxForActivity(valueInDP);
    }

    protected float spToPx(int valueInSP) {
        return AppUtils.spToPxForActivity(valueInSP);
    }

    protected PointF rotatePoint(PointF startPoint, PointF p1, float theta) {
        // Offsets p1 from startPoint, turns that vector with JTS Vector2D.rotate, which takes
        // radians, and adds startPoint back.
        double dx = p1.x - startPoint.x;
        double dy = p1.y - startPoint.y;
        Vector2D v = new Vector2D(dx, dy);

        // theta angle in degree
        theta = (float) Math.toRadians(theta);
        v = v.rotate(theta);

        double x2 = startPoint.x + v.getX();
        double y2 = startPoint.y + v.getY();
        return new PointF((float) x2, (float) y2);
    }

    protected float cross(PointF p1, PointF p2, PointF p3) {
        return (p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y);
    }

    protected boolean insideQuad(PointF p1, PointF p2, PointF p3, PointF p4, PointF p) {
        // Opposite edges run in opposite directions, so p lies between the two lines of each pair
        // when both cross products share a sign. Zero counts, so a point on an edge is inside.
        return (cross(p1, p2, p) * cross(p3, p4, p) >= 0)
                && (cross(p2, p3, p) * cross(p4, p1, p) >= 0);
    }
}
