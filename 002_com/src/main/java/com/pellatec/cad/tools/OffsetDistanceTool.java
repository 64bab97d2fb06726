/*
 * Locates points relative to a selected CAD entity from two lengths. The first length goes to the
 * entity's fillStakeNode as the distance and the second as the offset, and a nonzero offset is
 * tried on both sides. Inputs are distance, then offset, then an optional key point at index 2
 * that picks the candidate nearest to it. Candidates are recomputed on each draw, and commit saves
 * the nearest one under the last point name. Without a selected entity no input stage is offered,
 * and the hint asks for an object.
 */
package com.pellatec.cad.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.gesture.ScreenTransform;
import com.pellatec.base.AppUtils;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.Point3D;
import com.pellatec.cad.LengthElement;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class OffsetDistanceTool extends MeasureElement {

  @Override
  public EntityType getEntityType() {
    return EntityType.ENTITY_TYPE_TOOLS_DIST_OFFSET;
  }

  @Override
  public ElementType getElementType() {
    if (this.isToolMissing()) {
      return ElementType.ELEMENT_TYPE_NULL;
    }
    switch (elements.size()) {
      case 0:
        return ElementType.ELEMENT_TYPE_LENGTH;
      case 1:
        return ElementType.ELEMENT_TYPE_LENGTH;
      case 2:
      case 3:
        return ElementType.ELEMENT_TYPE_SELECT_SOL;
      default:
        return ElementType.ELEMENT_TYPE_NULL;
    }
  }

  @Override
  public boolean isReady() {
    // The tool is not checked here; computeSolutions returns null without it.
    return elements.size() >= 2;
  }

  @Override
  public boolean isToolMissing() {
    return tool == null;
  }

  @Override
  public boolean commit() {
    Point3D pt = this.nearestSolution();
    if (pt != null) {
      savePoint(getLastPointName(), pt);
      return true;
    }
    return false;
  }

  /**
   * 从可能组合中找到最靠近最后一个关键字符的解
   */
  public Point3D nearestSolution() {
    ArrayList<Point3D> solutions = this.computeSolutions();
    if (solutions.size() <= 0) {
      return null;
    }
    int idxSolution = 0;
    if (this.elements.size() >= 3) {// 有关键字符辅助判断
      double minDist = 10000000000d;
      Point3D keyPoint = (Point3D) this.elements.get(2);
      // The scan runs in reverse with a strict <, so on a tie the higher index wins; with no key
      // point, index 0 is used.
      for (int i = solutions.size() - 1; i >= 0; i--) {
        double dist = keyPoint.distanceTo(solutions.get(i));
        if (dist < minDist) {
          idxSolution = i;
          minDist = dist;
        }
      }
    }
    return solutions.get(idxSolution);
  }

  /**
   * 计算结果可能是1个或2个点
   */
  public ArrayList<Point3D> computeSolutions() {
    if (this.tool == null || !isReady()) {
      return null;
    }
    LengthElement distElement = (LengthElement) elements.get(0);
    LengthElement offsetElement = (LengthElement) elements.get(1);
    ArrayList<Point3D> solutions = new ArrayList<>();// 1个或2个
    // One node serves both calls, since each call fills it again.
    tagStakeNode node = new tagStakeNode();
    // Example: a distance of 50 with an offset of 2 gives candidates from fillStakeNode(50, 2) and
    // fillStakeNode(50, -2).
    boolean valid = tool.fillStakeNode(distElement.length, offsetElement.length, node);
    if (valid) {
      Point3D pt = new Point3D();
      pt.x = node.getNorth();
      pt.y = node.getEast();
      pt.z = node.getHeight();
      solutions.add(pt);
    }

    // An offset within 1e-4 of zero would mirror onto the same point, so only one candidate is
    // produced.
    if (Math.abs(offsetElement.length) > 1e-4) {
      valid = tool.fillStakeNode(distElement.length, -offsetElement.length, node);
      if (valid) {
        Point3D pt = new Point3D();
        pt.x = node.getNorth();
        pt.y = node.getEast();
        pt.z = node.getHeight();
        solutions.add(pt);
      }
    }

    return solutions;
  }

  @Override
  public boolean addElement(CadElement3 element) {
    // Lengths are passed to super while there are at most two elements.
    if (this.elements.size() <= 2 && ElementType.ELEMENT_TYPE_LENGTH == element.getType()) {
      return super.addElement(element);
    } else if (isReady()) {
      if (this.elements.size() > 2) {
        this.elements.remove(this.elements.size() - 1);// remove last
      }
      this.elements.add(element);
    }
    return false;
  }

  @Override
  public void setTool(CadEntity tool) {
    this.tool = tool;
  }

  @Override
  public void draw(Canvas canvas, ScreenTransform trans, Paint paint) {
    int oldColor = paint.getColor();
    paint.setColor(Color.RED);
    float oldStrokeWidth = paint.getStrokeWidth();
    paint.setStrokeWidth(AppUtils.dpToPxForActivity(2));
    float oldTextSize = paint.getTextSize();
    // The text size scales with canvas width (width / 240 * 8), and the labels override it with 12
    // dp.
    paint.setTextSize((float) (canvas.getWidth() / 240.0) * 8);

    // draw tool
    if (tool != null) {
      tool.drawBoxed(canvas, trans, paint);
    }
    // draw solutions
    ArrayList<Point3D> solutions = this.computeSolutions();
    if (solutions != null) {
      float rRedCircle = AppUtils.dpToPxForActivity(8);
      paint.setStyle(Paint.Style.FILL);
      paint.setTextSize(AppUtils.dpToPxForActivity(12));
      Point3D fittestSolution = this.nearestSolution();
      for (int i = solutions.size() - 1; i >= 0; i--) {
        Point3D pt = solutions.get(i);
        float[] xy = trans.toScreen(new double[]{pt.x, pt.y});
        // isEqualTo against the nearest solution picks the candidate shown in blue.
        paint.setColor(pt.isEqualTo(fittestSolution) ? Color.BLUE : Color.GRAY);
        canvas.drawCircle(xy[0], xy[1], rRedCircle, paint);
        canvas.drawText("Sol." + (i + 1), xy[0] + rRedCircle, xy[1], paint);
        paint.setColor(oldColor);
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
    switch (this.elements.size()) {
      case 0:
        return context.getString(R.string.textview_mileage);
      case 1:
        return context.getString(R.string.textview_offset_dis);
      case 2:
      case 3:
        return context.getString(R.string.cad_element_type_select_solution);
      default:
        return "";
    }
  }

  @Override
  public int getIconResId() {
    return R.drawable.icon_cad_int_4point;
  }

  @Override
  public boolean removeLastElement() {
    // From 3 elements, super drops the key point and the offset goes too, leaving 1. From 2, one
    // is left. The result is true in every case.
    if (super.removeLastElement() && this.elements.size() >= 2) {
      this.elements.remove(this.elements.size() - 1);// remove 1
    }
    return true;
  }
}
