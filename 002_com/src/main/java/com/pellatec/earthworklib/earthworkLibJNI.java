package com.pellatec.earthworklib;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.triangulate.DelaunayTriangulationBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entry points of the earthwork calculator, written in Java. Instance methods take the handle of
 * the calculator (jarg1) followed by the Java wrapper that holds it (jarg1_).
 * <p>
 * A calculator holds scattered points, ready triangles (three vertices each, in order) and a
 * boundary polygon, all as north, east, height. Its surface is the ready triangles or else the
 * Delaunay triangulation of the scattered points. Volumes are taken against the plane at the
 * object elevation: as triangular prisms (mode 0), or on a grid of squares of the square edge
 * length whose corner heights come from the surface, their cut and fill summed over cells of at
 * most the sample length that lie in the boundary (mode 1). Areas are plan areas.
 */
public class earthworkLibJNI {
  private static final HashMap<Long, Calculator> calculators = new HashMap<Long, Calculator>();
  private static long nextHandle = 1;

  private static final class Calculator {
    int mode;
    double elevation, sampleLength, squareEdgeLength;
    final ArrayList<double[]> points = new ArrayList<double[]>(), vertices = new ArrayList<double[]>(),
        range = new ArrayList<double[]>();
    final ArrayList<Double> output = new ArrayList<Double>();
  }

  private static synchronized Calculator calculator(long handle) {
    return calculators.get(handle);
  }

  public final static synchronized long new_CEarthworkCalculate() {
    calculators.put(nextHandle, new Calculator());
    return nextHandle++;
  }

  public final static synchronized void delete_CEarthworkCalculate(long jarg1) {
    calculators.remove(jarg1);
  }

  public final static boolean CEarthworkCalculate_addPoint(long jarg1, EarthworkCalculate jarg1_, double jarg2, double jarg3, double jarg4) {
    return calculator(jarg1).points.add(new double[]{jarg2, jarg3, jarg4});
  }

  public final static boolean CEarthworkCalculate_addRangePoint(long jarg1, EarthworkCalculate jarg1_, double jarg2, double jarg3, double jarg4) {
    return calculator(jarg1).range.add(new double[]{jarg2, jarg3, jarg4});
  }

  public final static boolean CEarthworkCalculate_addTriangulatePoint(long jarg1, EarthworkCalculate jarg1_, double jarg2, double jarg3, double jarg4) {
    return calculator(jarg1).vertices.add(new double[]{jarg2, jarg3, jarg4});
  }

  /** Empties the points, triangles, boundary and results; the settings stay. */
  public final static void CEarthworkCalculate_clear(long jarg1, EarthworkCalculate jarg1_) {
    Calculator c = calculator(jarg1);
    c.points.clear();
    c.vertices.clear();
    c.range.clear();
    c.output.clear();
  }

  public final static int CEarthworkCalculate_size(long jarg1, EarthworkCalculate jarg1_) {
    return calculator(jarg1).output.size();
  }

  public final static double CEarthworkCalculate_get(long jarg1, EarthworkCalculate jarg1_, int jarg2) {
    return calculator(jarg1).output.get(jarg2);
  }

  public final static void CEarthworkCalculate_setCalculateMode(long jarg1, EarthworkCalculate jarg1_, int jarg2) {
    calculator(jarg1).mode = jarg2;
  }

  public final static void CEarthworkCalculate_setObjectElevation(long jarg1, EarthworkCalculate jarg1_, double jarg2) {
    calculator(jarg1).elevation = jarg2;
  }

  public final static void CEarthworkCalculate_setSampleLength(long jarg1, EarthworkCalculate jarg1_, double jarg2) {
    calculator(jarg1).sampleLength = jarg2;
  }

  public final static void CEarthworkCalculate_setSquareEdgeLength(long jarg1, EarthworkCalculate jarg1_, double jarg2) {
    calculator(jarg1).squareEdgeLength = jarg2;
  }

  /** Triangulates the scattered points; the result reads as north, east, height, three a triangle. */
  public final static void CEarthworkCalculate_calculateTriangulate(long jarg1, EarthworkCalculate jarg1_) {
    Calculator c = calculator(jarg1);
    c.output.clear();
    for (double[][] triangle : triangulate(c.points, c.range))
      for (double[] vertex : triangle)
        for (double value : vertex)
          c.output.add(value);
  }

