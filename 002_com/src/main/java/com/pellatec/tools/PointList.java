/*
 * Holds an ordered list of survey points with a closed flag, and moves them to and from text files
 * and through EarthworkCalculate triangulation. loadFile fills the list either from a .SJW file of
 * bare three-line records or from comma-separated lines whose column order depends on the file
 * mode. saveFile writes the list back in one of three layouts. The closed flag is set by the .SJW
 * reader and on the result of triangulate, and it marks points that the volume screen feeds to the
 * calculator as triangulated vertices rather than as raw survey points.
 */
package com.pellatec.tools;

import com.pellatec.base.ByteLineReader;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.cad.CadPoint;
import com.pellatec.earthworklib.EarthworkCalculate;

import java.util.ArrayList;

public class PointList {
    private ArrayList<CadPoint> points;
    /**
     * True once the points come from a .SJW file or from triangulate(); loadFile resets it to
     * false first.
     */
    private boolean closed;

    public PointList() {
        points = new ArrayList<CadPoint>();
        closed = false;
    }

    // 是否为闭合曲线
    private void markClosed() {
        closed = true;
    }

    public CadPoint getPoint(int index) {
        return points.get(index);
    }

    public void removePoint(int index) {
        points.remove(index);
    }

    public boolean isClosed() {
        return closed;
    }

    public int size() {
        return points.size();
    }

    public void clear() {
        points.clear();
    }

    // 三角划分
    public PointList triangulate() {
        // An already-triangulated list is returned as it is, not copied.
        if (isClosed()) {
            return this;
        }
        PointList trianglate = new PointList();
        trianglate.markClosed();
        CadPoint p;
        EarthworkCalculate calc = new EarthworkCalculate();
        for (int i = 0; i < points.size(); i++) {
            p = points.get(i);
            calc.addPoint(p.north, p.east, p.elevation);
        }
        calc.calculateTriangulate();
        // The calculator returns a flat run of doubles read as north, east, elevation triples.
        // Stopping below size - 2 keeps i + 2 in range, so with 8 values only i = 0 and 3 are read
        // and the last two are dropped.
        for (int i = 0; i < calc.size() - 2; i = i + 3) {
            p = new CadPoint();
            p.north = calc.get(i);
            p.east = calc.get(i + 1);
            p.elevation = calc.get(i + 2);
            trianglate.addPoint(p);
        }
        return trianglate;
    }

    // 增加点
    public void addPoint(CadPoint p) {
        points.add(p);
    }

    public void setPoint(int index, CadPoint p) {
        points.set(index, p);
    }

    // 读取点文件
    protected boolean loadFile(String filePathName, int fileMode) {
        // State is reset before reading, so a failed load leaves an empty, open list.
        closed = false;
        points.clear();
        TextFileWriter fileWriter = new TextFileWriter(filePathName);
        if (!fileWriter.openForRead()) {
            return false;
        }
        ByteLineReader lineReader = fileWriter.getLineReader();
        if (lineReader == null) {
            fileWriter.close();
            return false;
        }
        // The extension alone picks the .SJW reader, and fileMode is ignored there. Each record is
        // three consecutive lines, east then north then elevation, with no name; blank lines are
        // skipped only before a record starts.
        if (filePathName.toUpperCase().endsWith(".SJW")) {
            while (true) {
                String line = lineReader.readLineString();
                if (line == null) {
                    break;
                }
                if (line.isEmpty()) {
                    continue;
                }
                CadPoint p = new CadPoint();
                p.name = "";
                p.east = GeoUtils.parseDoubleSafe(line);
                line = lineReader.readLineString();
                // A record cut off by the end of the file is not added.
                if (line == null) {
                    continue;
                }
                p.north = GeoUtils.parseDoubleSafe(line);
                line = lineReader.readLineString();
                if (line == null) {
                    continue;
                }
                p.elevation = GeoUtils.parseDoubleSafe(line);
                // Points with north or east within 0.0001 of zero are dropped, as in the
                // comma-separated reader.
                if (Math.abs(p.north) < 0.0001) {
                    continue;
                }
                if (Math.abs(p.east) < 0.0001) {
                    continue;
                }
                points.add(p);
            }
            // Points from a .SJW file are marked as already triangulated.
            closed = true;
            fileWriter.close();
            return points.size() > 0;
        }
        StringSplitter splitter = new StringSplitter();
        while (true) {
            String line = lineReader.readLineString();
            if (line == null) {
                break;
            }
            if (line.isEmpty()) {
                continue;
            }
            // Lines with fewer than four comma-separated fields are skipped.
            if (splitter.split(line, ",") < 4) {
                continue;
            }
            // Column 2 is east in both layouts, and a zero there skips the line before a point is
            // built.
            if (Math.abs(splitter.getDouble(2)) < 0.0001) {
                continue;
            }
            CadPoint p = new CadPoint();
            p.name = splitter.getString(0);
            // Mode 1 lines are name,label,east,north,elevation; every other mode reads
            // name,north,east,elevation,label.
            if (fileMode == 1) {
                p.label = splitter.getString(1);
                p.east = splitter.getDouble(2);
                p.north = splitter.getDouble(3);
                p.elevation = splitter.getDouble(4);
            } else {
                p.north = splitter.getDouble(1);
                p.east = splitter.getDouble(2);
                p.elevation = splitter.getDouble(3);
                p.label = splitter.getString(4);
            }
            if (Math.abs(p.north) < 0.0001) {
                continue;
            }
            if (Math.abs(p.east) < 0.0001) {
                continue;
            }
            points.add(p);
        }
        fileWriter.close();
        return points.size() > 0;
    }

    // 保存点文件
    protected boolean saveFile(String filePathName, int fileMode) {
        TextFileWriter fileWriter = new TextFileWriter(filePathName);
        if (!fileWriter.openForWrite()) {
            return false;
        }
        CadPoint p;
        for (int i = 0; i < points.size(); i++) {
            p = points.get(i);
            String tmp;
            // Mode 1 and the default mirror the two comma-separated read layouts, with four
            // decimals and a trailing comma. Mode 2 writes the three-line east, north, elevation
            // records that the .SJW reader expects, without name or label.
            if (fileMode == 1) {
                tmp = StringFormatter.format("%s,%s,%.4f,%.4f,%.4f,\r\n", p.getName(), p.label,
                        p.east, p.north,
                        p.elevation);
            } else {
                if (fileMode == 2) {
                    tmp = StringFormatter.format("%.4f\r\n%.4f\r\n%.4f\r\n", p.east, p.north,
                            p.elevation);
                } else {
                    tmp = StringFormatter.format("%s,%.4f,%.4f,%.4f,%s,\r\n", p.getName(), p.north,
                            p.east,
                            p.elevation, p.label);
                }
            }
            fileWriter.write(tmp);
        }
        fileWriter.close();
        return true;
    }
}
