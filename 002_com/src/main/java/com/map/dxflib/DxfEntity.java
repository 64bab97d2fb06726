package com.map.dxflib;

import java.util.ArrayList;

/**
 * The native entity behind every CDxfObject handle: one class holds the fields of all entity
 * types, so copying between them is a field copy. Points are {E, N, h}, the DXF x, y, z order.
 * Arc angles are DXF degrees, ellipse angles DXF parameters in radians, text angles radians; an
 * INSERT is held with the type DXF_TYPE_BLOCK until the reader expands it.
 */
final class DxfEntity {
  static final int POINT = 0, LINE = 1, XLINE = 2, RAY = 3, POLYLINE = 4, LWPOLYLINE = 5,
      POLYGON = 6, SPLINE = 7, BSPLINE = 8, CIRCLE = 9, ARC = 10, ELLIPSE = 11, TEXT = 12,
      MTEXT = 13, BLOCK = 14;
  /** Samples of a tessellated B-spline or spline span. */
  private static final int SPAN_STEPS = 16;

  final int type;
  /** Android ARGB; 0 means by layer. */
  int color;
  /** Layer name while reading, as ISO-8859-1 text of the file's bytes. */
  String layer = "0";
  double[] p = new double[3];
  /** Ellipse: major axis end relative to the centre; INSERT: the three scales. */
  double[] major = {1, 0, 0};
  ArrayList<double[]> nodes = new ArrayList<>();
  ArrayList<Double> bulges = new ArrayList<>();
  boolean closed;
  double radius, start, end, ratio = 1, height, angle, width;
  byte[] text = new byte[0];
  int halign, valign, degree = 3;
  /** The outline last handed out by getPolyline; this entity owns it. */
  long shapeHandle;

  DxfEntity(int type) {
    this.type = type;
    if (type == ELLIPSE) {
      end = 2 * Math.PI;
    } else if (type == BLOCK) {
      major = new double[] {1, 1, 1};
    }
  }

  DxfEntity copy() {
    DxfEntity e = new DxfEntity(type);
    e.copyFrom(this);
    return e;
  }

  void copyFrom(DxfEntity o) {
    color = o.color;
    layer = o.layer;
    p = o.p.clone();
    major = o.major.clone();
    nodes = new ArrayList<>();
    for (double[] n : o.nodes) {
      nodes.add(n.clone());
    }
    bulges = new ArrayList<>(o.bulges);
    closed = o.closed;
    radius = o.radius;
    start = o.start;
    end = o.end;
    ratio = o.ratio;
    height = o.height;
    angle = o.angle;
    width = o.width;
    text = o.text.clone();
    halign = o.halign;
    valign = o.valign;
    degree = o.degree;
  }

  void add(double[] node, double bulge) {
    nodes.add(node);
    bulges.add(bulge);
  }

  double bulge(int index) {
    return index < bulges.size() ? bulges.get(index) : 0;
  }

  /** Hands out a new outline in place of the last one. */
  long shape(DxfEntity outline) {
    Handles.remove(shapeHandle);
    shapeHandle = outline == null ? 0 : Handles.put(outline);
    return shapeHandle;
  }

  // ---- tessellation ----

  private static int steps(double sweep) {
    return Math.max(2, (int) Math.ceil(Math.abs(sweep) / Math.toRadians(1)));
  }

  /** Arc outline, counter-clockwise from the start to the end angle, a chord per degree. */
  DxfEntity arcPolyline() {
    double a1 = Math.toRadians(start), a2 = Math.toRadians(end);
    while (a2 <= a1) {
      a2 += 2 * Math.PI;
    }
    DxfEntity out = new DxfEntity(POLYLINE);
    out.color = color;
    int n = steps(a2 - a1);
    for (int i = 0; i <= n; i++) {
      double a = a1 + (a2 - a1) * i / n;
      out.add(new double[] {p[0] + radius * Math.cos(a), p[1] + radius * Math.sin(a), p[2]}, 0);
    }
    return out;
  }

  DxfEntity ellipsePolyline() {
    double t1 = start, t2 = end;
    while (t2 <= t1) {
      t2 += 2 * Math.PI;
    }
    DxfEntity out = new DxfEntity(POLYLINE);
    out.color = color;
    int n = steps(t2 - t1);
    for (int i = 0; i <= n; i++) {
      double t = t1 + (t2 - t1) * i / n, c = Math.cos(t), s = Math.sin(t) * ratio;
      out.add(new double[] {p[0] + c * major[0] - s * major[1], p[1] + c * major[1] + s * major[0],
          p[2]}, 0);
    }
    return out;
  }

