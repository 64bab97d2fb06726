package com.pellatec.roadlib;

import com.pellatec.roadlib.roadLibJNI.Struct;

import java.util.ArrayList;

/**
 * A library of straight lines to stake out, each from a start to an end point (north, east,
 * height) with the mileage of its start; its azimuth and length follow from the two points.
 */
public class CStakeLineManage {
    private final ArrayList<Struct> polylines = new ArrayList<Struct>();

    /** Sets the azimuth (degrees) and length of the item from its start and end points. */
    public void CalculatePolylineItem(tagPolylineItem item) {
        calculate(roadLibJNI.fields(tagPolylineItem.getCPtr(item)));
    }

    private static Struct calculate(Struct line) {
        double dn = line.d("endNorth") - line.d("startNorth"), de = line.d("endEast") - line.d("startEast");
        double azimuth = Math.toDegrees(Math.atan2(de, dn));
        return line.set("azimuth", azimuth < 0 ? azimuth + 360 : azimuth).set("length", Math.hypot(dn, de));
    }

    public boolean AddPolylineItem(tagPolylineItem item) {
        return AddPolylineItem(item, -1);
    }

    public boolean AddPolylineItem(tagPolylineItem item, int index) {
        if (index < 0 || index > polylines.size())
            index = polylines.size();
        polylines.add(index, calculate(roadLibJNI.copyOf(tagPolylineItem.getCPtr(item))));
        return true;
    }

    public boolean SetPolylineItem(int index, tagPolylineItem item) {
        if (index < 0 || index >= polylines.size())
            return false;
        polylines.set(index, calculate(roadLibJNI.copyOf(tagPolylineItem.getCPtr(item))));
        return true;
    }

    public boolean GetPolylineItem(int index, tagPolylineItem item) {
        if (index < 0 || index >= polylines.size())
            return false;
        roadLibJNI.assign(tagPolylineItem.getCPtr(item), polylines.get(index));
        return true;
    }

    public boolean DeletePolylineItem(int index) {
        if (index < 0 || index >= polylines.size())
            return false;
        polylines.remove(index);
        return true;
    }

    public int GetPolylineCount() {
        return polylines.size();
    }

    public void ClearFile() {
        polylines.clear();
    }

    /**
     * Stakes the measured point against line index: the foot of its perpendicular on the line is
     * the target. Fills the mileage there (the line's mileage plus the distance along it), the
     * offset (right positive), the move detalN/E from the point to the foot, its distance and
     * azimuth, the design height on the line there, detalH (design less measured) and the
     * distances to the line's two ends.
     */
    public eStakeErrorType StakeCalculate(int index, double north, double east, double height, tagStakeResult result) {
        if (index < 0 || index >= polylines.size())
            return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
        Struct line = polylines.get(index);
        double n0 = line.d("startNorth"), e0 = line.d("startEast"), n1 = line.d("endNorth"), e1 = line.d("endEast");
        double length = Math.hypot(n1 - n0, e1 - e0);
        if (length < 1e-9)
            return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
        double un = (n1 - n0) / length, ue = (e1 - e0) / length;
        double along = (north - n0) * un + (east - e0) * ue, offset = -(north - n0) * ue + (east - e0) * un;
        double design = line.d("startHeight") + (line.d("endHeight") - line.d("startHeight")) * along / length;
        double dn = n0 + along * un - north, de = e0 + along * ue - east, azimuth = Math.toDegrees(Math.atan2(de, dn));
        roadLibJNI.fields(tagStakeResult.getCPtr(result)).set("name", line.s("name")).set("targetIndex", index)
                .set("mileage", line.d("mileage") + along).set("offset", offset).set("detalN", dn).set("detalE", de)
                .set("distance", Math.abs(offset)).set("azimuth", azimuth < 0 ? azimuth + 360 : azimuth)
                .set("vertical", 0.0).set("horizontal", -offset).set("designHgt", design).set("detalH", design - height)
                .set("startDistance", Math.hypot(north - n0, east - e0)).set("endDistance", Math.hypot(north - n1, east - e1));
        return eStakeErrorType.SUCCEED;
    }

    /** The extent of all lines; with merge, joined to the extent the arrays hold. */
    public boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean merge) {
        if (polylines.isEmpty())
            return false;
        for (Struct line : polylines) {
            for (String end : new String[]{"start", "end"}) {
                double n = line.d(end + "North"), e = line.d(end + "East");
                minN[0] = merge ? Math.min(minN[0], n) : n;
                minE[0] = merge ? Math.min(minE[0], e) : e;
                maxN[0] = merge ? Math.max(maxN[0], n) : n;
                maxE[0] = merge ? Math.max(maxE[0], e) : e;
                merge = true;
            }
        }
        return true;
    }
}
