package com.pellatec.roadlib;

import com.pellatec.roadlib.roadLibJNI.Struct;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The design surface for height stakeout: a net of triangles, or else a datum plane through a
 * point (datumNorth, datumEast, datumHeight) rising by slope along azimuth and by verticalSlope
 * square to its right.
 */
public class CStakeSlopeManage {
    private final ArrayList<Struct> triangles = new ArrayList<Struct>();
    private Struct datumPlane = null;

    public boolean addTriangleItem(tagTriangleItem item) {
        triangles.add(roadLibJNI.copyOf(tagTriangleItem.getCPtr(item)));
        return true;
    }

    public boolean getTriangleItem(int index, tagTriangleItem item) {
        if (index < 0 || index >= triangles.size())
            return false;
        roadLibJNI.assign(tagTriangleItem.getCPtr(item), triangles.get(index));
        return true;
    }

    public int getTriangleCount() {
        return triangles.size();
    }

    /** Clears the triangles and the datum plane. */
    public void clearTriangle() {
        triangles.clear();
        datumPlane = null;
    }

    public void setDatumPalne(tagDatumPalne plane) {
        datumPlane = roadLibJNI.copyOf(tagDatumPalne.getCPtr(plane));
    }

    /**
     * Loads a triangle file (.SJW): one number a line, east, north and height of each vertex,
     * three vertices a triangle, as the app's point lists write it.
     */
    public boolean loadTriangleFile(String path) {
        clearTriangle();
        ArrayList<Double> values = new ArrayList<Double>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                for (String line; (line = reader.readLine()) != null; )
                    if (!line.trim().isEmpty())
                        values.add(Double.parseDouble(line.trim()));
            } finally {
                reader.close();
            }
        } catch (IOException | NumberFormatException e) {
            return false;
        }
        for (int k = 0; k + 9 <= values.size(); k += 9) {
            Struct triangle = new Struct();
            for (int j = 0; j < 3; j++)
                triangle.set("pt" + (j + 1) + "East", values.get(k + 3 * j)).set("pt" + (j + 1) + "North", values.get(k + 3 * j + 1))
                        .set("pt" + (j + 1) + "Height", values.get(k + 3 * j + 2));
            triangles.add(triangle);
        }
        return !triangles.isEmpty();
    }

    /**
     * The design height under (north, east): on the triangle that holds the point (its index in
     * targetIndex), or on the datum plane when there are no triangles (targetIndex -1). Fills
     * designHgt and detalH (design less measured); false where there is no surface.
     */
    public boolean StakeCalculate(double north, double east, double height, tagStakeResult result) {
        double design = Double.NaN;
        int target = -1;
        for (int k = 0; k < triangles.size() && target < 0; k++) {
            Struct t = triangles.get(k);
            double n1 = t.d("pt1North"), e1 = t.d("pt1East"), n2 = t.d("pt2North"), e2 = t.d("pt2East");
            double n3 = t.d("pt3North"), e3 = t.d("pt3East");
            double area = (n2 - n1) * (e3 - e1) - (n3 - n1) * (e2 - e1);
            if (Math.abs(area) < 1e-12)
                continue;
            double w2 = ((north - n1) * (e3 - e1) - (n3 - n1) * (east - e1)) / area;
            double w3 = ((n2 - n1) * (east - e1) - (north - n1) * (e2 - e1)) / area;
            if (w2 < -1e-9 || w3 < -1e-9 || w2 + w3 > 1 + 1e-9)
                continue;
            design = (1 - w2 - w3) * t.d("pt1Height") + w2 * t.d("pt2Height") + w3 * t.d("pt3Height");
            target = k;
        }
        if (triangles.isEmpty() && datumPlane != null) {
            double a = Math.toRadians(datumPlane.d("azimuth"));
            double dn = north - datumPlane.d("datumNorth"), de = east - datumPlane.d("datumEast");
            design = datumPlane.d("datumHeight") + datumPlane.d("slope") * (dn * Math.cos(a) + de * Math.sin(a))
                    + datumPlane.d("verticalSlope") * (-dn * Math.sin(a) + de * Math.cos(a));
        }
        if (Double.isNaN(design))
            return false;
        roadLibJNI.fields(tagStakeResult.getCPtr(result)).set("targetIndex", target).set("designHgt", design)
                .set("detalH", design - height);
        return true;
    }
}
