/*
 * Offsets a chosen CAD entity by a distance toward a picked side, optionally several times, and
 * adds the results to the current drawing layer. After setTool supplies the entity, input arrives
 * in a fixed order: a length at index 0, side picks at indexes 1 and 2, and a repeat count at
 * index 3. getElementType and getHint follow the same count. Every change to elements rebuilds the
 * preview list offsetTools through computeOffsets; draw shows the previews, and commit copies them
 * into the layer once isReady holds.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pellatec.base.AppUtils;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.LengthElement;
import com.pellatec.cad.NumberElement;
import com.pellatec.cad.Point3D;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.ufopad.R;
import app.gesture.ScreenTransform;

import java.util.ArrayList;

public class OffsetTool extends MeasureElement
{
    /**
     * True when the positive-length offset lies at least as near the side pick as the negative
     * one; set by computeOffsets.
     */
    private boolean forward = false;

    @Override
    public void setTool(CadEntity entity)
    {
        tool = entity;
    }

    /**
     * With one or two elements held, side picks skip the base checks. A non-null point replaces
     * any pending pick at index 1, so the preview follows repeated picks. A null element confirms
     * the side and moves on: from [len, p] it appends one null, giving three entries, and from
     * [len] it appends two nulls. Other counts go through the base validation.
     */
    @Override
    public boolean addElement(CadElement3 e)
    {
        if (elements.size() == 1 ||
            elements.size() == 2)
        {
            if(elements.size() == 1 && e == null)
            {
                elements.add(null);
            }
            else if(elements.size() == 2 && e != null)
            {
                elements.remove(elements.size() - 1);
            }
            elements.add(e);
            offsetTools =  computeOffsets();
            return true;
        }

        if (super.addElement(e))
        {
            offsetTools = computeOffsets();
            return true;
        }

        return false;
    }

    @Override
    public ElementType getElementType()
    {
        // Without a target entity no type is requested, so the base type check refuses ordinary
        // input.
        if (isToolMissing()) return ElementType.ELEMENT_TYPE_NULL;
        switch (elements.size())
        {
            case 0:
            {
                return ElementType.ELEMENT_TYPE_LENGTH;
            }
            case 1:
            case 2:
            {
                return ElementType.ELEMENT_TYPE_SELECT_SOL;
            }
            case 3:
            {
                return ElementType.ELEMENT_TYPE_NUMBER;
            }
            default:
            {
                return ElementType.ELEMENT_TYPE_NULL;
            }
        }
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.ENTITY_TYPE_TOOLS_OFFSET;
    }

    @Override
    public boolean isReady()
    {
        if (tool == null)
        {
            return false;
        }
        // Four elements means the length, side, confirmation and count are all present.
        return elements.size() >= 4;
    }

    @Override
    public boolean isToolMissing()
    {
        return tool == null;
    }

    /**
     * Adds each preview entity to the current layer. Returns false if input is incomplete or no
     * offset could be built.
     */
    @Override
    public boolean commit()
    {
        if (!isReady())
        {
            return false;
        }

        if (offsetTools.size() <= 0) return false;

        for (CadEntity e : offsetTools)
        {
            CadDrawing.getInstance().getCurrentLayer().addEntity(e);
        }

        return true;
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.icon_cad_tools_offset;
    }

    @Override
    public String getHint(Context context)
    {
        if (isToolMissing())
        {
            return context.getString(R.string.cad_element_type_select_object);
        }

        switch (elements.size())
        {
            case 0:
            {
                return context.getString(R.string.cad_element_type_offset);
            }
            case 1:
            {
                return context.getString(R.string.cad_element_type_select_direction);
            }
            case 2:
            {
                return context.getString(R.string.cad_element_type_select_direction);
            }
            case 3:
            {
                return context.getString(R.string.cad_element_type_repeat_count);
            }
            case 4:
            {
                return context.getString(R.string.cad_element_type_can_finish);
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas, ScreenTransform tf, Paint pt)
    {
        int oldColor = pt.getColor();
        pt.setColor(Color.RED);

        float strokeWidth = pt.getStrokeWidth();
        pt.setStrokeWidth(AppUtils.dpToPxForActivity(2));
        float textSize = pt.getTextSize();
        // Text size scales with canvas width at 8 units per 240 px, so a 720 px canvas gives 24.
        pt.setTextSize(8 * (float)(canvas.getWidth() / 240.0));

        if (tool != null)
        {
            tool.drawBoxed(canvas, tf, pt);
        }

        // A lone preview is blue, and when the tool is ready all previews are blue. Otherwise,
        // index 0 is blue when forward is false and index 1 is blue when it is true, with the
        // other drawn gray.
        if (offsetTools != null &&
            offsetTools.size() > 0)
        {
            for (int i = 0; i < offsetTools.size(); ++i)
            {
                if (offsetTools.size() == 1)
                {
                    pt.setColor(Color.BLUE);
                }
                else
                {
                    if (isReady())
                    {
                        pt.setColor(Color.BLUE);
                    }
                    else
                    {
                        if (i == 0 && !forward)
                        {
                            pt.setColor(Color.BLUE);
                        }
                        else if (i == 1 && forward)
                        {
                            pt.setColor(Color.BLUE);
                        }
                        else
                        {
                            pt.setColor(Color.GRAY);
                        }
                    }
                }
                offsetTools.get(i).drawElement(canvas, tf, pt);
            }
        }

        pt.setColor(oldColor);
        pt.setStrokeWidth(strokeWidth);
        pt.setTextSize(textSize);
    }

    /**
     * Stepping back from the count step removes both the placeholder and the side entry, so [len,
     * p, null] becomes [len] and the side must be picked again.
     */
    @Override
    public boolean removeLastElement()
    {
        if (super.removeLastElement())
        {
            if (elements.size() == 2)
            {
                elements.remove(elements.size() - 1);
            }

            offsetTools = computeOffsets();
            return true;
        }
        return false;
    }

    private ArrayList<CadEntity> computeOffsets()
    {
        // Reset first, so an early null return leaves forward false.
        forward = false;
        if (tool == null)
        {
            return null;
        }

        if (elements.size() <= 0)
        {
            return null;
        }

        // Index 0 is the length taken while getElementType asked for ELEMENT_TYPE_LENGTH. The side
        // point may be null, either before a pick or after a null confirmation.
        LengthElement len = (LengthElement) elements.get(0);
        Point3D pt = null;
        if (elements.size() > 1)
        {
            pt = (Point3D) elements.get(1);
        }

        ArrayList tools = new ArrayList<>();
        // A large default distance makes a missing offset lose the side comparison.
        double dis1 = 10000000000.0;
        CadElement es1 = tool.offset(-len.length);
        if (es1 != null)
        {
            tools.add(es1);
            dis1 = es1.distanceTo(pt);
        }

        double dis2 = 10000000000.0;
        CadElement es2 = tool.offset(len.length);
        if (es2 != null)
        {
            tools.add(es2);
            dis2 = es2.distanceTo(pt);
        }

        // Ties go to the positive side; for example, dis1 = 5 and dis2 = 2 give forward = true.
        forward = dis1 >= dis2;

        // When ready, the two side previews are replaced by count copies at growing multiples of
        // the chosen signed length. For example, length 2 forward with a count of 3 gives offsets
        // 2, 4 and 6. Entities that fail to offset are skipped.
        if (isReady())
        {
            NumberElement m = (NumberElement)elements.get(3);
            tools.clear();

            double offset = forward ? len.length : -len.length;
            for (int i = 0; i < m.value; ++i)
            {
                CadEntity es = tool.offset((i + 1) * offset);
                if (es != null)
                {
                    tools.add(es);
                }
            }
        }

        return tools;
    }

    /**
     * Current previews, null until computeOffsets has run with a tool and at least one element.
     */
    private ArrayList<CadEntity> offsetTools = null;
}
