package com.map.dxflib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** dxflib through its wrappers, called as CadDrawing, the CAD entities and the DXF export do. */
public class DxfLibTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final Charset GBK = Charset.forName("GBK");

  private File dxf(String groups) throws Exception {
    File f = tmp.newFile();
    // Pairs of lines, code and value, written as "code value" per line here.
    StringBuilder sb = new StringBuilder();
    for (String line : groups.split("\n")) {
      int space = line.indexOf(' ');
      sb.append(line, 0, space).append("\r\n").append(line.substring(space + 1)).append("\r\n");
    }
    Files.write(f.toPath(), sb.toString().getBytes(GBK));
    return f;
  }

  private static final String DRAWING = String.join("\n",
      "0 SECTION", "2 HEADER", "9 $ACADVER", "1 AC1015", "9 $DWGCODEPAGE", "3 ANSI_936",
      "9 $EXTMIN", "10 100", "20 200", "30 0", "9 $EXTMAX", "10 300", "20 400", "30 0", "0 ENDSEC",
      "0 SECTION", "2 TABLES", "0 TABLE", "2 LAYER", "70 2",
      "0 LAYER", "2 道路", "70 0", "62 1", "0 LAYER", "2 Marks", "70 0", "62 -5", "420 1193046",
      "0 ENDTAB", "0 ENDSEC",
      "0 SECTION", "2 BLOCKS", "0 BLOCK", "8 0", "2 B", "10 1", "20 1", "30 0",
      "0 LINE", "8 0", "10 1", "20 1", "30 0", "11 3", "21 1", "31 0",
      "0 CIRCLE", "8 道路", "62 3", "10 1", "20 1", "30 0", "40 2", "0 ENDBLK", "0 ENDSEC",
      "0 SECTION", "2 ENTITIES",
      "0 POINT", "8 道路", "10 101", "20 201", "30 5",
      "0 LINE", "8 道路", "62 256", "10 1", "20 2", "30 3", "11 4", "21 5", "31 6",
      "0 XLINE", "8 道路", "10 1", "20 2", "30 0", "11 0", "21 1", "31 0",
      "0 RAY", "8 道路", "10 1", "20 2", "30 0", "11 1", "21 0", "31 0",
      "0 POLYLINE", "8 道路", "66 1", "70 9", "0 VERTEX", "8 道路", "10 1", "20 2", "30 3", "70 32",
      "0 VERTEX", "8 道路", "10 4", "20 5", "30 6", "70 32", "0 SEQEND",
      "0 LWPOLYLINE", "8 道路", "90 2", "70 0", "38 7", "10 0", "20 0", "42 1", "10 2", "20 0",
      "0 SOLID", "8 道路", "10 0", "20 0", "11 1", "21 0", "12 0", "22 1", "13 1", "23 1",
      "0 SPLINE", "8 道路", "70 8", "71 3", "72 0", "73 0", "74 3",
      "11 0", "21 0", "31 0", "11 1", "21 1", "31 0", "11 2", "21 0", "31 0",
      "0 SPLINE", "8 道路", "70 8", "71 2", "72 6", "73 3", "74 0", "40 0", "40 0", "40 0", "40 1",
      "40 1", "40 1", "10 0", "20 0", "30 0", "10 1", "20 1", "30 0", "10 2", "20 0", "30 0",
      "0 CIRCLE", "8 道路", "10 5", "20 6", "30 0", "40 2",
      "0 ARC", "8 道路", "10 5", "20 6", "30 0", "40 2", "50 0", "51 90",
      "0 ELLIPSE", "8 道路", "10 5", "20 6", "30 0", "11 4", "21 0", "31 0", "40 0.5", "41 0",
      "42 3.141592653589793",
      "0 TEXT", "8 道路", "10 0", "20 0", "30 0", "40 2.5", "1 桩号 K1", "50 90", "72 1",
      "11 8", "21 9", "31 0", "73 2",
      "0 MTEXT", "8 道路", "10 3", "20 4", "30 0", "40 1.5", "41 10", "71 7", "3 first\\P",
      "1 second", "50 0",
      "0 INSERT", "8 Marks", "2 B", "10 10", "20 20", "30 0", "50 90",
      "0 POINT", "8 道路", "67 1", "10 9", "20 9", "30 9",
      "0 ENDSEC", "0 EOF");

  @Test
  public void importReadsEveryEntityTypeOnItsLayer() throws Exception {
    CCadReader reader = new CDxfReader();
    assertTrue(reader.loadFile(dxf(DRAWING).getPath()));
    assertEquals("ANSI_936", reader.getTextCode());
    double[] minN = new double[1], minE = new double[1], maxN = new double[1], maxE = new double[1];
    assertTrue(reader.getRange(minN, minE, maxN, maxE));
    assertArrayEquals(new double[] {200, 100, 400, 300},
        new double[] {minN[0], minE[0], maxN[0], maxE[0]}, 0);

    assertEquals(2, reader.size());
    CDxfLayer roads = reader.get(0), marks = reader.get(1);
    assertEquals("道路", new String(roads.getName(), GBK));
    assertEquals(0xFFFF0000, roads.getColor());
    assertEquals(0xFF123456, marks.getColor());

    List<eDxfEntityType> types = new ArrayList<>();
    for (int i = 0; i < roads.size(); i++) {
      types.add(roads.getEntityType(i));
    }
    assertEquals(eDxfEntityType.DXF_TYPE_POINT.swigValue(), dxflibJNI.DXF_TYPE_POINT_get());
    assertEquals("[DXF_TYPE_POINT, DXF_TYPE_LINE, DXF_TYPE_XLINE, DXF_TYPE_RAY, DXF_TYPE_POLYLINE, "
        + "DXF_TYPE_LWPOLYLINE, DXF_TYPE_POLYGON, DXF_TYPE_SPLINE, DXF_TYPE_BSPLINE, DXF_TYPE_CIRCLE, "
        + "DXF_TYPE_ARC, DXF_TYPE_ELLIPSE, DXF_TYPE_TEXT, DXF_TYPE_MTEXT, DXF_TYPE_CIRCLE]",
        types.toString());

    CDxfPoint point = new CDxfPoint();
    assertTrue(roads.get(0, point));
    assertNode(point.getPoint(), 201, 101, 5);
    assertFalse("a wrapper of another type gets nothing", roads.get(1, new CDxfPoint()));

    CDxfLine line = new CDxfLine();
    assertTrue(roads.get(1, line));
    assertEquals(0, line.getColor());
    assertNode(line.get(1), 5, 4, 6);
    CDxfXLine xline = new CDxfXLine();
    assertTrue(roads.get(2, xline));
    assertNode(xline.get(1), 1, 0, 0);

    CDxfPolyline polyline = new CDxfPolyline();
    assertTrue(roads.get(4, polyline));
    assertTrue(polyline.isClosed());
    assertEquals(2, polyline.size());
    assertNode(polyline.get(1), 5, 4, 6);

    CDxfLWPolyline lw = new CDxfLWPolyline();
    assertTrue(roads.get(5, lw));
    assertEquals(1, lw.getBulges(0), 0);
    assertNode(lw.get(1), 0, 2, 7);

    CDxfPolygon solid = new CDxfPolygon();
    assertTrue(roads.get(6, solid));
    assertTrue(solid.isClosed());
    assertNode(solid.get(2), 1, 1, 0);

    CDxfSpline spline = new CDxfSpline();
    assertTrue(roads.get(7, spline));
    assertEquals(3, spline.size());
    CDxfBSpline bspline = new CDxfBSpline();
    assertTrue(roads.get(8, bspline));
    assertEquals(2, bspline.getDegree());

    CDxfArc arc = new CDxfArc();
    assertTrue(roads.get(10, arc));
    assertNode(arc.getCenterPoint(), 6, 5, 0);
    assertEquals(2, arc.getRadius(), 0);
    assertEquals(90, arc.getEndAngle(), 0);

    CDxfEllipse ellipse = new CDxfEllipse();
    assertTrue(roads.get(11, ellipse));
    assertNode(ellipse.getMajorPoint(), 0, 4, 0);
    assertEquals(0.5, ellipse.getRatio(), 0);
    assertEquals(Math.PI, ellipse.getEndAngle(), 0);

    CDxfText text = new CDxfText();
    assertTrue(roads.get(12, text));
    assertEquals("桩号 K1", new String(text.getText(), GBK));
    assertNode(text.getPoint(), 9, 8, 0);
    assertEquals(Math.PI / 2, text.getAngle(), 1e-12);
    assertEquals(1, text.getHalign());
    assertEquals(2, text.getValign());

    CDxfMText mtext = new CDxfMText();
    assertTrue(roads.get(13, mtext));
    assertEquals("first\\Psecond", new String(mtext.getText(), GBK));
    assertEquals(7, mtext.getHalign());
    assertEquals(10, mtext.getWidth(), 0);
    assertEquals(1.5, mtext.getHeight(), 0);

    // The INSERT of B, turned 90 degrees at (10, 20): its layer-0 line moves onto Marks, its
    // circle stays on its own layer with its own colour.
    CDxfCircle circle = new CDxfCircle();
    assertTrue(roads.get(14, circle));
    assertNode(circle.getCenterPoint(), 20, 10, 0);
    assertEquals(0xFF00FF00, circle.getColor());
    assertEquals(1, marks.size());
    assertTrue(marks.get(0, line));
    assertNode(line.get(1), 22, 10, 0);
    reader.Clear();
    assertEquals(0, reader.size());
  }

  @Test
  public void unreadableFilesFailToLoad() throws Exception {
    CDxfReader reader = new CDxfReader();
    assertFalse(reader.loadFile(new File(tmp.getRoot(), "missing.dxf").getPath()));
    File binary = tmp.newFile("b.dxf");
    Files.write(binary.toPath(), "AutoCAD Binary DXF\r\n\u001a\u0000".getBytes("ISO-8859-1"));
    assertFalse(reader.loadFile(binary.getPath()));
    assertTrue(reader.loadFile(dxf("0 SECTION\n2 ENTITIES\n0 ENDSEC\n0 EOF").getPath()));
    assertFalse("no extents in the header", reader.getRange(new double[1], new double[1],
        new double[1], new double[1]));

    CCadReader dwg = new CDwgReader();
    assertFalse(dwg.loadFile(dxf(DRAWING).getPath()));
    assertEquals(0, dwg.size());
  }

  @Test
  public void curvesTessellateThroughTheirEnds() {
    CDxfArc arc = new CDxfArc();
    arc.setCenterPoint(100, 200);
    arc.setRadius(10);
    arc.setStartAngle(0);
    arc.setEndAngle(90);
    CDxfPolyline p = arc.getPolyline();
    assertNode(p.get(0), 100, 210, 0);
    assertNode(p.get(p.size() - 1), 110, 200, 0);

    CDxfEllipse ellipse = new CDxfEllipse();
    ellipse.setCenterPoint(0, 0);
    ellipse.setMajorPoint(0, 4);
    ellipse.setRatio(0.5);
    ellipse.setStartAngle(0);
    ellipse.setEndAngle(Math.PI / 2);
    p = ellipse.getPolyline();
    assertNode(p.get(0), 0, 4, 0);
    assertNode(p.get(p.size() - 1), 2, 0, 0);

    // A half circle bulge (1) from east 0 to east 2 swings south of the chord, counter-clockwise.
    CDxfLWPolyline lw = new CDxfLWPolyline();
    lw.add(new tagDxfNode(0, 0, 0), 1);
    lw.add(new tagDxfNode(2, 0, 0), 0);
    p = lw.getPolyline();
    assertNode(p.get(0), 0, 0, 0);
    assertNode(p.get(p.size() / 2), -1, 1, 0);
    assertNode(p.get(p.size() - 1), 0, 2, 0);

    CDxfBSpline bspline = new CDxfBSpline();
    bspline.setDegree(3);
    CDxfSpline spline = new CDxfSpline();
    double[][] pts = {{0, 0}, {5, 1}, {3, 7}, {8, 9}};
    for (double[] pt : pts) {
      bspline.add(pt[0], pt[1], 0);
      spline.add(pt[0], pt[1], 0);
    }
    p = bspline.getPolyline();
    assertNode(p.get(0), 0, 0, 0);
    assertNode(p.get(p.size() - 1), 8, 9, 0);
    CDxfLWPolyline curve = spline.getLWPolyline();
    for (int i = 0; i < pts.length; i++) {
      assertNode(curve.get(16 * i), pts[i][0], pts[i][1], 0);
    }
  }

  /** Collects the writer's output, as DxfStringListener hands it to a file. */
  private static class Collector extends DxfWriterListener {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Override
    public void writerString(TextValue ts) {
      out.write(ts.getValue(), 0, ts.getLength());
    }
  }

  @Test
  public void writtenFileReadsBackEqual() throws Exception {
    Collector listener = new Collector();
    CDxfWriter dxf = new CDxfWriter();
    dxf.setTextCode("ANSI_936");
    assertTrue(dxf.writerFile(listener, 1, 2, 3, 4));
    dxf.writerTableLayers(2);
    byte[] roads = "道路".getBytes(GBK), survey = "Survey".getBytes();
    dxf.addTableLayer(roads, roads.length, 0xFF000000);
    dxf.addTableLayer(survey, survey.length, 0xFF00FFFF);
    dxf.endTableLayers();
    dxf.writerSectionEntities();

    List<CDxfObject> written = new ArrayList<>();
    CDxfPoint point = new CDxfPoint();
    point.setPoint(10, 20, 30);
    point.setColor(0xFF123456);
    written.add(point);
    CDxfPolyline polyline = new CDxfPolyline();
    polyline.add(1, 2, 3);
    polyline.add(4, 5, 6);
    polyline.close(true);
    written.add(polyline);
    CDxfLWPolyline lw = new CDxfLWPolyline();
    lw.add(new tagDxfNode(1, 2, 7), 0.5);
    lw.add(new tagDxfNode(3, 4, 7), 0);
    written.add(lw);
    CDxfCircle circle = new CDxfCircle();
    circle.setCenterPoint(1, 2, 3);
    circle.setRadius(4);
    written.add(circle);
    CDxfArc arc = new CDxfArc();
    arc.setCenterPoint(1, 2, 3);
    arc.setRadius(4);
    arc.setStartAngle(30);
    arc.setEndAngle(300);
    written.add(arc);
    CDxfLine ray = new CDxfRay();
    ray.add(1, 2, 0);
    ray.add(0, 1, 0);
    written.add(ray);
    CDxfText text = new CDxfText();
    text.setPoint(1, 2, 0);
    text.setHeight(2);
    text.setText(roads, roads.length);
    text.setAngle(0.5);
    written.add(text);
    CDxfMText mtext = new CDxfMText();
    mtext.setPoint(1, 2, 0);
    mtext.setHeight(1);
    mtext.setWidth(5);
    mtext.setText(survey, survey.length);
    mtext.setHalign(4);
    written.add(mtext);
    CDxfBSpline bspline = new CDxfBSpline();
    bspline.setDegree(2);
    bspline.close(true);
    CDxfSpline spline = new CDxfSpline();
    for (int i = 0; i < 4; i++) {
      bspline.add(i, i * i, 1);
      spline.add(i, -i, 1);
    }
    written.add(bspline);
    written.add(spline);
    CDxfEllipse ellipse = new CDxfEllipse();
    ellipse.setCenterPoint(1, 2, 3);
    ellipse.setMajorPoint(0, 5, 0);
    ellipse.setRatio(0.25);
    ellipse.setStartAngle(1);
    ellipse.setEndAngle(2);
    written.add(ellipse);
    for (CDxfObject o : written) {
      assertTrue(dxf.writeEntity(roads, roads.length, o));
    }
    assertFalse("a polygon has no DXF form", dxf.writeEntity(roads, roads.length, new CDxfPolygon()));
    dxf.endSectionEntities();
    dxf.endWriter();

    File file = tmp.newFile("out.dxf");
    Files.write(file.toPath(), listener.out.toByteArray());
    CDxfReader reader = new CDxfReader();
    assertTrue(reader.loadFile(file.getPath()));
    assertEquals("ANSI_936", reader.getTextCode());
    double[] minN = new double[1], minE = new double[1], maxN = new double[1], maxE = new double[1];
    assertTrue(reader.getRange(minN, minE, maxN, maxE));
    assertArrayEquals(new double[] {1, 3, 2, 4}, new double[] {minN[0], minE[0], maxN[0], maxE[0]}, 0);
    assertEquals(2, reader.size());
    assertEquals(0xFF000000, reader.get(0).getColor());
    assertEquals(0xFF00FFFF, reader.get(1).getColor());
    CDxfLayer layer = reader.get(0);
    assertArrayEquals(roads, layer.getName());
    assertEquals(written.size(), layer.size());
    for (int i = 0; i < written.size(); i++) {
      CDxfObject w = written.get(i);
      assertEquals(DxfEntityFields.of(w), DxfEntityFields.of(read(layer, i, w)));
    }
  }

  private static CDxfObject read(CDxfLayer layer, int i, CDxfObject like) throws Exception {
    CDxfObject o = like.getClass().newInstance();
    assertTrue(layer.get(i, o));
    return o;
  }

  /** The native entity's fields as text, to compare written and read entities whole. */
  private static class DxfEntityFields {
    static String of(CDxfObject o) {
      DxfEntity e = (DxfEntity) Handles.get(CDxfObject.getCPtr(o));
      StringBuilder sb = new StringBuilder();
      for (double[] n : e.nodes) {
        sb.append(round(n)).append(' ');
      }
      return e.type + " " + sb + " p" + round(e.p) + " m" + round(e.major) + " b" + e.bulges + " c" + e.color
          + " " + e.closed + " r" + e.radius + " " + e.start + " " + e.end + " " + e.ratio + " h"
          + e.height + " a" + Math.round(e.angle * 1e9) + " w" + e.width + " " + new String(e.text, GBK)
          + " " + e.halign + " " + e.valign + " " + (e.type == DxfEntity.BSPLINE ? e.degree : "");
    }

    private static String round(double[] v) {
      return Math.round(v[0] * 1e9) + "," + Math.round(v[1] * 1e9) + "," + Math.round(v[2] * 1e9);
    }
  }

  private static void assertNode(tagDxfNode node, double n, double e, double h) {
    assertEquals(n, node.getDN(), 1e-9);
    assertEquals(e, node.getDE(), 1e-9);
    assertEquals(h, node.getDh(), 1e-9);
  }
}
