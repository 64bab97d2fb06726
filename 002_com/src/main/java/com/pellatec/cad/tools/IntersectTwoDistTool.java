/*
 * Finds points at given distances from two given points, as the meeting points of two circles
 * built from a center and a radius, and saves the one picked. Inputs come as point, distance,
 * point, distance, then an optional key point at index 4 that picks among candidates by nearness.
 * computeSolutions rebuilds both circles from the stored elements on each call, so draw, getHint
 * and commit all see the current inputs. nearestSolution applies the key point, and commit saves
 * its result under the last point name. No CAD entity is needed, so setTool ignores its argument.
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
import com.pellatec.cad.CenterRadiusCircle;
import com.pellatec.cad.ElementType;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.LengthElement;
import com.pellatec.cad.Point3D;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class IntersectTwoDistTool extends MeasureElement {

  @Override
  public EntityType getEntityType() {
    return EntityType.ENTITY_TYPE_TOOLS_INT_2_DIST;
  }

  @Override
  public ElementType getElementType() {
    switch (elements.size()) {
      case 0:
        return ElementType.ELEMENT_TYPE_POINT;// 起始点...
      case 1:
        return ElementType.ELEMENT_TYPE_LENGTH;// 距离
      case 2:
        return ElementType.ELEMENT_TYPE_POINT;// 终点...
      case 3:
        return ElementType.ELEMENT_TYPE_LENGTH;// 距离
      case 4:
      case 5:
        return ElementType.ELEMENT_TYPE_SELECT_SOL;
      default:
        return ElementType.ELEMENT_TYPE_NULL;
    }
  }

  @Override
  public boolean isReady() {
    // Four elements are both centers and both radii; the key point is optional.
    return elements.size() >= 4;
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
    if (solutions == null || solutions.size() <= 0) {
      return null;
    }
    int idxSolution = 0;
    // Without a key point the first candidate is taken.
    if (this.elements.size() >= 5) {// 有关键字符辅助判断
      double minDist = 10000000000d;
      Point3D keyPoint = (Point3D) this.elements.get(4);
      // The scan runs from last to first with a strict <, so on an exact tie the candidate with
      // the higher index wins.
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
   * 计算两个圆的交点
   */
  public ArrayList<Point3D> computeSolutions() {
    if (!isReady()) {
      return null;
    }

    // Circles are built from elements 0 and 1 and from elements 2 and 3. If either circle is not
    // valid, the result is null.
    CenterRadiusCircle circle0 = new CenterRadiusCircle();
    circle0.addElement(elements.get(0));
    circle0.addElement(elements.get(1));

    CenterRadiusCircle circle1 = new CenterRadiusCircle();
    circle1.addElement(elements.get(2));
    circle1.addElement(elements.get(3));
    if (circle0.isValid() && circle1.isValid()) {
      return circle0.getLinkedPoints(circle1);
    } else {
      return null;
    }
  }

  @Override
  public boolean addElement(CadElement3 element) {
    // A point given where a distance is expected becomes the radius: its distance from the center
    // just entered. Example: a center at (0,0,0) and a point at (3,4,0) store a length of 5.
    if (element.getType() == ElementType.ELEMENT_TYPE_POINT && (elements.size() == 1 || elements.size() == 3)) {
      // 输入点时换算为到上一个点的距离
      LengthElement d = new LengthElement();
      d.length = ((Point3D) elements.get(elements.size() - 1)).distanceTo(element);
      return super.addElement(d);
    } else {
      // Once ready, a further element replaces any earlier key point at index 4. It is then passed
      // on to super.addElement, whose result is returned.
      if (this.isReady()) {
        if (this.elements.size() > 4) {
          this.elements.remove(this.elements.size() - 1);// remove last
        }
        this.elements.add(element);
      }
      return super.addElement(element);
    }
  }

  @Override
  public void setTool(CadEntity tool) {
  }

  @Override
  public boolean isToolMissing() {
    return false;
  }

  @Override
  public void draw(Canvas canvas, ScreenTransform trans, Paint paint) {
    int oldColor = paint.getColor();

    // Counts complete center-radius pairs: 0 or 1 element gives 0, 2 or 3 give 1, and 4 or more
    // give 2.
    int elementPoints = this.elements.size() < 2 ? 0 : (this.elements.size() >= 4 ? 2 : 1);// 点数量

    // draw distances
    for (int i = 0; i < elementPoints; i++) {
      paint.setColor(Color.BLUE);
      paint.setStyle(Paint.Style.FILL);
      // A fill at alpha 61 of 255 lets the map show through, and an opaque outline follows.
      paint.setAlpha(61);
      Point3D pt = (Point3D) this.elements.get(2 * i);
      float[] xy = trans.toScreen(new double[]{pt.x, pt.y});
      float r = trans.toScreenLength(((LengthElement) this.elements.get(2 * i + 1)).length);
      canvas.drawCircle(xy[0], xy[1], r, paint);
      // stroke
      paint.setStyle(Paint.Style.STROKE);
      paint.setAlpha(255);
      canvas.drawCircle(xy[0], xy[1], r, paint);
    }

    // 点
    float rRedCircle = AppUtils.dpToPxForActivity(8);
    paint.setStyle(Paint.Style.FILL);

    for (int i = 0; i < this.elements.size(); i++) {
      // The loop stops before index 4, so the key point is not drawn as an input point.
      if (i == 4) {
        break;
      }
      if (this.elements.get(i).getType() != ElementType.ELEMENT_TYPE_POINT) {
        continue;
      }
      Point3D pt = (Point3D) this.elements.get(i);
      float[] xy = trans.toScreen(new double[]{pt.x, pt.y});

      paint.setColor(Color.GREEN);

      canvas.drawCircle(xy[0], xy[1], rRedCircle, paint);
      paint.setColor(oldColor);
      canvas.drawCircle(xy[0], xy[1], rRedCircle * 1f / 4f, paint);// 常规点
    }

    // draw solutions
    ArrayList<Point3D> solutions = this.computeSolutions();
    if (solutions != null) {
      paint.setStyle(Paint.Style.FILL);
      paint.setTextSize(AppUtils.dpToPxForActivity(12));
      Point3D fittestSolution = this.nearestSolution();
      for (int i = solutions.size() - 1; i >= 0; i--) {
        Point3D pt = solutions.get(i);
        float[] xy = trans.toScreen(new double[]{pt.x, pt.y});
        // The candidate whose coordinates exactly equal the nearest solution is drawn blue and the
        // rest grey. Both lists are computed from the same inputs, so the values match.
        paint.setColor(fittestSolution != null ? (pt.x == fittestSolution.x
            && pt.y == fittestSolution.y && pt.z == fittestSolution.z)
            ? Color.BLUE : Color.GRAY : Color.GRAY);
        canvas.drawCircle(xy[0], xy[1], rRedCircle, paint);
        // Labels are 1-based by list index.
        canvas.drawText("Sol." + (i + 1), xy[0] + rRedCircle, xy[1], paint);
        paint.setColor(oldColor);
        canvas.drawCircle(xy[0], xy[1], rRedCircle * 1f / 4f, paint);
      }
    }

    paint.setAlpha(255);
    paint.setColor(oldColor);
    // Drawing ends with STROKE style and full alpha, whatever style it started with.
    paint.setStyle(Paint.Style.STROKE);
  }

  @Override
  public String getHint(Context context) {
    switch (this.elements.size()) {
      case 0:
        return context.getString(R.string.cad_element_type_first_point);
      case 1:
        return context.getString(R.string.cad_element_type_first_distance);
      case 2:
        return context.getString(R.string.cad_element_type_second_point);
      case 3:
        return context.getString(R.string.cad_element_type_second_distance);
      case 4:
      case 5:
        // At the selection stage the hint tells whether any candidate exists.
        ArrayList<Point3D> solutions = this.computeSolutions();
        return solutions != null && solutions.size() > 0 ? context.getString(R.string.cad_element_type_select_solution)
            : context.getString(R.string.cad_element_type_no_solution);
      default:
        return "";
    }
  }

  @Override
  public int getIconResId() {
    return R.drawable.icon_cad_int_2dist;
  }

  @Override
  public boolean removeLastElement() {
    // From 5 elements, super drops the key point and the second distance goes too, leaving 3, so
    // the second distance is due again. From 4, super leaves 3. The result is true even when super
    // removed nothing.
    if (super.removeLastElement() && this.elements.size() >= 4) {
      this.elements.remove(this.elements.size() - 1);// remove 1
    }
    return true;
  }
}