  /** Fills cut, fill and plan area of the surface against the object elevation; false without a surface. */
  public final static boolean CEarthworkCalculate_calculateVolumeAndArea(long jarg1, EarthworkCalculate jarg1_, double[] jarg2, double[] jarg3, double[] jarg4) {
    Calculator c = calculator(jarg1);
    ArrayList<double[][]> surface = new ArrayList<double[][]>();
    if (c.vertices.size() >= 3) {
      for (int k = 0; k + 3 <= c.vertices.size(); k += 3)
        surface.add(new double[][]{c.vertices.get(k), c.vertices.get(k + 1), c.vertices.get(k + 2)});
    } else {
      surface = triangulate(c.points, c.mode == 1 ? new ArrayList<double[]>() : c.range);
    }
    if (surface.isEmpty())
      return false;
    double cut = 0, fill = 0, area = 0;
    if (c.mode == 1) {
      double edge = c.squareEdgeLength;
      if (edge <= 0 || c.sampleLength <= 0)
        return false;
      int cells = (int) Math.ceil(edge / c.sampleLength);
      double[] box = box(c.range.size() >= 3 ? c.range : corners(surface));
      for (double n = box[0]; n < box[2] - 1e-9; n += edge) {
        for (double e = box[1]; e < box[3] - 1e-9; e += edge) {
          double[] h = {height(surface, n, e), height(surface, n + edge, e), height(surface, n, e + edge), height(surface, n + edge, e + edge)};
          if (Double.isNaN(h[0] + h[1] + h[2] + h[3]))
            continue;
          for (int i = 0; i < cells; i++) {
            for (int j = 0; j < cells; j++) {
              double u = (i + 0.5) / cells, v = (j + 0.5) / cells, cell = edge * edge / cells / cells;
              if (c.range.size() >= 3 && !contains(c.range, n + u * edge, e + v * edge))
                continue;
              double d = (1 - u) * (1 - v) * h[0] + u * (1 - v) * h[1] + (1 - u) * v * h[2] + u * v * h[3] - c.elevation;
              cut += cell * Math.max(d, 0);
              fill += cell * Math.max(-d, 0);
              area += cell;
            }
          }
        }
      }
    } else {
      for (double[][] t : surface) {
        cut += prism(t, c.elevation, 1);
        fill += prism(t, c.elevation, -1);
        area += Math.abs(cross(t[0], t[1], t[2])) / 2;
      }
    }
    jarg2[0] = cut;
    jarg3[0] = fill;
    jarg4[0] = area;
    return true;
  }

  /** The Delaunay triangles of the points, those whose centre lies in the boundary when it has three points. */
  private static ArrayList<double[][]> triangulate(ArrayList<double[]> points, ArrayList<double[]> range) {
    ArrayList<double[][]> triangles = new ArrayList<double[][]>();
    if (points.size() < 3)
      return triangles;
    ArrayList<Coordinate> sites = new ArrayList<Coordinate>();
    for (double[] p : points)
      sites.add(new Coordinate(p[0], p[1], p[2]));
    DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
    builder.setSites(sites);
    Geometry net = builder.getTriangles(new GeometryFactory());
    for (int k = 0; k < net.getNumGeometries(); k++) {
      Coordinate[] c = net.getGeometryN(k).getCoordinates();
      double[][] t = new double[3][];
      for (int j = 0; j < 3; j++)
        t[j] = new double[]{c[j].x, c[j].y, c[j].z};
      if (range.size() < 3 || contains(range, (t[0][0] + t[1][0] + t[2][0]) / 3, (t[0][1] + t[1][1] + t[2][1]) / 3))
        triangles.add(t);
    }
    return triangles;
  }

  private static double cross(double[] a, double[] b, double[] c) {
    return (b[0] - a[0]) * (c[1] - a[1]) - (c[0] - a[0]) * (b[1] - a[1]);
  }

  /**
   * The volume between the triangle and the plane at elevation on the side sign (1 above, -1
   * below): the triangle is cut where it crosses the plane, and the height, linear over the
   * part, is integrated over it as a fan of triangles.
   */
  private static double prism(double[][] t, double elevation, int sign) {
    ArrayList<double[]> part = new ArrayList<double[]>();
    for (int k = 0; k < 3; k++) {
      double[] p = t[k], q = t[(k + 1) % 3];
      double dp = sign * (p[2] - elevation), dq = sign * (q[2] - elevation);
      if (dp >= 0)
        part.add(new double[]{p[0], p[1], dp});
      if (dp * dq < 0) {
        double r = dp / (dp - dq);
        part.add(new double[]{p[0] + r * (q[0] - p[0]), p[1] + r * (q[1] - p[1]), 0});
      }
    }
    double volume = 0;
    for (int k = 1; k + 1 < part.size(); k++)
      volume += Math.abs(cross(part.get(0), part.get(k), part.get(k + 1))) / 2
          * (part.get(0)[2] + part.get(k)[2] + part.get(k + 1)[2]) / 3;
    return volume;
  }

  /** The height of the surface at (north, east), NaN off it. */
  private static double height(ArrayList<double[][]> surface, double north, double east) {
    double[] p = {north, east};
    for (double[][] t : surface) {
      double area = cross(t[0], t[1], t[2]);
      if (Math.abs(area) < 1e-12)
        continue;
      double w0 = cross(p, t[1], t[2]) / area, w1 = cross(t[0], p, t[2]) / area, w2 = cross(t[0], t[1], p) / area;
      if (w0 >= -1e-9 && w1 >= -1e-9 && w2 >= -1e-9)
        return w0 * t[0][2] + w1 * t[1][2] + w2 * t[2][2];
    }
    return Double.NaN;
  }

  /** Whether (north, east) lies inside the polygon (even-odd rule). */
  private static boolean contains(ArrayList<double[]> polygon, double north, double east) {
    boolean inside = false;
    for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
      double[] a = polygon.get(i), b = polygon.get(j);
      if ((a[1] > east) != (b[1] > east) && north < a[0] + (east - a[1]) * (b[0] - a[0]) / (b[1] - a[1]))
        inside = !inside;
    }
    return inside;
  }

  private static ArrayList<double[]> corners(ArrayList<double[][]> surface) {
    ArrayList<double[]> corners = new ArrayList<double[]>();
    for (double[][] t : surface)
      for (double[] vertex : t)
        corners.add(vertex);
    return corners;
  }

  /** {min north, min east, max north, max east} of the points. */
  private static double[] box(ArrayList<double[]> points) {
    double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    for (double[] p : points) {
      box[0] = Math.min(box[0], p[0]);
      box[1] = Math.min(box[1], p[1]);
      box[2] = Math.max(box[2], p[0]);
      box[3] = Math.max(box[3], p[1]);
    }
    return box;
  }
}
