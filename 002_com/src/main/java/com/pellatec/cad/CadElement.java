package com.pellatec.cad;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import app.gesture.ScreenTransform;
import com.vividsolutions.jts.geom.Geometry;

/**
 * Base for drawable map elements. The id stays -1 until setId is called.
 */
public abstract class CadElement {

    protected long id = -1;

    /**
     * element ID
     * @param id
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /**
     * 绘制元素.
     *
     * @param canvas 画布
     * @param t 坐标变换
     * @param paint 画笔
     */
    public void drawElement(Canvas canvas, ScreenTransform t, Paint paint) {
        // Non-batch drawing, so subclasses apply their own entity colour here.
        drawText(canvas, t, paint, false);
    }

    /**
     * 获得元素到指定点的距离.
     * 
     * @param pos point
     * @return 返回距离
     */
    public abstract double distanceTo(Point3D pos);

    /**
     * Draw the element on a Canvas.
     * 
     * @param canvas the canvas to draw on
     * @param t the ScreenTransform used for projecting world coordinates onto
     *            screen
     * @param paint defines the settings of the brush used for drawing
     */
    public abstract void drawText(Canvas canvas, ScreenTransform t, Paint paint, boolean batch);

    public abstract boolean matchesBox(double minx, double miny, double maxx, double maxy);

    public abstract boolean fillStakeResult(double n, double e, double h, tagStakeResult result);

    /**
     * Implementations return false when no node can be produced, for example for text.
     */
    public abstract boolean fillStakeNode(double n, double e, tagStakeNode node);

    public abstract boolean intersects(Geometry g);

    /**
     * 获得过点pt的linestringy投影点 (返回地图点光标所在点)
     *
     * @param pt point
     * @return point3d
     */
    public abstract Point3D getPointFor(Point3D pt);

    public abstract void drawBoxed(Canvas canvas, ScreenTransform t, Paint paint);

    /**
     * gets the point at which snapping, etc should occur.
     * 
     * @return the anchor point
     */
    public abstract Point3D getAnchor();

    /**
     * 获得实体 @return 实体类型
     */
    public abstract EntityType getEntityType();

    /**
     * gets the minimal offset.
     *
     * @return the minimal offset, 0 by default
     */
    public double getMinOffset() {
        // Defaults to 0. The construction line overrides it with a very large value.
        return 0;
    };

    /**
     * gets the maximum offset.
     *
     * @return the max offset, 0 by default
     */
    public double getMaxOffset() {
        return 0;
    }

    /**
     * Text elements return true.
     */
    public abstract boolean isLabel();

}
