/*
 * Defines the base for multi-step CAD tools and the measurement entities they pair with. A tool
 * subclass gathers user input one element at a time into elements, and isReady then gates commit.
 * addElement takes an element only if its type matches what getElementType asks for next, it is
 * not a too-short length, and it differs from the previous entry. savePoint turns a plane position
 * into a database point record and announces it on the EventBus. The nested classes extend CAD
 * entity types to collect and draw points for distance, distance-to-object, angle and area
 * measurements, and each gives a step prompt based on how many points it holds.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.pellatec.base.AppUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadLine;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.CadPolygon;
import com.pellatec.cad.CadPolylineEntity;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.LabeledPoint;
import com.pellatec.cad.LengthElement;
import com.pellatec.cad.Point3D;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.ufopad.R;
import app.gesture.ScreenTransform;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * [测量工具]实体</br>
 * 将工具数据与测量实体模型集成到一个类中
 */
public abstract class MeasureElement
{
    /**
     * Posted on the default EventBus after savePoint stores a point, and carries the saved name.
     */
    public static class PointSavedEvent
    {
        public String name = "";

        public PointSavedEvent(String name)
        {
            this.name = name;
        }
    }

    /**
     * 选择参照点模型
     */
    public static class DistancePointMeasure extends CadLine implements Serializable
    {
        public DistancePointMeasure()
        {
            super();
        }

        @Override
        public int getIconResId()
        {
            return R.drawable.icon_cad_distance_point;
        }

        /**
         * Picks the prompt for the next pick from the number of points held. None asks for the
         * reference point, one asks for the target point, and two or more give an empty string.
         */
        @Override
        public String getDescription(Context context)
        {
            switch (elements.size())
            {
                case 0:
                {
                    return context.getString(R.string.cad_element_type_reference_point);
                }
                case 1:
                {
                    return context.getString(R.string.cad_element_type_target_point);
                }
                default:
                {
                    return "";
                }
            }
        }

        @Override
        public EntityType getEntityType()
        {
            return EntityType.ENTITY_TYPE_MEASURE_DISTANCE;
        }

        /**
         * Returns null when the index is out of range or the element is not a LabeledPoint. The
         * exception from a failed cast or a negative index is caught and dropped.
         */
        public LabeledPoint getEntityAt(int index)
        {
            if (elements.size() <= index)
            {
                return null;
            }
            LabeledPoint entity = null;
            try
            {
                entity = (LabeledPoint) elements.get(index);
            }
            catch (Exception e)
            {

            }

            return entity;
        }

        /**
         * Marks each point with a circle of 8 dp radius in the paint's incoming colour, plus a red
         * centre dot a quarter of that radius. The points are joined only when exactly two are
         * held.
         */
        @Override
        public void drawElement(Canvas canvas, ScreenTransform tf, Paint pt)
        {
            Point3D pt3;
            float c[];
            int oldColor = pt.getColor();
            float radius = AppUtils.dpToPxForActivity(8);
            pt.setStyle(Paint.Style.FILL);
            // draw point
            for (int i = 0; i < elements.size(); i++)
            {
                pt3 = (Point3D) elements.get(i);
                c = tf.toScreen(new double[]
                        {
                                pt3.x, pt3.y
                        });
                pt.setColor(oldColor);
                canvas.drawCircle(c[0], c[1], radius, pt);
                pt.setColor(Color.RED);
                canvas.drawCircle(c[0], c[1], radius * 1.0f / 4, pt);
            }
            // draw line
            if (elements.size() == 2)
            {
                pt3 = (Point3D) elements.get(0);
                c = tf.toScreen(new double[]
                        {
                                pt3.x, pt3.y
                        });
                pt3 = (Point3D) elements.get(1);
                float d[] = tf.toScreen(new double[]
                        {
                                pt3.x, pt3.y
                        });
                canvas.drawLine(c[0], c[1], d[0], d[1], pt);
            }
        }
    }

    /**
     * 选择目标点参照点模型
     */
    public static class DistanceObjectMeasure extends DistancePointMeasure
    {
        public DistanceObjectMeasure()
        {
            super();
        }

        @Override
        public int getIconResId()
        {
            return R.drawable.icon_cad_distance_object;
        }

        /**
         * Uses the same step order as the parent, but the second pick is a target entity rather
         * than a point.
         */
        @Override
        public String getDescription(Context context)
        {
            switch (elements.size())
            {
                case 0:
                {
                    return context.getString(R.string.cad_element_type_reference_point);
                }
                case 1:
                {
                    // 目标实体
                    return context.getString(R.string.cad_element_type_target_entity);
                }
                default:
                {
                    return "";
                }
            }
        }