  /** The LWPOLYLINE with each bulged segment as an arc; a closed one keeps its closing segment. */
  DxfEntity bulgePolyline() {
    DxfEntity out = new DxfEntity(POLYLINE);
    out.color = color;
    out.closed = closed;
    int n = nodes.size();
    for (int i = 0; i < n; i++) {
      double[] a = nodes.get(i);
      out.add(a.clone(), 0);
      if (i + 1 == n && !closed) {
        break;
      }
      double[] b = nodes.get((i + 1) % n);
      double dx = b[0] - a[0], dy = b[1] - a[1], c = Math.hypot(dx, dy);
      double theta = 4 * Math.atan(bulge(i));
      if (theta == 0 || c < 1e-12) {
        continue;
      }
      // The centre lies off the chord's middle, to the left for a counter-clockwise arc.
      double h = c / 2 / Math.tan(theta / 2), r = c / 2 / Math.abs(Math.sin(theta / 2));
      double cx = (a[0] + b[0]) / 2 - dy / c * h, cy = (a[1] + b[1]) / 2 + dx / c * h;
      double a0 = Math.atan2(a[1] - cy, a[0] - cx);
      int steps = steps(theta);
      for (int k = 1; k < steps; k++) {
        double t = a0 + theta * k / steps;
        out.add(new double[] {cx + r * Math.cos(t), cy + r * Math.sin(t),
            a[2] + (b[2] - a[2]) * k / steps}, 0);
      }
    }
    return out;
  }

  /** Uniform knots of a closed (periodic) B-spline, clamped ones of an open one. */
  static double[] knots(int count, int p, boolean periodic) {
    double[] t = new double[count + p + 1];
    for (int i = 0; i < t.length; i++) {
      t[i] = periodic ? i : Math.max(0, Math.min(i - p, count - p));
    }
    return t;
  }

  int splineDegree() {
    return Math.max(1, Math.min(degree, nodes.size() - 1));
  }

  /** Control points as written: a closed B-spline repeats its first degree points at the end. */
  ArrayList<double[]> controlPoints() {
    ArrayList<double[]> pts = new ArrayList<>(nodes);
    if (closed) {
      pts.addAll(nodes.subList(0, splineDegree()));
    }
    return pts;
  }

  /** B-spline curve of the control points by de Boor's algorithm. */
  DxfEntity bsplinePolyline() {
    DxfEntity out = new DxfEntity(POLYLINE);
    out.color = color;
    out.closed = closed;
    if (nodes.size() < 2) {
      for (double[] n : nodes) {
        out.add(n.clone(), 0);
      }
      return out;
    }
    int p = splineDegree();
    ArrayList<double[]> pts = controlPoints();
    int m = pts.size();
    double[] t = knots(m, p, closed);
    int n = SPAN_STEPS * (m - p);
    // A closed curve comes back to its start, which the closed flag stands for.
    for (int i = 0; i < (closed ? n : n + 1); i++) {
      double u = t[p] + (t[m] - t[p]) * i / n;
      int k = p;
      while (k < m - 1 && u >= t[k + 1]) {
        k++;
      }
      double[][] d = new double[p + 1][];
      for (int j = 0; j <= p; j++) {
        d[j] = pts.get(j + k - p).clone();
      }
      for (int r = 1; r <= p; r++) {
        for (int j = p; j >= r; j--) {
          double alpha = (u - t[j + k - p]) / (t[j + 1 + k - r] - t[j + k - p]);
          for (int c = 0; c < 3; c++) {
            d[j][c] = (1 - alpha) * d[j - 1][c] + alpha * d[j][c];
          }
        }
      }
      out.add(d[p], 0);
    }
    return out;
  }

  /** A smooth LWPOLYLINE through the fit points (Catmull-Rom), passing through each of them. */
  DxfEntity splineLWPolyline() {
    DxfEntity out = new DxfEntity(LWPOLYLINE);
    out.color = color;
    int n = nodes.size();
    for (int i = 0; i + 1 < n; i++) {
      double[] p0 = nodes.get(Math.max(i - 1, 0)), p1 = nodes.get(i), p2 = nodes.get(i + 1);
      double[] p3 = nodes.get(Math.min(i + 2, n - 1));
      for (int k = 0; k < SPAN_STEPS; k++) {
        double s = (double) k / SPAN_STEPS;
        double[] q = new double[3];
        for (int c = 0; c < 3; c++) {
          q[c] = 0.5 * (2 * p1[c] + (p2[c] - p0[c]) * s
              + (2 * p0[c] - 5 * p1[c] + 4 * p2[c] - p3[c]) * s * s
              + (3 * p1[c] - p0[c] - 3 * p2[c] + p3[c]) * s * s * s);
        }
        out.add(q, 0);
      }
    }
    if (n > 0) {
      out.add(nodes.get(n - 1).clone(), 0);
    }
    return out;
  }

