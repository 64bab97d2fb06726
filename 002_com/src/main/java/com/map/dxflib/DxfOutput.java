/*
 * Builds ASCII DXF text in a byte buffer as group pairs: a code line, then a value line, each
 * ended by CRLF. Each package-level call appends its groups, then flush registers the bytes as a
 * Text handle, passes that handle to the listener's writerString callback, and removes it again.
 * start writes the HEADER section and opens TABLES, and endTable closes that section. Layer
 * records therefore belong between tableLayers and endTable, and entity calls belong after a later
 * section call.
 */
package com.map.dxflib;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * The native writer behind CDxfWriter: writes an ASCII DXF (AC1015) section by section and hands
 * each call's text to the listener as a TextValue. Names and text go out as the bytes given.
 */
final class DxfOutput {
  /** The native TextValue: a chunk of DXF text. */
  static final class Text {
    byte[] value = new byte[0];
    int length;
  }

  /**
   * Indexed by the DxfEntity type constants; POLYGON and BLOCK have no name, so entity refuses
   * them, and BSPLINE and SPLINE both go out as SPLINE.
   */
  private static final String[] NAMES = {"POINT", "LINE", "XLINE", "RAY", "POLYLINE", "LWPOLYLINE",
      null, "SPLINE", "SPLINE", "CIRCLE", "ARC", "ELLIPSE", "TEXT", "MTEXT", null};

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private DxfWriterListener listener;
  /**
   * Written into $DWGCODEPAGE by start, so setTextCode only takes effect before start.
   */
  private String codePage = "ANSI_1252";

  void setTextCode(String code) {
    codePage = code;
  }

  /**
   * With a null listener nothing is written and false comes back. Extents go out as x = E and y =
   * N, in DXF point order.
   */
  boolean start(DxfWriterListener to, double minN, double maxN, double minE, double maxE) {
    if (to == null) {
      return false;
    }
    listener = to;
    group(0, "SECTION");
    group(2, "HEADER");
    group(9, "$ACADVER");
    group(1, "AC1015");
    group(9, "$DWGCODEPAGE");
    group(3, codePage);
    group(9, "$EXTMIN");
    point(10, new double[] {minE, minN, 0});
    group(9, "$EXTMAX");
    point(10, new double[] {maxE, maxN, 0});
    group(0, "ENDSEC");
    group(0, "SECTION");
    group(2, "TABLES");
    flush();
    return true;
  }

  void tableLayers(int count) {
    group(0, "TABLE");
    group(2, "LAYER");
    // Group 70 carries the count as given; the caller states how many layer calls follow.
    group(70, count);
    flush();
  }

  void layer(byte[] name, int length, int argb) {
    group(0, "LAYER");
    group(2, name, length);
    group(70, 0);
    color(argb);
    group(6, "CONTINUOUS");
    flush();
  }

  void endTable() {
    group(0, "ENDTAB");
    group(0, "ENDSEC");
    flush();
  }

  void section(String name) {
    group(0, "SECTION");
    group(2, name);
    flush();
  }

  void end(String name) {
    group(0, name);
    flush();
  }

