/*
 * Keeps the one measurement in progress as a static singleton. createTool builds a fresh entity
 * for a given entity type from the nested measurement classes of MeasureElement. The other methods
 * forward input, prompts, completion checks and drawing to that entity, and do nothing or return a
 * neutral value when no tool exists.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pellatec.cad.CadElement3;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.EntityType;
import app.gesture.ScreenTransform;

/**
 * [测量工具]管理器</br>
 * 管理当前绘制的测量工具</br>
 * 不要使用 MeasureElement 继承测量实体
 */
public class MeasureManager
{
    private MeasureManager() {}

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static MeasureManager getInstance()
    {
        if (instance == null)
        {
            instance = new MeasureManager();
        }
        return instance;
    }

    /**
     * 根据类别创建对应工具
     */
    public void createTool(EntityType t)
    {
        // Replaces any previous tool with a new, empty one; an unknown type leaves no tool at all.
        switch (t)
        {
            // 选择点
            case ENTITY_TYPE_MEASURE_DISTANCE:
            {
                tool = new MeasureElement.DistancePointMeasure();
                break;
            }
            // 选择目标点对象
            case ENTITY_TYPE_MEASURE_DISTANCE_OBJECT:
            {
                tool = new MeasureElement.DistanceObjectMeasure();
                break;
            }
            // 选择三点测量角度
            case ENTITY_TYPE_MEASURE_ANGLE:
            {
                tool = new MeasureElement.AngleMeasure();
                break;
            }
            // 测量面积
            case ENTITY_TYPE_MEASURE_AREA:
            {
                tool = new MeasureElement.AreaMeasure();
                break;
            }
            default:
            {
                tool = null;
                break;
            }
        }
    }

    /**
     * Area measurements never report isComplete, so their end is judged by whether the ring is
     * closed.
     */
    public boolean isFinished()
    {
        if (tool == null)
        {
            return false;
        }
        else if (tool.getEntityType() == EntityType.ENTITY_TYPE_MEASURE_AREA)
        {
            MeasureElement.AreaMeasure area = (MeasureElement.AreaMeasure)tool;
            return area.isRingClosed();
        }
        return tool.isComplete();
    }

    /**
     * -1 means there is no tool and therefore no icon.
     */
    public int getIconResId()
    {
        if (tool == null)
        {
            return -1;
        }
        return tool.getIconResId();
    }

    public CadEntity getTool()
    {
        return tool;
    }

    public boolean hasTool()
    {
        return tool != null;
    }

    public boolean isComplete()
    {
        return hasTool() && tool.isComplete();
    }

    public boolean hasElements()
    {
        return hasTool() && tool.size() > 0;
    }

    /**
     * Ignored when there is no tool or the tool is complete; whether the tool accepted the element
     * is not reported.
     */
    public void addElement(CadElement3 e)
    {
        if (tool == null ||tool.isComplete())
        {
            return;
        }
        tool.addElement(e);
    }

    /**
     * Keeps the current tool and its type, unlike createTool.
     */
    public void clear()
    {
        if (tool != null)
        {
            // Removes every element, so the measurement starts again from its first point.
            while (tool.removeLast());
        }
    }

    public String getHint(Context context)
    {
        if (tool == null)
        {
            return "";
        }
        return tool.getDescription(context);
    }

    public void draw(Canvas canvas, ScreenTransform tf)
    {
        if (tool != null)
        {
            // The paint is made once, as a blue stroke without anti-aliasing, and shared by every
            // later draw.
            if (paint == null)
            {
                paint = new Paint();
                paint.setAntiAlias(false);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLUE);
            }
            tool.drawElement(canvas, tf, paint);
        }
    }

    private CadEntity tool = null;
    private Paint paint = null;

    private static MeasureManager instance;
}
