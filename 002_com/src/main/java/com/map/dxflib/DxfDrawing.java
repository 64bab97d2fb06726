package com.map.dxflib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The native reader behind CDxfReader: loads an ASCII DXF (R12 and later) into layers of
 * entities, expanding the INSERTs of blocks. Strings stay the file's bytes in its code page.
 */
final class DxfDrawing {
  /** A layer: its name's bytes, ARGB colour and entities. */
  static final class Layer {
    byte[] name;
    int color;
    long handle;
    final ArrayList<DxfEntity> entities = new ArrayList<>();
  }

  private static final class Block {
    double[] base = new double[3];
    final ArrayList<DxfEntity> entities = new ArrayList<>();
  }

  final ArrayList<Layer> layers = new ArrayList<>();
  String codePage = "ANSI_1252";
  /** $EXTMIN and $EXTMAX, {E, N, h}; null when the header has none. */
  double[] extMin, extMax;

  private final HashMap<String, Block> blocks = new HashMap<>();
  private int[] codes;
  private byte[][] values;
  private int count, pos;
  /** From AutoCAD 2007 (AC1021) on, strings are UTF-8 whatever the code page says. */
  private boolean utf8;

  void clear() {
    for (Layer layer : layers) {
      Handles.remove(layer.handle);
    }
    layers.clear();
    blocks.clear();
    codePage = "ANSI_1252";
    extMin = extMax = null;
  }