  boolean entity(byte[] layer, int length, DxfEntity e) {
    int n = e == null ? 0 : e.nodes.size();
    // && binds tighter than ||, so only LINE, XLINE and RAY need two nodes, because they read
    // nodes 0 and 1.
    if (e == null || NAMES[e.type] == null || n < 2 && e.type >= DxfEntity.LINE && e.type <= DxfEntity.RAY) {
      return false;
    }
    group(0, NAMES[e.type]);
    group(8, layer, length);
    if (e.color != 0) {
      color(e.color);
    }
    switch (e.type) {
      case DxfEntity.LINE:
        point(10, e.nodes.get(0));
        point(11, e.nodes.get(1));
        break;
      case DxfEntity.XLINE:
      case DxfEntity.RAY: {
        // The second node is a direction and goes out as a unit vector, so {3, 4, 0} is written as
        // {0.6, 0.8, 0}; a zero vector goes out unchanged.
        double[] d = e.nodes.get(1);
        double l = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
        point(10, e.nodes.get(0));
        point(11, l == 0 ? d : new double[] {d[0] / l, d[1] / l, d[2] / l});
        break;
      }
      case DxfEntity.POLYLINE:
        // A 3D polyline, so that each vertex keeps its height.
        group(66, 1);
        // The header's point is zero; each VERTEX carries its own position.
        point(10, new double[3]);
        // Flag 8 marks a 3D polyline and 1 a closed one, so a closed polyline writes 9; each
        // vertex's 32 is the matching 3D vertex flag.
        group(70, 8 | (e.closed ? 1 : 0));
        for (double[] v : e.nodes) {
          group(0, "VERTEX");
          group(8, layer, length);
          point(10, v);
          group(70, 32);
        }
        group(0, "SEQEND");
        group(8, layer, length);
        break;
      case DxfEntity.LWPOLYLINE:
        group(90, n);
        group(70, e.closed ? 1 : 0);
        // An LWPOLYLINE has one elevation, taken from the first node; vertices write only codes 10
        // and 20.
        group(38, n > 0 ? e.nodes.get(0)[2] : 0);
        for (int i = 0; i < n; i++) {
          group(10, e.nodes.get(i)[0]);
          group(20, e.nodes.get(i)[1]);
          // A bulge beyond the stored list reads as 0, and zero bulges are left out.
          if (e.bulge(i) != 0) {
            group(42, e.bulge(i));
          }
        }
        break;
      case DxfEntity.BSPLINE: {
        int p = e.splineDegree();
        java.util.ArrayList<double[]> pts = e.controlPoints();
        // These are the knots the tessellation uses. With four open control points of degree 3,
        // the vector is 0,0,0,0,1,1,1,1; closed, the three repeated points make seven, with knots
        // 0 to 10.
        double[] knots = DxfEntity.knots(pts.size(), p, e.closed);
        // Planar, and closed and periodic when closed.
        group(70, 8 | (e.closed ? 3 : 0));
        group(71, p);
        group(72, knots.length);
        group(73, pts.size());
        group(74, 0);
        for (double k : knots) {
          group(40, k);
        }
        for (double[] v : pts) {
          point(10, v);
        }
        break;
      }
      // A fit-point spline: no knots or control points, and the nodes go out as fit points under
      // code 11.
      case DxfEntity.SPLINE:
        group(70, 8);
        group(71, e.degree);
        group(72, 0);
        group(73, 0);
        group(74, n);
        for (double[] v : e.nodes) {
          point(11, v);
        }
        break;
      case DxfEntity.ELLIPSE:
        point(10, e.p);
        point(11, e.major);
        group(40, e.ratio);
        group(41, e.start);
        group(42, e.end);
        break;
      case DxfEntity.TEXT:
        point(10, e.p);
        group(40, e.height);
        group(1, e.text, e.text.length);
        // Angles are held in radians, and the file wants degrees.
        group(50, Math.toDegrees(e.angle));
        // The alignment point repeats the insertion point and is written only when some alignment
        // is set.
        if (e.halign != 0 || e.valign != 0) {
          group(72, e.halign);
          point(11, e.p);
          group(73, e.valign);
        }
        break;
      case DxfEntity.MTEXT:
        point(10, e.p);
        group(40, e.height);
        group(41, e.width);
        // The attachment point; 0 is drawn as 7, bottom left.
        group(71, e.halign >= 1 && e.halign <= 9 ? e.halign : 7);
        group(1, e.text, e.text.length);
        group(50, Math.toDegrees(e.angle));
        break;
      default:
        // POINT, CIRCLE and ARC
        point(10, e.p);
        if (e.type != DxfEntity.POINT) {
          group(40, e.radius);
        }
        if (e.type == DxfEntity.ARC) {
          group(50, e.start);
          group(51, e.end);
        }
        break;
    }
    // One flush per entity, so the listener gets a whole entity, VERTEX and SEQEND groups
    // included.
    flush();
    return true;
  }

  /** The colour index, with the true colour beside it when no index matches the colour. */
  private void color(int argb) {
    // Alpha is masked off. Pure red 0xFFFF0000 matches index 1 and writes only 62; a colour with
    // no exact index also writes its RGB under 420.
    int aci = DxfEntity.argbToAci(argb);
    group(62, aci);
    if (((DxfEntity.aciToArgb(aci) ^ argb) & 0xFFFFFF) != 0) {
      group(420, argb & 0xFFFFFF);
    }
  }

  private void point(int code, double[] v) {
    group(code, v[0]);
    group(code + 10, v[1]);
    group(code + 20, v[2]);
  }

  private void group(int code, double value) {
    // NaN and infinities are written as 0.0. toPlainString avoids exponents, so 1e-5 goes out as
    // 0.000010.
    group(code, Double.isInfinite(value) || Double.isNaN(value) ? "0.0"
        : BigDecimal.valueOf(value).toPlainString());
  }

  private void group(int code, int value) {
    group(code, Integer.toString(value));
  }

  private void group(int code, String value) {
    byte[] b = value.getBytes(StandardCharsets.ISO_8859_1);
    group(code, b, b.length);
  }

  private void group(int code, byte[] value, int length) {
    // length is clipped to the array, so a longer count cannot read past the bytes given.
    byte[] c = (code + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
    out.write(c, 0, c.length);
    out.write(value, 0, Math.min(length, value.length));
    out.write('\r');
    out.write('\n');
  }

  /** Hands the text written so far to the listener. */
  private void flush() {
    // The buffer is reset even when there is no listener, so groups written before start are
    // dropped.
    if (listener != null && out.size() > 0) {
      Text text = new Text();
      text.value = out.toByteArray();
      text.length = text.value.length;
      long handle = Handles.put(text);
      dxflibJNI.SwigDirector_DxfWriterListener_writerString(listener, handle);
      Handles.remove(handle);
    }
    out.reset();
  }
}
