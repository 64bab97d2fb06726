/*
 * Holds the single active measuring tool for the app and forwards drawing, input, hints and
 * completion calls to it. setTool creates a fresh tool for the requested type, discarding any tool
 * already in progress. addElement, setObject and reset then feed or undo its input, and finish
 * commits it and always clears it. Every forwarding method is a no-op or returns a neutral value
 * while no tool is active.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;

public class ToolManager {
    /**
     * Created lazily on the first getInstance call and kept for the process lifetime.
     */
    private static ToolManager instance = null;
    private MeasureElement tool = null;
    /**
     * One Paint is created on the first draw and reused on every later frame and tool, so tools
     * must restore any settings they change.
     */
    private Paint paint = null;
    private ToolManager(){
    }

    public static ToolManager getInstance(){
        if(null == instance)
            instance = new ToolManager();
        return instance;
    }
    public void setTool(EntityType tp){
        switch (tp){
            case ENTITY_TYPE_TOOLS_DIVIDE:
                tool = new DivideTool();
                break;
            case ENTITY_TYPE_TOOLS_OFFSET:
                tool = new OffsetTool();
                break;
            case ENTITY_TYPE_TOOLS_DIST_OFFSET:
                tool = new OffsetDistanceTool();
                break;
            case ENTITY_TYPE_TOOLS_MEASURE:
                tool = new MeasureTool();
                break;
            case ENTITY_TYPE_TOOLS_INT_2_DIST:
                tool = new IntersectTwoDistTool();
                break;
            case ENTITY_TYPE_TOOLS_INT_4_POINTS:
                tool = new FourPointIntersectTool();
                break;
            case ENTITY_TYPE_TOOLS_INTERSECT_OBJECT:
                tool = new IntersectObjectTool();
                break;
            case ENTITY_TYPE_TOOLS_INVERT:
                tool = new InvertTool();
                break;
            default:
                // Entity types that are not tools clear the active tool instead of failing.
                tool = null;
        }
    }

    public ElementType elementType() {
        if(tool == null)
            return ElementType.ELEMENT_TYPE_NULL;
        return tool.getElementType();
    }
    public EntityType toolType() {
        if(tool != null)
            return tool.getEntityType();
        return EntityType.ENTITY_TYPE_NULL;
    }

    public int iconId(){
        // Returns -1 when no tool is active, so callers must check before using it as a resource
        // id.
        if(tool == null)
            return -1;
        return tool.getIconResId();
    }
    public boolean hasTool(){
        return tool != null;
    }
    public boolean needsObject() {
        if(tool != null) {
            return tool.isToolMissing();
        }
        return false;
    }
    public boolean hasElements(){
        if(tool == null)
            return false;
        // Reports whether the tool has enough input to commit, not merely whether it holds any
        // elements.
        return tool.isReady();
    }
    public boolean finish()
    {
        boolean bOK = false;
        if(tool != null)
            bOK = tool.commit();
        // The tool is cleared whether commit succeeded or not, so a failed finish still ends the
        // operation.
        tool = null;
        return bOK;
    }

    public void addElement(CadElement3 el){
        if(tool != null)
            tool.addElement(el);
    }
    public void reset() {
        if(tool != null)
            tool.removeLastElement();
    }
    public void setObject(CadEntity obj){
        if(tool != null)
            tool.setTool(obj);
    }
    public String getHint(Context context) {
        if(tool == null)
            return "";
        return tool.getHint(context);
    }
    public void draw(Canvas canvas, ScreenTransform tf) {
        if(tool != null) {
            if(paint == null) {
                paint = new Paint();
                // Defaults are blue stroke with anti-aliasing off. Tools draw with this paint and
                // change its colour, width and text size temporarily.
                paint.setAntiAlias(false);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLUE);
            }
            tool.draw(canvas, tf, paint);
        }
    }

}