  boolean load(String path) {
    clear();
    utf8 = false;
    try {
      if (!tokenize(Files.readAllBytes(new File(path).toPath()))) {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
    boolean sections = false;
    ArrayList<DxfEntity> entities = new ArrayList<>();
    for (pos = 0; pos + 1 < count; ) {
      if (!is(pos, 0, "SECTION") || codes[pos + 1] != 2) {
        pos++;
        continue;
      }
      sections = true;
      String name = str(pos + 1);
      pos += 2;
      if (name.equals("HEADER")) {
        readHeader();
      } else if (name.equals("TABLES")) {
        readLayers();
      } else if (name.equals("BLOCKS")) {
        readBlocks();
      } else if (name.equals("ENTITIES")) {
        readEntities(entities, "ENDSEC");
      }
    }
    for (DxfEntity e : entities) {
      place(e, 0);
    }
    for (Layer layer : layers) {
      layer.handle = Handles.put(layer);
    }
    codes = null;
    values = null;
    return sections;
  }

  /** Splits the file into its group code and value pairs. */
  private boolean tokenize(byte[] data) {
    ArrayList<byte[]> lines = new ArrayList<>();
    for (int from = 0, i = 0; i <= data.length; i++) {
      if (i == data.length || data[i] == '\n') {
        int to = i > from && data[i - 1] == '\r' ? i - 1 : i;
        byte[] line = new byte[to - from];
        System.arraycopy(data, from, line, 0, line.length);
        lines.add(line);
        from = i + 1;
      }
    }
    count = lines.size() / 2;
    codes = new int[count];
    values = new byte[count][];
    for (int i = 0; i < count; i++) {
      try {
        codes[i] = Integer.parseInt(new String(lines.get(2 * i), StandardCharsets.ISO_8859_1).trim());
      } catch (NumberFormatException e) {
        // A binary DXF, or no DXF at all.
        return false;
      }
      values[i] = lines.get(2 * i + 1);
    }
    return true;
  }

  private String str(int i) {
    return new String(values[i], StandardCharsets.ISO_8859_1).trim();
  }

  private double num(int i) {
    try {
      return Double.parseDouble(str(i));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private boolean is(int i, int code, String value) {
    return codes[i] == code && str(i).equals(value);
  }

  /** The end of the record that starts at i: the next group with code 0. */
  private int end(int i) {
    int j = i + 1;
    while (j < count && codes[j] != 0) {
      j++;
    }
    return j;
  }

  /** A string value as code-page bytes: text of a UTF-8 file is turned into the code page. */
  private byte[] bytes(int i) {
    if (utf8) {
      try {
        Charset cs = Charset.forName("windows-" + codePage.substring(codePage.indexOf('_') + 1));
        return new String(values[i], StandardCharsets.UTF_8).getBytes(cs);
      } catch (RuntimeException e) {
        return values[i];
      }
    }
    return values[i];
  }

  private void readHeader() {
    for (; pos < count && !is(pos, 0, "ENDSEC"); pos++) {
      if (codes[pos] != 9 || pos + 1 >= count) {
        continue;
      }
      String name = str(pos);
      if (name.equals("$DWGCODEPAGE")) {
        codePage = str(pos + 1);
      } else if (name.equals("$ACADVER")) {
        utf8 = str(pos + 1).compareTo("AC1021") >= 0;
      } else if (name.equals("$EXTMIN") || name.equals("$EXTMAX")) {
        double[] v = new double[3];
        for (int j = pos + 1; j < count && codes[j] >= 10 && codes[j] <= 30; j++) {
          v[codes[j] / 10 - 1] = num(j);
        }
        if (name.equals("$EXTMIN")) {
          extMin = v;
        } else {
          extMax = v;
        }
      }
    }
  }

  private void readLayers() {
    while (pos < count && !is(pos, 0, "ENDSEC")) {
      int to = end(pos);
      if (is(pos, 0, "LAYER")) {
        byte[] name = null;
        int color = 7, trueColor = -1;
        for (int j = pos + 1; j < to; j++) {
          if (codes[j] == 2) {
            name = bytes(j);
          } else if (codes[j] == 62) {
            // A negative index marks a layer that is off.
            color = Math.abs((int) num(j));
          } else if (codes[j] == 420) {
            trueColor = (int) num(j);
          }
        }
        if (name != null) {
          layer(new String(name, StandardCharsets.ISO_8859_1)).color = trueColor >= 0
              ? 0xFF000000 | trueColor : DxfEntity.aciToArgb(Math.max(1, Math.min(255, color)));
        }
      }
      pos = to;
    }
  }

  private Layer layer(String name) {
    for (Layer layer : layers) {
      if (new String(layer.name, StandardCharsets.ISO_8859_1).equalsIgnoreCase(name)) {
        return layer;
      }
    }
    Layer layer = new Layer();
    layer.name = name.getBytes(StandardCharsets.ISO_8859_1);
    layer.color = 0xFFFFFFFF;
    layers.add(layer);
    return layer;
  }

  private void readBlocks() {
    while (pos < count && !is(pos, 0, "ENDSEC")) {
      int to = end(pos);
      if (!is(pos, 0, "BLOCK")) {
        pos = to;
        continue;
      }
      Block block = new Block();
      String name = "";
      for (int j = pos + 1; j < to; j++) {
        if (codes[j] == 2) {
          name = str(j);
        } else if (codes[j] == 10 || codes[j] == 20 || codes[j] == 30) {
          block.base[codes[j] / 10 - 1] = num(j);
        }
      }
      pos = to;
      readEntities(block.entities, "ENDBLK");
      blocks.put(name.toUpperCase(), block);
      if (pos < count && is(pos, 0, "ENDBLK")) {
        pos = end(pos);
      }
    }
  }

  /** Reads entity records up to the one named stop. */
  private void readEntities(ArrayList<DxfEntity> out, String stop) {
    DxfEntity polyline = null;
    while (pos < count && !is(pos, 0, stop) && !is(pos, 0, "ENDSEC")) {
      int to = end(pos);
      String type = str(pos);
      if (type.equals("VERTEX") && polyline != null) {
        vertex(polyline, pos + 1, to);
      } else if (type.equals("SEQEND")) {
        if (polyline != null) {
          // A 2D POLYLINE with arcs is what an LWPOLYLINE holds.
          if (polyline.bulges.stream().anyMatch(bulge -> bulge != 0)) {
            DxfEntity lw = new DxfEntity(DxfEntity.LWPOLYLINE);
            lw.copyFrom(polyline);
            polyline = lw;
          }
          out.add(polyline);
        }
        polyline = null;
      } else {
        DxfEntity e = entity(type, pos + 1, to);
        if (e != null && type.equals("POLYLINE")) {
          polyline = e;
        } else if (e != null) {
          out.add(e);
        }
      }
      pos = to;
    }
  }

  private void vertex(DxfEntity polyline, int from, int to) {
    double[] v = {0, 0, polyline.p[2]};
    double bulge = 0;
    int flags = 0;
    for (int j = from; j < to; j++) {
      if (codes[j] == 10 || codes[j] == 20 || (codes[j] == 30 && polyline.degree == 0)) {
        v[codes[j] / 10 - 1] = num(j);
      } else if (codes[j] == 42) {
        bulge = num(j);
      } else if (codes[j] == 70) {
        flags = (int) num(j);
      }
    }
    // Spline frame control points and polyface records are not vertices of the line.
    if ((flags & 16) == 0 && (flags & 192) != 128) {
      polyline.add(v, bulge);
    }
  }

  private static final List<String> TYPES = Arrays.asList("POINT", "LINE", "XLINE", "RAY",
      "POLYLINE", "LWPOLYLINE", "SOLID", "SPLINE", "SPLINE", "CIRCLE", "ARC", "ELLIPSE", "TEXT",
      "MTEXT", "INSERT");
  /** The types placed by one point (10, 20, 30) rather than by their nodes. */
  private static final List<String> POSITIONED = Arrays.asList("POINT", "POLYLINE", "CIRCLE", "ARC",
      "ELLIPSE", "TEXT", "MTEXT", "INSERT");

  /** One entity record; null for a type the drawing does not keep. */
  private DxfEntity entity(String name, int from, int to) {
    int type = name.equals("TRACE") || name.equals("3DFACE") ? DxfEntity.POLYGON : TYPES.indexOf(name);
    if (type < 0) {
      return null;
    }
    boolean list = type == DxfEntity.LWPOLYLINE || type == DxfEntity.SPLINE;
    // Single points by the last digit of their codes: 10-30, 11-31, 12-32, 13-33.
    double[][] pts = new double[4][3];
    boolean aligned = false, fit = false;
    int flags = 0, color = 0, trueColor = -1, attach = 1;
    double extrusion = 1, elevation = 0;
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    DxfEntity e = new DxfEntity(type);
    for (int j = from; j < to; j++) {
      int code = codes[j];
      double v = code >= 10 && code < 100 || code >= 210 && code < 240 || code == 420 ? num(j) : 0;
      if (code == 67 && v == 1) {
        // Paper space is not the drawing.
        return null;
      } else if (code == 8) {
        e.layer = new String(bytes(j), StandardCharsets.ISO_8859_1);
      } else if (code == 62) {
        color = Math.abs((int) v);
      } else if (code == 420) {
        trueColor = (int) v;
      } else if (code == 70) {
        flags = (int) v;
      } else if (code == 1 || code == 3) {
        text.write(bytes(j), 0, bytes(j).length);
      } else if (code == 2 && type == DxfEntity.BLOCK) {
        e.text = str(j).getBytes(StandardCharsets.ISO_8859_1);
      } else if (code == 74 && type == DxfEntity.SPLINE && v > 0) {
        // A spline with fit points is kept by them, else by its control points.
        fit = true;
      } else if (list && code % 10 <= 1 && code >= 10 && code <= 31 && (code % 10 == 1) == fit) {
        // Repeated points: LWPOLYLINE vertices, SPLINE control (10) or fit (11) points.
        if (code / 10 == 1) {
          e.add(new double[] {v, 0, 0}, 0);
        } else if (!e.nodes.isEmpty()) {
          e.nodes.get(e.nodes.size() - 1)[code / 10 - 1] = v;
        }
      } else if (code >= 10 && code <= 33 && code % 10 <= 3) {
        pts[code % 10][code / 10 - 1] = v;
        aligned |= code == 11;
      } else if (code == 38) {
        elevation = v;
      } else if (code == 40 && (type == DxfEntity.CIRCLE || type == DxfEntity.ARC)) {
        e.radius = v;
      } else if (code == 40 && type == DxfEntity.ELLIPSE) {
        e.ratio = v;
      } else if (code == 40 && (type == DxfEntity.TEXT || type == DxfEntity.MTEXT)) {
        e.height = v;
      } else if (code == 41 && type == DxfEntity.ELLIPSE) {
        e.start = v;
      } else if (code == 41 && type == DxfEntity.MTEXT) {
        e.width = v;
      } else if (code == 42 && type == DxfEntity.ELLIPSE) {
        e.end = v;
      } else if (code == 42 && type == DxfEntity.LWPOLYLINE && !e.nodes.isEmpty()) {
        e.bulges.set(e.nodes.size() - 1, v);
      } else if (code >= 41 && code <= 43 && type == DxfEntity.BLOCK) {
        e.major[code - 41] = v == 0 ? 1 : v;
      } else if (code == 50 && type == DxfEntity.ARC) {
        e.start = v;
      } else if (code == 50) {
        e.angle = v;
      } else if (code == 51) {
        e.end = v;
      } else if (code == 71) {
        e.degree = attach = (int) v;
      } else if (code == 72 && type == DxfEntity.TEXT) {
        e.halign = (int) v;
      } else if (code == 73 && type == DxfEntity.TEXT) {
        e.valign = (int) v;
      } else if (code == 230) {
        extrusion = v;
      }
    }
    // 256 is by layer, 0 by block: both leave the colour to the layer (or to the INSERT).
    e.color = trueColor >= 0 ? 0xFF000000 | trueColor
        : color > 0 && color < 256 ? DxfEntity.aciToArgb(color) : 0;
    e.closed = (flags & 1) != 0;
    if (POSITIONED.contains(name)) {
      e.p = pts[0];
    }
    switch (type) {
      case DxfEntity.LWPOLYLINE:
        for (double[] n : e.nodes) {
          n[2] = elevation;
        }
        break;
      case DxfEntity.LINE:
      case DxfEntity.XLINE:
      case DxfEntity.RAY:
        e.add(pts[0], 0);
        e.add(pts[1], 0);
        break;
      case DxfEntity.POLYLINE:
        // degree 0 marks a 3D polyline, whose vertices keep their own heights.
        e.degree = (flags & 8) != 0 ? 0 : 1;
        break;
      case DxfEntity.POLYGON: {
        // SOLID and TRACE go round 1, 2, 4, 3; a repeated last point makes a triangle.
        boolean face = name.equals("3DFACE");
        e.add(pts[0], 0);
        e.add(pts[1], 0);
        e.add(face ? pts[2] : pts[3], 0);
        if (!Arrays.equals(pts[2], pts[3])) {
          e.add(face ? pts[3] : pts[2], 0);
        }
        e.closed = true;
        break;
      }
      case DxfEntity.SPLINE: {
        DxfEntity s = new DxfEntity(fit ? DxfEntity.SPLINE : DxfEntity.BSPLINE);
        s.copyFrom(e);
        e = s;
        // A closed spline's file may repeat its first control points at the end.
        int n = e.nodes.size(), p = e.splineDegree();
        boolean repeats = !fit && e.closed && n > 2 * p;
        for (int i = 0; repeats && i < p; i++) {
          repeats = Arrays.equals(e.nodes.get(i), e.nodes.get(n - p + i));
        }
        if (repeats) {
          e.nodes.subList(n - p, n).clear();
          e.bulges.subList(n - p, n).clear();
        }
        break;
      }
      case DxfEntity.ELLIPSE:
        e.major = pts[1];
        break;
      case DxfEntity.TEXT:
        e.text = text.toByteArray();
        e.angle = Math.toRadians(e.angle);
        // Aligned text stands at its second alignment point.
        if ((e.halign != 0 || e.valign != 0) && aligned) {
          e.p = pts[1];
        }
        break;
      case DxfEntity.MTEXT:
        e.text = text.toByteArray();
        e.halign = attach;
        e.valign = 0;
        e.angle = aligned ? Math.atan2(pts[1][1], pts[1][0]) : Math.toRadians(e.angle);
        break;
      case DxfEntity.BLOCK:
        e.angle = Math.toRadians(e.angle);
        break;
      default:
        break;
    }
    // Seen from below (extrusion 0, 0, -1), the entity's own x axis runs west.
    if (extrusion < 0 && (type == DxfEntity.CIRCLE || type == DxfEntity.ARC
        || type == DxfEntity.LWPOLYLINE || type == DxfEntity.TEXT || type == DxfEntity.BLOCK)) {
      e.insert(new double[3], new double[3], new double[] {-1, 1, -1}, 0);
    }
    return e;
  }

  /** Puts an entity on its layer; an INSERT puts its block's entities, moved, in its place. */
  private void place(DxfEntity e, int depth) {
    if (e.type != DxfEntity.BLOCK) {
      layer(e.layer).entities.add(e);
      return;
    }
    Block block = blocks.get(new String(e.text, StandardCharsets.ISO_8859_1).toUpperCase());
    if (block == null || depth > 16) {
      return;
    }
    for (DxfEntity item : block.entities) {
      DxfEntity c = item.copy();
      c.insert(block.base, e.p, e.major, e.angle);
      // Entities on layer 0 take the INSERT's layer, and its colour when they have none.
      if (c.layer.equals("0")) {
        c.layer = e.layer;
        c.color = c.color == 0 ? e.color : c.color;
      }
      place(c, depth + 1);
    }
  }
}
