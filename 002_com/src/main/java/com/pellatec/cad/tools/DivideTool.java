/*
 * Splits a length reported by a selected CAD entity into equal parts and turns each division
 * offset into a north/east/height point. Input comes in two steps: first a count as a number
 * element, then a base name as a text element. getElementType and getHint work out the next step
 * from the size of the elements list. computeDivisionPoints is the one source of points: draw
 * calls it on every repaint to preview markers, and commit calls it again to save them. Both
 * derive names from the base text in the same way, so the preview labels match the saved ones.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.NumberElement;
import com.pellatec.cad.Point3D;
import com.pellatec.cad.TextElement;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class DivideTool extends MeasureElement {

  @Override
  public EntityType getEntityType() {
    return EntityType.ENTITY_TYPE_TOOLS_DIVIDE;
  }

  @Override
  public ElementType getElementType() {
    if (this.isToolMissing()) {
      return ElementType.ELEMENT_TYPE_NULL;
    }
    // The stage is the number of inputs so far: none means the count is due, one means the base
    // name is due, and two or more means nothing more is asked for.
    switch (elements.size()) {
      case 0:
        return ElementType.ELEMENT_TYPE_NUMBER;// ELEMENT_TYPE_NUMBER
      case 1:
        return ElementType.ELEMENT_TYPE_TEXT;// ELEMENT_TYPE_TEXT
      default:
        return ElementType.ELEMENT_TYPE_NULL;
    }
  }

  /**
   * count_number, base_pt_name
   */
  @Override
  public boolean addElement(CadElement3 element) {
    // Inputs are taken strictly in order, a number at index 0 and text at index 1. Any other type,
    // or anything after the second element, is refused with false.
    if (this.elements.size() == 0 && element.getType() == ElementType.ELEMENT_TYPE_NUMBER) {
      this.elements.add(element);
      return true;
    }
    if (this.elements.size() == 1 && element.getType() == ElementType.ELEMENT_TYPE_TEXT) {
      this.elements.add(element);
      return true;
    }
    return false;
  }

  @Override
  public boolean isReady() {
    // Without a tool this is never ready, even when both inputs are present.
    return this.tool == null ? false : elements.size() >= 2;
  }

  @Override
  public boolean isToolMissing() {
    return tool == null;
  }

  @Override
  public boolean commit() {
    ArrayList<Point3D> pointList = this.computeDivisionPoints();
    if (pointList != null) {
      // The label is advanced before each save, so the base name itself is never used. The first
      // point gets nextLabel of the base, the second gets nextLabel of that, and so on.
      String label = getLabelText();
      for (int i = 0; i < pointList.size(); i++) {
        label = StringFormatter.nextLabel(label);
        savePoint(label, pointList.get(i));
      }
      return true;
    }
    return false;
  }

  /**
   * 按数量等分工具，返回各分割点
   */
  public ArrayList<Point3D> computeDivisionPoints() {
    if (this.tool == null || !isReady()) {
      return null;
    }
    NumberElement countElement = (NumberElement) elements.get(0);
    // A count below 2 gives null, so commit saves nothing and draw shows no markers.
    if (countElement.value < 2) {
      return null;
    }
    ArrayList<Point3D> divisions = new ArrayList<>();
    // Example: a getMinOffset of 100 with a count of 4 gives a delta of 25.
    double totalLen = this.tool.getMinOffset();
    double delta = totalLen / (double) countElement.value;
    double currentOffset = delta;

    // The start point at offset 0 is added only when the tool reports itself valid and can resolve
    // that offset.
    if (tool.isValid()) {
      tagStakeNode node = new tagStakeNode();
      boolean valid = tool.fillStakeNode(0, 0, node);// 输入距离
      if (valid) {
        Point3D pt = new Point3D();
        pt.x = node.getNorth();
        pt.y = node.getEast();
        pt.z = node.getHeight();
        divisions.add(pt);
      }
    }

    // The test is strictly below totalLen, so with 100 and 4 the offsets are 25, 50 and 75, and
    // 100 fails the test. Together with the start this gives four points.
    while (currentOffset < totalLen) {
      tagStakeNode node = new tagStakeNode();
      // The loop stops at the first offset the tool cannot resolve and keeps the points found so
      // far. delta is added only on success, because the else branch breaks.
      boolean valid = tool.fillStakeNode(currentOffset, 0, node);// 输入距离
      if (valid) {
        Point3D pt = new Point3D();
        pt.x = node.getNorth();
        pt.y = node.getEast();
        pt.z = node.getHeight();
        divisions.add(pt);
        currentOffset += delta;
      } else {
        break;
      }
    }

    return divisions;
  }

  public String getLabelText() {
    // The base name is the text at index 1. With fewer than two elements, or a non-text element
    // there, it is an empty string.
    if (elements.size() >= 2) {
      try {
        return ((TextElement) elements.get(1)).text;
      } catch (Exception e) {
        return "";
      }
    } else {
      return "";
    }
  }

  @Override
  public void setTool(CadEntity tool) {
    this.tool = tool;
  }

  @Override
  public void draw(Canvas canvas, ScreenTransform trans, Paint paint) {
    // Color, stroke width and text size are saved so they can be restored at the end for whoever
    // draws with the shared paint next.
    int oldColor = paint.getColor();
    paint.setColor(Color.RED);
    float oldStrokeWidth = paint.getStrokeWidth();
    paint.setStrokeWidth(AppUtils.dpToPxForActivity(2));
    float oldTextSize = paint.getTextSize();
    // The text size scales with canvas width: a canvas 1080 pixels wide gives 1080 / 240 * 8 = 36.
    paint.setTextSize((float) (canvas.getWidth() / 240.0) * 8);

    // draw tool
    if (tool != null) {
      tool.drawBoxed(canvas, trans, paint);
    }
    // draw solutions
    ArrayList<Point3D> solutions = this.computeDivisionPoints();
    if (solutions != null) {
      float rRedCircle = AppUtils.dpToPxForActivity(8);
      paint.setStyle(Paint.Style.FILL);
      paint.setTextSize(AppUtils.spToPxForActivity(12));
      String label = getLabelText();
      for (int i = 0; i < solutions.size(); i++) {
        Point3D pt = solutions.get(i);
        float[] xy = trans.toScreen(new double[]{pt.x, pt.y});
        paint.setColor(Color.GRAY);
        canvas.drawCircle(xy[0], xy[1], rRedCircle, paint);
        // This uses the same label sequence as commit, so each preview label is the name that
        // commit would save.
        label = StringFormatter.nextLabel(label);
        canvas.drawText(label, xy[0] + rRedCircle, xy[1], paint);
        paint.setColor(oldColor);
        // A quarter-radius dot in the caller's original color is drawn over the grey disk to mark
        // the exact position.
        canvas.drawCircle(xy[0], xy[1], rRedCircle * 1f / 4f, paint);
      }
    }

    paint.setColor(oldColor);
    paint.setStrokeWidth(oldStrokeWidth);
    paint.setTextSize(oldTextSize);
  }

  @Override
  public String getHint(Context context) {
    if (this.isToolMissing()) {
      return context.getString(R.string.cad_element_type_select_object);
    }
    // Hints follow the input stage: count, then first point name, then a prompt that the tool can
    // finish.
    switch (this.elements.size()) {
      case 0:
        return context.getString(R.string.cad_element_type_divide_count);
      case 1:
        return context.getString(R.string.cad_element_type_point_name_first);
      case 2:
        return context.getString(R.string.cad_element_type_can_finish);
      default:
        return "";
    }
  }

  @Override
  public int getIconResId() {
    return R.drawable.icon_cad_tools_divide;
  }
}