  // ---- block insertion ----

  /**
   * Moves a block's entity to where an INSERT puts it: off the block's base point, scaled, turned
   * by rot radians about the insertion point.
   */
  void insert(double[] base, double[] at, double[] scale, double rot) {
    boolean mirrored = scale[0] * scale[1] < 0;
    double[] arcStart = null, arcEnd = null;
    if (type == ARC) {
      arcStart = onCircle(start);
      arcEnd = onCircle(end);
    }
    p = map(p, at, scale, rot, base);
    for (int i = 0; i < nodes.size(); i++) {
      boolean vector = (type == XLINE || type == RAY) && i == 1;
      nodes.set(i, map(nodes.get(i), at, scale, rot, vector ? null : base));
      if (mirrored) {
        bulges.set(i, -bulges.get(i));
      }
    }
    radius *= Math.abs(scale[0]);
    height *= Math.abs(scale[1]);
    width *= Math.abs(scale[0]);
    if (type == TEXT || type == MTEXT) {
      double[] d = map(new double[] {Math.cos(angle), Math.sin(angle), 0}, at, scale, rot, null);
      angle = Math.atan2(d[1], d[0]);
    } else if (type == ARC) {
      double[] s = map(arcStart, at, scale, rot, base), e = map(arcEnd, at, scale, rot, base);
      start = Math.toDegrees(Math.atan2(s[1] - p[1], s[0] - p[0]));
      end = Math.toDegrees(Math.atan2(e[1] - p[1], e[0] - p[0]));
      if (mirrored) {
        double a = start;
        start = end;
        end = a;
      }
    } else if (type == ELLIPSE) {
      major = map(major, at, scale, rot, null);
      if (mirrored) {
        double t = start;
        start = -end;
        end = -t;
      }
    } else if (type == BLOCK) {
      // A mirror turns the other way: mirror(rotate(a)) is rotate(-a) of the mirror.
      angle = rot + (mirrored ? -angle : angle);
      for (int c = 0; c < 3; c++) {
        major[c] *= scale[c];
      }
    }
  }

  private double[] onCircle(double degrees) {
    double a = Math.toRadians(degrees);
    return new double[] {p[0] + radius * Math.cos(a), p[1] + radius * Math.sin(a), p[2]};
  }

  /** A point (origin = base) or, with no origin, a vector through the insertion's transform. */
  private static double[] map(double[] q, double[] at, double[] scale, double rot, double[] origin) {
    double[] o = origin == null ? new double[3] : origin;
    double x = (q[0] - o[0]) * scale[0], y = (q[1] - o[1]) * scale[1], z = (q[2] - o[2]) * scale[2];
    double rx = x * Math.cos(rot) - y * Math.sin(rot), ry = x * Math.sin(rot) + y * Math.cos(rot);
    return origin == null ? new double[] {rx, ry, z} : new double[] {at[0] + rx, at[1] + ry, at[2] + z};
  }

  // ---- colours ----

  /** ARGB of an AutoCAD colour index 1..255. */
  static int aciToArgb(int index) {
    final int[] first = {0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF, 0xFFFFFF,
        0x808080, 0xC0C0C0};
    if (index < 10) {
      return 0xFF000000 | first[index - 1];
    }
    if (index >= 250) {
      int g = new int[] {51, 91, 132, 173, 214, 255}[index - 250];
      return 0xFF000000 | g << 16 | g << 8 | g;
    }
    // 24 hues 15 degrees apart, five shades each, every odd index half saturated.
    double hue = (index / 10 - 1) * 15.0, v = new int[] {255, 204, 153, 127, 76}[index % 10 / 2];
    double low = index % 2 == 0 ? 0 : v / 2;
    int argb = 0;
    for (int n : new int[] {5, 3, 1}) {
      double k = (n + hue / 60) % 6;
      argb = argb << 8 | (int) (v - (v - low) * Math.max(0, Math.min(1, Math.min(k, 4 - k))));
    }
    return 0xFF000000 | argb;
  }

  /** The colour index nearest to an ARGB colour. */
  static int argbToAci(int argb) {
    int best = 7;
    long bestDistance = Long.MAX_VALUE;
    for (int i = 1; i < 256; i++) {
      int c = aciToArgb(i);
      long d = 0;
      for (int shift = 0; shift < 24; shift += 8) {
        long delta = (c >> shift & 0xFF) - (argb >> shift & 0xFF);
        d += delta * delta;
      }
      if (d < bestDistance) {
        best = i;
        bestDistance = d;
      }
    }
    return best;
  }
}