        /**
         * 获取参照点
         */
        public Point3D getReferencePoint()
        {
            // Element 0 is the reference point. Any failure, such as an empty list, yields null.
            try
            {
                return (Point3D) elements.get(0);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        public EntityType getEntityType()
        {
            return EntityType.ENTITY_TYPE_MEASURE_DISTANCE_OBJECT;
        }
    }

    /**
     * 选择三点绘制角度模型
     */
    public static class AngleMeasure extends CadPolylineEntity implements Serializable
    {
        public AngleMeasure()
        {
            super();
        }

        /**
         * Element 0 is the vertex, and lines run from it to the first arm point and, once present,
         * the second. Each point is drawn as an outlined circle with a red filled dot.
         */
        @Override
        public void drawElement(Canvas canvas, ScreenTransform tf, Paint pt)
        {
            Point3D pt3;
            float c[];
            int oldColor = pt.getColor();
            float radius = AppUtils.dpToPxForActivity(4);
            pt.setStyle(Paint.Style.FILL);
            // draw point
            for (int i = 0; i < elements.size(); i++)
            {
                pt3 = (Point3D) elements.get(i);
                c = tf.toScreen(new double[]
                        {
                                pt3.x, pt3.y
                        });
                pt.setColor(oldColor);
                pt.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(c[0], c[1], radius, pt);
                pt.setColor(Color.RED);
                pt.setStyle(Paint.Style.FILL);
                canvas.drawCircle(c[0], c[1], radius * 1.0f / 4, pt);
            }
            // draw line
            if (elements.size() >= 2)
            {
                pt3 = (Point3D) elements.get(0);
                c = tf.toScreen(new double[]
                        {
                                pt3.x, pt3.y
                        });
                pt3 = (Point3D) elements.get(1);
                float d[] = tf.toScreen(new double[]
                        {
                                pt3.x, pt3.y
                        });
                canvas.drawLine(c[0], c[1], d[0], d[1], pt);
            }
            // The second arm starts again at the vertex, element 0, not at element 1.
            if (elements.size() > 2)
            {
                pt3 = (Point3D) elements.get(0);
                c = tf.toScreen(new double[]
                        {
                                pt3.x, pt3.y
                        });
                pt3 = (Point3D) elements.get(2);
                float d[] = tf.toScreen(new double[]
                        {
                                pt3.x, pt3.y
                        });
                canvas.drawLine(c[0], c[1], d[0], d[1], pt);
            }
        }

        @Override
        public int getIconResId()
        {
            return R.drawable.icon_cad_distance_point;
        }

        @Override
        public String getDescription(Context context)
        {
            // Prompts follow the pick order: vertex, first arm point, second arm point, then
            // finish once three points are held.
            switch (elements.size())
            {
                case 0:
                {
                    return context.getString(R.string.cad_element_type_corner_center_point);
                }
                case 1:
                {
                    return context.getString(R.string.cad_element_type_first_point);
                }
                case 2:
                {
                    return context.getString(R.string.cad_element_type_second_point);
                }
                case 3:
                {
                    return context.getString(R.string.cad_element_type_can_finish);
                }
                default:
                {
                    return "";
                }
            }
        }

        /**
         * Three points make a full angle; fewer points keep the measurement open.
         */
        @Override
        public boolean isComplete()
        {
            return elements.size() == 3;
        }

        @Override
        public EntityType getEntityType()
        {
            return EntityType.ENTITY_TYPE_MEASURE_ANGLE;
        }

        public LabeledPoint getEntityAt(int index)
        {
            if (elements.size() <= index)
            {
                return null;
            }
            LabeledPoint entity = null;
            try
            {
                entity = (LabeledPoint) elements.get(index);
            }
            catch (Exception e)
            {

            }

            return entity;
        }
    }

    /**
     * 面积模型
     */
    public static class AreaMeasure extends CadPolygon implements Serializable
    {
        public AreaMeasure()
        {
            super();
        }

        @Override
        public int getIconResId()
        {
            return R.drawable.icon_cad_area;
        }

        /**
         * Always false, so the shape can keep growing; MeasureManager judges completion through
         * isRingClosed instead.
         */
        @Override
        public boolean isComplete()
        {
            return false;
        }

        /**
         * From three points on, draws a filled translucent polygon plus a vertex circle for each
         * point. With one or two points, only the circles are drawn. The closing side from the
         * last point to the first is then stroked at full opacity.
         */
        @Override
        public void drawElement(Canvas canvas, ScreenTransform tf, Paint pt)
        {
            float radius = AppUtils.dpToPxForActivity(4);
            Point3D pt3;
            double[] coord;
            // draw polygon
            if (this.getPointCount() > 2)
            {
                // Leaves room for every point plus the first point again, which closes the ring.
                // For example, three points need 2 * 3 + 2 = 8 values, with indices 6 and 7
                // holding the first point, so the first vertex circle is drawn twice.
                coord = new double[2 * this.getPointCount() + 2];
                for (int i = 0; i < elements.size(); i++)
                {
                    pt3 = (Point3D) elements.get(i);
                    coord[i * 2] = pt3.x;
                    coord[i * 2 + 1] = pt3.y;
                    if (i == 0)
                    {
                        coord[2 * this.getPointCount()] = pt3.x;
                        coord[2 * this.getPointCount() + 1] = pt3.y;
                    }
                }

                pt.setStyle(Paint.Style.FILL);
                // Vertices use alpha 122 and the fill uses 61, so the fill is fainter than the
                // points.
                pt.setAlpha(122);
                float[] c = tf.toScreen(coord);
                Path p = new Path();
                p.moveTo(c[0], c[1]);
                canvas.drawCircle(c[0], c[1], radius, pt);
                for (int i = 2; i < c.length; i = i + 2)
                {
                    p.lineTo((c[i]), (c[i + 1]));
                    canvas.drawCircle(c[i], c[i + 1], radius, pt);
                }
                pt.setAlpha(61);
                canvas.drawPath(p, pt);
            }
            else if (this.getPointCount() > 0)
            {
                pt.setStyle(Paint.Style.FILL);
                pt.setAlpha(122);
                for (int i = 0; i < elements.size(); i++)
                {
                    pt3 = (Point3D) elements.get(i);
                    float[] c = tf.toScreen(new double[]
                            {
                                    pt3.x, pt3.y
                            });
                    canvas.drawCircle(c[0], c[1], radius, pt);
                }
            }
            // draw side
            if (this.getPointCount() > 2)
            {
                pt.setStyle(Paint.Style.STROKE);
                pt.setAlpha(255);
                coord = new double[4];
                pt3 = (Point3D) elements.get(elements.size() - 1);
                coord[0] = pt3.x;
                coord[1] = pt3.y;
                pt3 = (Point3D) elements.get(0);
                coord[2] = pt3.x;
                coord[3] = pt3.y;
                canvas.drawLines(tf.toScreen(coord), pt);
            }
        }

        /**
         * Takes only point elements, and drops a point equal in x, y and z to the last one held.
         * Repeats of earlier, non-adjacent points are still accepted.
         */
        @Override
        public boolean addElement(CadElement3 e)
        {
            // 只接受点元素
            if (e.getType() != ElementType.ELEMENT_TYPE_POINT)
            {
                return false;
            }
            // 重复的点，忽略
            if (elements.size() > 0)
            {
                Point3D p1 = (Point3D) elements.get(elements.size() - 1);
                Point3D p2 = (Point3D) e;
                if (p1.x == p2.x && p1.y == p2.y && p1.z == p2.z)
                {
                    return false;
                }
            }
            return elements.add(e);
        }

        @Override
        public EntityType getEntityType()
        {
            return EntityType.ENTITY_TYPE_MEASURE_AREA;
        }

        /**
         * Equals the number of held elements, which are all points because addElement filters out
         * other types.
         */
        public int getPointCount()
        {
            return elements.size();
        }
    }

    /**
     * 判断输入是否完成
     */
    public abstract boolean isReady();
    /**
     * 提交结果
     */
    public abstract boolean commit();
    /**
     * 判断目标实体是否未选择
     */
    public abstract boolean isToolMissing();

    /**
     * 已输入的元素
     */
    protected ArrayList<CadElement3> elements = new ArrayList<>();
    /**
     * The target entity the tool acts on, set through setTool; OffsetTool treats null as no object
     * chosen yet.
     */
    protected CadEntity tool = null;
    /**
     * Radius used by draw, fixed when the instance is created.
     */
    private float pointRadius = AppUtils.dpToPxForActivity(8);
    /**
     * An ARGB colour string, parsed once per instance and used for the outer point circle in draw.
     */
    private int highlightColor = Color.parseColor("#DEff9900");

    public MeasureElement()
    {
        super();
    }

    /**
     * Checks run in this order: a ready tool or a null element is refused before getType is called
     * on it, then a type not requested by getElementType, then a length below 0.0001, then a
     * repeat of the last element according to isEqualTo. A refused element leaves the list
     * unchanged.
     */
    public boolean addElement(CadElement3 e)
    {
        if (this.isReady() || e == null) return false;

        if (this.getElementType() != e.getType())
        {
            return false;
        }

        // 检测点的有效性
        if (e.getType() == ElementType.ELEMENT_TYPE_LENGTH)
        {
            if (((LengthElement)e).length < 0.0001)
            {
                return false;
            }
        }
        // 重复的点，忽略
        if (elements.size() > 0)
        {
            CadElement3 p1 = elements.get(elements.size() - 1);
            if (e.isEqualTo(p1))
            {
                return false;
            }
        }

        elements.add(e);
        return true;
    }

    /**
     * Formats the name of the last stakeout point; when there are no stakeout points, an empty
     * name is formatted instead.
     */
    public String getLastPointName()
    {
        ArrayList<CadPoint> points = StakeoutManager.getInstance().getPoints();
        String nameDefault = StringFormatter.format(
                points.size() > 0
                ? points.get(points.size() - 1).name
                : "");
        return nameDefault;
    }

    /**
     * Stores position as a calculated point: x, y and z go into the DeltaH, DeltaN and DeltaE
     * fields. Those three values are converted by the coordinate system manager into latitude,
     * longitude and altitude for North, East and Height, and the record is inserted. A
     * non-negative insert result counts as success and triggers PointSavedEvent.
     */
    public boolean savePoint(String name, Point3D position)
    {
        PointRecord pointRecord = new PointRecord();
        pointRecord.setName(name);
        pointRecord.setDescription("");
        pointRecord.setStatus(0);
        pointRecord.setPointType(PointType.POINT_TYPE_CALCULATE);

        pointRecord.setDeltaH(position.x);
        pointRecord.setDeltaN(position.y);
        pointRecord.setDeltaE(position.z);
        BLHCoord blhCoord = CoordinateSystemManager.getInstance().xyhToBlh(
                pointRecord.getDeltaH(),
                pointRecord.getDeltaN(),
                pointRecord.getDeltaE());

        pointRecord.setNorth(blhCoord.getDLatitude());
        pointRecord.setEast(blhCoord.getDLongitude());
        pointRecord.setHeight(blhCoord.getDAltitude());

        boolean bRet = SurveyDatabase.getInstance().insertPoint(pointRecord) >= 0;
        if (bRet)
        {
            EventBus.getDefault().post(new PointSavedEvent(name));
        }
        return bRet;
    }

    /**
     * Undoes one input step and returns false when nothing is held.
     */
    public boolean removeLastElement()
    {
        if (elements.size() <= 0) return false;

        elements.remove(elements.size() - 1);
        return true;
    }

    public abstract void setTool(CadEntity entity);
    public abstract ElementType getElementType();
    public abstract int getIconResId();
    public abstract String getHint(Context context);
    public abstract EntityType getEntityType();

    /**
     * 重绘
     */
    public void draw(Canvas canvas, ScreenTransform tf, Paint pt)
    {
        // draw points elements
        int oldColor = pt.getColor();
        pt.setStyle(Paint.Style.FILL);
        // Only point elements are drawn; other element types, such as lengths, get no marker here.
        for (int i = 0; i < elements.size(); i++)
        {
            if (ElementType.ELEMENT_TYPE_POINT == elements.get(i).getType())
            {
                Point3D pt3 = (Point3D) elements.get(i);
                // The buffer is created once and reused for every point and every call.
                if (coordBuffer == null)
                {
                    coordBuffer = new double[2];
                }
                coordBuffer[0] = pt3.x;
                coordBuffer[1] = pt3.y;

                float[] screenPos = tf.toScreen(coordBuffer);
                pt.setColor(highlightColor);
                canvas.drawCircle(screenPos[0], screenPos[1], pointRadius, pt);
                pt.setColor(oldColor);
                canvas.drawCircle(screenPos[0], screenPos[1], pointRadius * 1.0f / 4, pt);
            }
        }

        // Restores the incoming colour but leaves the style as STROKE, whatever it was on entry.
        pt.setColor(oldColor);
        pt.setStyle(Paint.Style.STROKE);
    }

    /**
     * Scratch array for draw, null until the first point is drawn.
     */
    private double[] coordBuffer;
}
