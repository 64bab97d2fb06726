/*
 * Lets the user select a single CAD object and, on commit, calls invert on it. Selecting another
 * object replaces the current one, removeLastElement clears the selection, and picked elements are
 * always refused. While an object is selected it is drawn boxed in red, and the hint says the tool
 * can finish.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.ufopad.R;

public class InvertTool extends MeasureElement{
    @Override
    public void setTool(CadEntity obj) {
        // Each selection replaces the previous one without any check.
        tool = obj;
    }

    @Override
    public ElementType getElementType() {
        if(isToolMissing())
            return ElementType.ELEMENT_TYPE_NULL;
        return ElementType.ELEMENT_TYPE_SELECT_SOL;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ENTITY_TYPE_TOOLS_INVERT;
    }

    @Override
    public boolean isReady() {
        return tool != null;
    }

    @Override
    public boolean isToolMissing() {
        return tool == null;
    }

    @Override
    public boolean removeLastElement() {
        // Drops the selected object. It always returns true, even when nothing was selected.
        if(tool != null)
            tool = null;
        return true;
    }

    @Override
    public boolean commit() {
        if(tool == null)
            return false;
        // The inversion is applied to the selected object itself, not to a copy. Commit fails only
        // when nothing is selected.
        tool.invert();
        return true;
    }

    // ---- Implementation of MeasureElement
    @Override
    public boolean addElement(CadElement3 element) {
        // Every element is refused, so this tool is driven by object selection alone.
        return false;
    }
    @Override
    public void draw(Canvas canvas, ScreenTransform tf, Paint paint) {
        int old = paint.getColor();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        float strokewidth_old = paint.getStrokeWidth();
        paint.setStrokeWidth(AppUtils.dpToPxForActivity(2));
        float ts_old = paint.getTextSize();
        // Uses the smaller canvas side, so text size stays the same after rotation. For example,
        // 1080 x 1920 gives 1080 / 240 * 8 = 36 px.
        float textsize = (float)(Math.min(canvas.getWidth(), canvas.getHeight())/ 240.) * 8;
        paint.setTextSize(textsize);

        if(tool != null)
            tool.drawBoxed(canvas, tf, paint);

        paint.setColor(old);
        paint.setStrokeWidth(strokewidth_old);
        paint.setTextSize(ts_old);
    }

    @Override
    public String getHint(Context context) {
        if(isToolMissing()){
            return context.getString(R.string.cad_element_type_select_object);
        }else{
            int cnt = elements.size();
            if(cnt == 0) {
                return context.getString(R.string.cad_element_type_can_finish);
            }else{
                return "";
            }
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_cad_tools_invert;
    }
}
