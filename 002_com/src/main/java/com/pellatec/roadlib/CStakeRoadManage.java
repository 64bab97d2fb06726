package com.pellatec.roadlib;

import com.pellatec.roadlib.roadLibJNI.Struct;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.DoubleUnaryOperator;

/**
 * Road design and road stakeout: the horizontal alignment from intersection points (circular
 * curves with clothoid transition spirals), from elements (line, arc, spiral) or from
 * coordinates; the peg list; chainage and offset forward and inverse; the vertical profile with
 * parabolic or circular vertical curves; broken chains.
 * <p>
 * Azimuths are degrees from north, clockwise; offsets are positive to the right of the direction
 * of travel. Mileages given and returned are the chained mileages people read on the pegs. Inside,
 * the alignment runs on continuous mileage: the start mileage plus the distance along the centre
 * line. A broken chain (before, after) makes the chained mileage jump from before to after.
 */
public class CStakeRoadManage {
    static final int POINT = tagElementItem.eElementType.ELEMENT_TYPE_POINT.swigValue();
    static final int LINE = tagElementItem.eElementType.ELEMENT_TYPE_LINE.swigValue();
    static final int CIRCLE = tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE.swigValue();
    static final int EASE = tagElementItem.eElementType.ELEMENT_TYPE_EASE.swigValue();
    private static final double TOLERANCE = 1e-6;

    final ArrayList<Struct> elements = new ArrayList<Struct>();
    private final ArrayList<Struct> intersects = new ArrayList<Struct>();
    private final ArrayList<Struct> coordinates = new ArrayList<Struct>();
    private final ArrayList<Struct> vtcSections = new ArrayList<Struct>();
    private final ArrayList<Struct> chains = new ArrayList<Struct>();
    private final ArrayList<Struct> roadNodes = new ArrayList<Struct>();
    /** The vertical sections sorted by mileage, with their derived fields filled. */
    private final ArrayList<Struct> profile = new ArrayList<Struct>();

    /** The computed alignment, one segment for each element after the start point. */
    final ArrayList<Seg> segments = new ArrayList<Seg>();
    /** The segment of each element, null for the start point and elements not computed. */
    private final ArrayList<Seg> segmentOf = new ArrayList<Seg>();
    /** Named points of the alignment (QD, ZH, HY, QZ, YH, HZ, ZD...) by continuous mileage. */
    private final TreeMap<Double, String> keyNodes = new TreeMap<Double, String>();
    private final ArrayList<Double> curveMiddles = new ArrayList<Double>();
    private eRoadDesignType designType = null;

    private double startMileage = 0;
    private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
    private double mileageInterval = 20;
    private boolean useMileageBound = false;
    private double mileageMin = 0, mileageMax = 0;
    private double nodeOffset = 0;

    private eRoadStakeMode stakeMode = eRoadStakeMode.ROAD_STAKE_TYPE_WAY;
    private double targetMileage = 0, offsetAngle = 90, targetOffset = 0;
    private boolean useAfterMileage = false;
    private eVtcSectionCalcMode vtcMode = eVtcSectionCalcMode.VTC_SECTION_CALC_MODE_PARABOLA;

    /**
     * One computed element: start point, start azimuth (radians), length, signed curvature at
     * both ends (right turns positive) and continuous mileage at the start.
     */
    static final class Seg {
        final int type;
        final double north, east, azimuth, length, k0, k1, mileage;

        Seg(int type, double north, double east, double azimuth, double length, double k0, double k1, double mileage) {
            this.type = type;
            this.north = north;
            this.east = east;
            this.azimuth = azimuth;
            this.length = length;
            this.k0 = k0;
            this.k1 = k1;
            this.mileage = mileage;
        }

        boolean straight() {
            return k0 == 0 && k1 == 0;
        }

        double heading(double l) {
            return azimuth + k0 * l + (k1 - k0) * l * l / (2 * length);
        }

        /** North, east and azimuth (radians) at distance l from the start. */
        double[] at(double l) {
            if (straight())
                return new double[]{north + l * Math.cos(azimuth), east + l * Math.sin(azimuth), azimuth};
            if (k0 == k1) {
                double a = azimuth + k0 * l;
                return new double[]{north + (Math.sin(a) - Math.sin(azimuth)) / k0,
                        east - (Math.cos(a) - Math.cos(azimuth)) / k0, a};
            }
            // A spiral: Simpson's rule over the heading, in steps of at most a metre.
            int n = 2 * Math.max(4, (int) Math.ceil(l));
            double h = l / n, sumN = 0, sumE = 0;
            for (int j = 0; j <= n; j++) {
                double a = heading(j * h), w = (j == 0 || j == n) ? 1 : (j % 2 == 1 ? 4 : 2);
                sumN += w * Math.cos(a);
                sumE += w * Math.sin(a);
            }
            return new double[]{north + sumN * h / 3, east + sumE * h / 3, heading(l)};
        }
    }

    // ---------------------------------------------------------------- lists

    private static boolean insert(ArrayList<Struct> list, long handle, int index) {
        if (index < 0 || index > list.size())
            index = list.size();
        list.add(index, roadLibJNI.copyOf(handle));
        return true;
    }

    private static boolean replace(ArrayList<Struct> list, int index, long handle) {
        if (index < 0 || index >= list.size())
            return false;
        list.set(index, roadLibJNI.copyOf(handle));
        return true;
    }

    private static boolean read(ArrayList<Struct> list, int index, long handle) {
        if (index < 0 || index >= list.size())
            return false;
        roadLibJNI.assign(handle, list.get(index));
        return true;
    }

    private static boolean remove(ArrayList<Struct> list, int index) {
        if (index < 0 || index >= list.size())
            return false;
        list.remove(index);
        return true;
    }

    public boolean AddElementItem(tagElementItem item) {
        return AddElementItem(item, -1);
    }

    public boolean AddElementItem(tagElementItem item, int index) {
        return insert(elements, tagElementItem.getCPtr(item), index);
    }

    public boolean SetElementItem(int index, tagElementItem item) {
        return replace(elements, index, tagElementItem.getCPtr(item));
    }

    public boolean GetElementItem(int index, tagElementItem item) {
        return read(elements, index, tagElementItem.getCPtr(item));
    }

    public boolean DeleteElementItem(int index) {
        return remove(elements, index);
    }

    public int GetElementCount() {
        return elements.size();
    }

    public void ElementClear() {
        elements.clear();
    }

    public boolean AddIntersectItem(tagIntersectItem item) {
        return AddIntersectItem(item, -1);
    }

    public boolean AddIntersectItem(tagIntersectItem item, int index) {
        return insert(intersects, tagIntersectItem.getCPtr(item), index);
    }

    public boolean SetIntersectItem(int index, tagIntersectItem item) {
        return replace(intersects, index, tagIntersectItem.getCPtr(item));
    }

    public boolean GetIntersectItem(int index, tagIntersectItem item) {
        return read(intersects, index, tagIntersectItem.getCPtr(item));
    }

    public boolean DeleteIntersectItem(int index) {
        return remove(intersects, index);
    }

    public int GetIntersectCount() {
        return intersects.size();
    }

    public void IntersectClear() {
        intersects.clear();
    }

    public boolean AddCoordinateItem(tagCoordinateItem item) {
        return AddCoordinateItem(item, -1);
    }

    public boolean AddCoordinateItem(tagCoordinateItem item, int index) {
        return insert(coordinates, tagCoordinateItem.getCPtr(item), index);
    }

    public boolean SetCoordinateItem(int index, tagCoordinateItem item) {
        return replace(coordinates, index, tagCoordinateItem.getCPtr(item));
    }

    public boolean GetCoordinateItem(int index, tagCoordinateItem item) {
        return read(coordinates, index, tagCoordinateItem.getCPtr(item));
    }

    public boolean DeleteCoordinateItem(int index) {
        return remove(coordinates, index);
    }

    public int GetCoordinateCount() {
        return coordinates.size();
    }

    public void CoordinateClear() {
        coordinates.clear();
    }

    public boolean AddVtcSectionItem(tagVtcSectionItem item) {
        return AddVtcSectionItem(item, -1);
    }

    public boolean AddVtcSectionItem(tagVtcSectionItem item, int index) {
        insert(vtcSections, tagVtcSectionItem.getCPtr(item), index);
        updateProfile();
        return true;
    }

    public boolean SetVtcSectionItem(int index, tagVtcSectionItem item) {
        boolean done = replace(vtcSections, index, tagVtcSectionItem.getCPtr(item));
        updateProfile();
        return done;
    }

    public boolean GetVtcSectionItem(int index, tagVtcSectionItem item) {
        return read(vtcSections, index, tagVtcSectionItem.getCPtr(item));
    }

    public boolean DeleteVtcSectionItem(int index) {
        boolean done = remove(vtcSections, index);
        updateProfile();
        return done;
    }

    public int GetVtcSectionCount() {
        return vtcSections.size();
    }

    public void VtcSectionClear() {
        vtcSections.clear();
        updateProfile();
    }

    /** Broken chains are kept in the order of travel. */
    public boolean AddChainItem(tagBrokenChainItem item) {
        return insert(chains, tagBrokenChainItem.getCPtr(item), -1);
    }

    public boolean GetBrokenChainItem(int index, tagBrokenChainItem item) {
        return read(chains, index, tagBrokenChainItem.getCPtr(item));
    }

    public int GetBrokenChainCount() {
        return chains.size();
    }

    public void BrokenChainClear() {
        chains.clear();
    }

    public int GetRoadNodeCount() {
        return roadNodes.size();
    }

    /** Fills node with peg index, its index set to that position. */
    public boolean GetRoadNodeItem(int index, tagStakeNode node) {
        if (!read(roadNodes, index, tagStakeNode.getCPtr(node)))
            return false;
        node.setIndex(index);
        return true;
    }

    public boolean AddRoadNodeItem(tagStakeNode node, int index) {
        return insert(roadNodes, tagStakeNode.getCPtr(node), index);
    }

    public boolean DeleteRoadNodeItem(int index) {
        return remove(roadNodes, index);
    }

    /** Clears the whole design: every list, the computed alignment and the start mileage. */
    public void ClearFile() {
        elements.clear();
        intersects.clear();
        coordinates.clear();
        vtcSections.clear();
        chains.clear();
        roadNodes.clear();
        segments.clear();
        keyNodes.clear();
        curveMiddles.clear();
        startMileage = 0;
        updateProfile();
    }

    public void SetStartMileage(double mileage) {
        startMileage = mileage;
    }

    public double GetStartMileage() {
        return startMileage;
    }

    // ---------------------------------------------------------------- design

    /**
     * Computes the alignment of the given design type, then its named points and the peg list.
     * Intersection and coordinate designs are first turned into elements, which callers then read
     * with GetElementItem; errors are also flagged on the items that cause them.
     */
    public eStakeErrorType DesignCalculate(eRoadDesignType type) {
        designType = type;
        curveMiddles.clear();
        eStakeErrorType result = eStakeErrorType.SUCCEED;
        if (type == eRoadDesignType.DESIGN_TYPE_INTERSECT)
            result = elementsFromIntersects();
        else if (type == eRoadDesignType.DESIGN_TYPE_COORDINATE)
            result = elementsFromCoordinates();
        eStakeErrorType built = buildSegments(type == eRoadDesignType.DESIGN_TYPE_COORDINATE);

        keyNodes.clear();
        if (!segments.isEmpty()) {
            keyNodes.put(segments.get(0).mileage, "QD");
            for (int k = 1; k < segments.size(); k++)
                keyNodes.put(segments.get(k).mileage, letter(segments.get(k - 1).type) + letter(segments.get(k).type));
            for (double middle : curveMiddles)
                keyNodes.put(middle, "QZ");
            keyNodes.put(endMileage(), "ZD");
        }
        makeNodes();
        return result != eStakeErrorType.SUCCEED ? result : built;
    }

    private static String letter(int type) {
        return type == LINE ? "Z" : type == CIRCLE ? "Y" : "H";
    }

    static Struct element(int type, double length, double startRadius, double endRadius, boolean right) {
        return new Struct().set("type", type).set("length", length).set("startRadius", startRadius)
                .set("endRadius", endRadius).set("directionR", right);
    }

    /** A radius of zero or less is infinite, as for the open end of a spiral. */
    private static double curvature(double radius) {
        return radius > 0 ? 1 / radius : 0;
    }

    /**
     * Element 0 is the start point (north, east, azimuth). A line takes its own azimuth after the
     * start point or another line and runs on tangentially after a curve; curves always run on
     * tangentially, unless explicitAzimuth (coordinate designs) gives every element its own.
     * Each element gets back its start point, azimuth, mileage and error flag.
     */
    private eStakeErrorType buildSegments(boolean explicitAzimuth) {
        segments.clear();
        segmentOf.clear();
        segmentOf.addAll(Collections.<Seg>nCopies(elements.size(), null));
        if (elements.isEmpty() || elements.get(0).i("type") != POINT)
            return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
        for (Struct element : elements)
            element.set("error", false);
        Struct first = elements.get(0);
        double north = first.d("north"), east = first.d("east"), azimuth = Math.toRadians(first.d("azimuth"));
        double mileage = startMileage;
        first.set("mileage", display(mileage)).set("afterMileage", false);
        int previous = POINT;
        for (int k = 1; k < elements.size(); k++) {
            Struct element = elements.get(k);
            int type = element.i("type");
            double length = element.d("length"), side = element.b("directionR") ? 1 : -1, k0 = 0, k1 = 0;
            if (type == CIRCLE) {
                double radius = element.d("startRadius") > 0 ? element.d("startRadius") : element.d("endRadius");
                if (radius <= 0) {
                    element.set("error", true);
                    return eStakeErrorType.ERROR_TYPE_RADIUS_ZERO;
                }
                k0 = k1 = side / radius;
            } else if (type == EASE) {
                k0 = side * curvature(element.d("startRadius"));
                k1 = side * curvature(element.d("endRadius"));
            } else if (type != LINE) {
                continue;
            }
            if (length <= 0) {
                element.set("error", true);
                return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
            }
            if (explicitAzimuth || type == LINE && (previous == POINT || previous == LINE))
                azimuth = Math.toRadians(element.d("azimuth"));
            Seg segment = new Seg(type, north, east, azimuth, length, k0, k1, mileage);
            segments.add(segment);
            segmentOf.set(k, segment);
            element.set("north", north).set("east", east).set("azimuth", degrees(azimuth))
                    .set("mileage", display(mileage)).set("afterMileage", isAfter(mileage));
            double[] end = segment.at(length);
            north = end[0];
            east = end[1];
            azimuth = end[2];
            mileage += length;
            previous = type;
        }
        return segments.isEmpty() ? eStakeErrorType.ERROR_TYPE_LACK_ELEMENT : eStakeErrorType.SUCCEED;
    }

    /**
     * The elements of the curve at an intersection point that turns by alpha (radians, either
     * sign): spiral A1 into radius R, the circle, spiral A2 out; with full parameters spiral A1,
     * circle R of the given length, spiral A2 from R to Radius2, circle Radius2, spiral A3 out.
     * The last circle takes the length that makes up the turn; zero lengths are left out.
     */
    static ArrayList<Struct> curveParts(Struct point, double alpha) {
        double r = point.d("radius"), ls1 = point.d("A1"), ls2 = point.d("A2"), a = Math.abs(alpha);
        boolean right = alpha > 0;
        ArrayList<Struct> parts = new ArrayList<Struct>();
        parts.add(element(EASE, ls1, -1, r, right));
        if (point.b("fullParam")) {
            double r2 = point.d("radius2"), ls3 = point.d("A3"), circle = point.d("length");
            parts.add(element(CIRCLE, circle, r, r, right));
            parts.add(element(EASE, ls2, r, r2, right));
            parts.add(element(CIRCLE, r2 * (a - ls1 / (2 * r) - circle / r - ls2 * (1 / r + 1 / r2) / 2 - ls3 / (2 * r2)), r2, r2, right));
            parts.add(element(EASE, ls3, r2, -1, right));
        } else {
            parts.add(element(CIRCLE, r * (a - ls1 / (2 * r) - ls2 / (2 * r)), r, r, right));
            parts.add(element(EASE, ls2, r, -1, right));
        }
        for (int k = parts.size() - 1; k >= 0; k--)
            if (Math.abs(parts.get(k).d("length")) < 1e-9)
                parts.remove(k);
        return parts;
    }

    /**
     * The tangent lengths {T1, T2} from the intersection point to the ends of the curve parts
     * that turn by alpha, from the curve run through from a straight at the origin.
     */
    static double[] tangents(ArrayList<Struct> parts, double alpha) {
        double north = 0, east = 0, azimuth = 0, a = Math.abs(alpha);
        for (Struct part : parts) {
            double k0 = curvature(part.d("startRadius")), k1 = curvature(part.d("endRadius"));
            double[] end = new Seg(EASE, north, east, azimuth, part.d("length"), k0, k1, 0).at(part.d("length"));
            north = end[0];
            east = end[1];
            azimuth = end[2];
        }
        return new double[]{north - east / Math.tan(a), east / Math.sin(a)};
    }

    /**
     * Intersection points: the first is the start (its mileage the start mileage), the last the
     * end, and each one between takes a curve (see curveParts; none when R is zero). Each point
     * gets back its mileage, the curves' tangent points measured along the road, and an error
     * flag when its curve does not fit.
     */
    private eStakeErrorType elementsFromIntersects() {
        elements.clear();
        int count = intersects.size();
        if (count < 2)
            return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
        eStakeErrorType result = eStakeErrorType.SUCCEED;
        startMileage = intersects.get(0).d("mileage");
        double[] azimuth = new double[count - 1], leg = new double[count - 1];
        for (int k = 0; k + 1 < count; k++) {
            Struct a = intersects.get(k), b = intersects.get(k + 1);
            azimuth[k] = Math.atan2(b.d("east") - a.d("east"), b.d("north") - a.d("north"));
            leg[k] = Math.hypot(b.d("east") - a.d("east"), b.d("north") - a.d("north"));
        }
        ArrayList<ArrayList<Struct>> curves = new ArrayList<ArrayList<Struct>>(Collections.<ArrayList<Struct>>nCopies(count, null));
        double[] t1 = new double[count], t2 = new double[count];
        for (int k = 0; k < count; k++) {
            Struct point = intersects.get(k).set("error", false);
            if (k == 0 || k == count - 1)
                continue;
            double alpha = Math.IEEEremainder(azimuth[k] - azimuth[k - 1], 2 * Math.PI);
            if (point.d("radius") <= 0 || Math.abs(alpha) < 1e-9)
                continue;
            ArrayList<Struct> parts = curveParts(point, alpha);
            for (Struct part : parts) {
                if (part.d("length") < 0) {
                    point.set("error", true);
                    result = eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
                }
            }
            if (point.b("error"))
                continue;
            curves.set(k, parts);
            double[] tangent = tangents(parts, alpha);
            t1[k] = tangent[0];
            t2[k] = tangent[1];
        }
        elements.add(element(POINT, 0, 0, 0, false).set("north", intersects.get(0).d("north"))
                .set("east", intersects.get(0).d("east")).set("azimuth", degrees(azimuth[0])));
        double mileage = startMileage;
        for (int k = 0; k + 1 < count; k++) {
            double line = leg[k] - t2[k] - t1[k + 1];
            if (line < -TOLERANCE) {
                intersects.get(k).set("error", k > 0);
                intersects.get(k + 1).set("error", k + 2 < count);
                result = eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
            } else if (line > 1e-9) {
                elements.add(element(LINE, line, 0, 0, false).set("azimuth", degrees(azimuth[k])));
                mileage += line;
            }
            intersects.get(k + 1).set("mileage", display(mileage + t1[k + 1]));
            if (curves.get(k + 1) != null) {
                double length = 0;
                for (Struct part : curves.get(k + 1))
                    length += part.d("length");
                elements.addAll(curves.get(k + 1));
                curveMiddles.add(mileage + length / 2);
                mileage += length;
            }
        }
        return result;
    }

    /**
     * Coordinate items: the first is the start point (its mileage the start mileage); each other
     * one ends a straight line or a circular arc of its radius (the shorter arc, turning right
     * when directionR) at its point. Each gets back its length, mileage and error flag.
     */
    private eStakeErrorType elementsFromCoordinates() {
        elements.clear();
        if (coordinates.size() < 2)
            return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
        eStakeErrorType result = eStakeErrorType.SUCCEED;
        Struct start = coordinates.get(0).set("error", false);
        startMileage = start.d("mileage");
        Struct first = element(POINT, 0, 0, 0, false).set("north", start.d("north")).set("east", start.d("east"));
        elements.add(first);
        double mileage = startMileage;
        for (int k = 1; k < coordinates.size(); k++) {
            Struct from = coordinates.get(k - 1), to = coordinates.get(k).set("error", false);
            double dn = to.d("north") - from.d("north"), de = to.d("east") - from.d("east");
            double chord = Math.hypot(dn, de), azimuth = Math.atan2(de, dn), r = to.d("radius");
            Struct element;
            if (chord < 1e-9 || to.i("type") == CIRCLE && (r <= 0 || chord > 2 * r + TOLERANCE)) {
                to.set("error", true);
                result = eStakeErrorType.ERROR_TYPE_RADIUS_INVALID;
                continue;
            } else if (to.i("type") == CIRCLE) {
                double angle = 2 * Math.asin(Math.min(1, chord / (2 * r)));
                boolean right = to.b("directionR");
                element = element(CIRCLE, r * angle, r, r, right).set("azimuth", degrees(azimuth - (right ? 1 : -1) * angle / 2));
            } else {
                element = element(LINE, chord, 0, 0, false).set("azimuth", degrees(azimuth));
            }
            if (elements.size() == 1)
                first.set("azimuth", element.d("azimuth"));
            elements.add(element);
            mileage += element.d("length");
            to.set("length", element.d("length")).set("mileage", display(mileage));
        }
        return result;
    }

    /** The azimuth at the end of element index, from the elements as they stand. */
    public double getElementLastAzimuth(int index) {
        if (index < 0 || index >= elements.size())
            return 0;
        buildSegments(designType == eRoadDesignType.DESIGN_TYPE_COORDINATE);
        Seg segment = segmentOf.get(index);
        return segment == null ? elements.get(index).d("azimuth") : degrees(segment.heading(segment.length));
    }

    double endMileage() {
        Seg last = segments.get(segments.size() - 1);
        return last.mileage + last.length;
    }

    // ---------------------------------------------------------------- pegs

    public void SetMakeType(eMakeType type) {
        makeType = type;
        makeNodes();
    }

    public eMakeType GetMakeType() {
        return makeType;
    }

    public void SetMileageInterval(double interval) {
        mileageInterval = interval;
        makeNodes();
    }

    public double GetMileageInterval() {
        return mileageInterval;
    }

    /** With use set, only pegs whose mileage lies within min..max are made. */
    public void SetMileageBound(boolean use, double min, double max) {
        useMileageBound = use;
        mileageMin = min;
        mileageMax = max;
        makeNodes();
    }

    public boolean GetMileageBound(double[] min, double[] max) {
        min[0] = mileageMin;
        max[0] = mileageMax;
        return useMileageBound;
    }

    /** The offset from the centre line at which the pegs are made. */
    public void SetOffset(double offset) {
        nodeOffset = offset;
        makeNodes();
    }

    /**
     * The peg list: the named points of the alignment and, by make type, pegs at whole multiples
     * of the interval (by chained mileage), every interval from the start, every interval from
     * the start of each element, or none.
     */
    private void makeNodes() {
        roadNodes.clear();
        if (segments.isEmpty())
            return;
        double first = segments.get(0).mileage, last = endMileage(), step = mileageInterval;
        TreeMap<Double, String> marks = new TreeMap<Double, String>();
        if (step > 0 && (last - first) / step < 1e6) {
            if (makeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK) {
                double[][] table = chainTable();
                for (int k = 0; k <= table.length; k++) {
                    double from = Math.max(first, k == 0 ? first : table[k - 1][0]);
                    double to = Math.min(last, k == table.length ? last : table[k][0]);
                    double jump = k == 0 ? 0 : table[k - 1][1];
                    for (long j = (long) Math.ceil((from + jump) / step - 1e-9); j * step - jump <= to + TOLERANCE; j++)
                        marks.put(j * step - jump, null);
                }
            } else if (makeType == eMakeType.MAKE_TYPE_INTEGRAL_SPACE) {
                for (long j = 0; first + j * step <= last + TOLERANCE; j++)
                    marks.put(first + j * step, null);
            } else if (makeType == eMakeType.MAKE_TYPE_SEGMENT) {
                for (Seg segment : segments)
                    for (long j = 0; j * step < segment.length; j++)
                        marks.put(segment.mileage + j * step, null);
            }
        }
        for (Map.Entry<Double, String> key : keyNodes.entrySet()) {
            marks.subMap(key.getKey() - 1e-4, key.getKey() + 1e-4).clear();
            marks.put(key.getKey(), key.getValue());
        }
        for (Map.Entry<Double, String> mark : marks.entrySet()) {
            double shown = display(mark.getKey());
            if (useMileageBound && (shown < mileageMin - TOLERANCE || shown > mileageMax + TOLERANCE))
                continue;
            Struct node = new Struct();
            if (!fillNode(mark.getKey(), shown, nodeOffset, 90, node))
                continue;
            if (mark.getValue() != null)
                node.set("name", mark.getValue()).set("type", tagStakeNode.eStakeNodeType.valueOf("NODE_TYPE_" + mark.getValue()).swigValue());
            roadNodes.add(node);
        }
    }

    // ---------------------------------------------------------------- broken chains

    /** For each broken chain: its continuous mileage and the sum of the jumps up to it. */
    private double[][] chainTable() {
        double[][] table = new double[chains.size()][];
        double jump = 0;
        for (int k = 0; k < table.length; k++) {
            double before = chains.get(k).d("beforMileage"), after = chains.get(k).d("afterMileage");
            table[k] = new double[]{before - jump, jump + after - before};
            jump += after - before;
        }
        return table;
    }

    /** The chained mileage at continuous mileage s. */
    double display(double s) {
        double shown = s;
        for (double[] chain : chainTable())
            if (s >= chain[0] - 1e-9)
                shown = s + chain[1];
        return shown;
    }

    private boolean isAfter(double s) {
        return !chains.isEmpty() && s >= chainTable()[0][0] - 1e-9;
    }

    /** Every continuous mileage whose chained mileage is mileage, in the order of travel. */
    private ArrayList<Double> continuous(double mileage) {
        ArrayList<Double> found = new ArrayList<Double>();
        double[][] table = chainTable();
        for (int k = 0; k <= table.length; k++) {
            double s = mileage - (k == 0 ? 0 : table[k - 1][1]);
            boolean inside = (k == 0 || s >= table[k - 1][0] - TOLERANCE) && (k == table.length || s <= table[k][0] + TOLERANCE);
            if (inside && (found.isEmpty() || Math.abs(found.get(found.size() - 1) - s) > TOLERANCE))
                found.add(s);
        }
        return found;
    }

    /** The continuous mileage of a chained mileage: its later occurrence if after, NaN if none. */
    private double toContinuous(double mileage, boolean after) {
        ArrayList<Double> found = continuous(mileage);
        return found.isEmpty() ? Double.NaN : found.get(after ? found.size() - 1 : 0);
    }

    /** Whether the mileage occurs twice, before and after a broken chain. */
    public boolean isDoubleMileage(double mileage) {
        return continuous(mileage).size() > 1;
    }

    /** The continuous mileage of the occurrence of mileage after the broken chains. */
    public double getAfterMileage(double mileage) {
        ArrayList<Double> found = continuous(mileage);
        return found.isEmpty() ? mileage : found.get(found.size() - 1);
    }

    /** Which occurrence of a doubled mileage the mileage lookups and the stake target take. */
    public void setUseBrokenChainAfterMileage(boolean after) {
        useAfterMileage = after;
    }

    public boolean isUseBrokenChainAfterMileage() {
        return useAfterMileage;
    }

    // ---------------------------------------------------------------- chainage and offset

    /** North, east and azimuth (radians) of the centre line at continuous mileage s, or null. */
    double[] pointAt(double s) {
        for (Seg segment : segments)
            if (s >= segment.mileage - TOLERANCE && s <= segment.mileage + segment.length + TOLERANCE)
                return segment.at(Math.max(0, Math.min(segment.length, s - segment.mileage)));
        return null;
    }

    private static double[] shift(double[] point, double offset, double angle) {
        double a = point[2] + angle;
        return new double[]{point[0] + offset * Math.cos(a), point[1] + offset * Math.sin(a), point[2]};
    }

    private boolean fillNode(double s, double shown, double offset, double angle, Map<String, Object> node) {
        double[] centre = pointAt(s);
        if (centre == null)
            return false;
        double[] point = shift(centre, offset, Math.toRadians(angle));
        node.put("north", point[0]);
        node.put("east", point[1]);
        node.put("mileage", shown);
        node.put("offset", offset);
        node.put("azimuth", degrees(centre[2]));
        node.put("height", profile.isEmpty() ? 0.0 : getVtcSectionDesignHeight(shown));
        node.put("afterMileage", isAfter(s));
        node.put("name", String.format(Locale.US, "%.2f", shown));
        node.put("type", tagStakeNode.eStakeNodeType.NODE_TYPE_NONE.swigValue());
        node.put("index", -1);
        return true;
    }

    /**
     * The point at mileage and offset, moved from the centre line along the direction angle
     * degrees clockwise from the centre line (90 is square to the right). A doubled mileage takes
     * the occurrence chosen with setUseBrokenChainAfterMileage.
     */
    public boolean GetNodeformMileage(double mileage, double offset, double angle, tagStakeNode node) {
        return GetNodeformMileage(mileage, offset, angle, useAfterMileage, node);
    }

    public boolean GetNodeformMileage(double mileage, double offset, double angle, boolean after, tagStakeNode node) {
        double s = toContinuous(mileage, after);
        return !Double.isNaN(s) && fillNode(s, mileage, offset, angle, roadLibJNI.fields(tagStakeNode.getCPtr(node)));
    }

    /** Roots of f over a segment: sampled in steps of at most 5 m, then bisected. */
    private static ArrayList<Double> roots(Seg segment, DoubleUnaryOperator f) {
        ArrayList<Double> found = new ArrayList<Double>();
        int parts = segment.straight() ? 1 : Math.max(8, (int) Math.ceil(segment.length / 5));
        double a = 0, fa = f.applyAsDouble(0);
        for (int j = 1; j <= parts; j++) {
            double b = segment.length * j / parts, fb = f.applyAsDouble(b);
            if (Math.abs(fa) < 1e-7) {
                found.add(a);
            } else if (fa * fb < 0 && Math.abs(fb) >= 1e-7) {
                double low = a, high = b;
                for (int n = 0; n < 60; n++) {
                    double middle = (low + high) / 2, fm = f.applyAsDouble(middle);
                    if (fm * fa > 0)
                        low = middle;
                    else
                        high = middle;
                }
                found.add((low + high) / 2);
            }
            a = b;
            fa = fb;
        }
        if (Math.abs(fa) < 1e-7)
            found.add(a);
        return found;
    }

    /**
     * The foot of the perpendicular from (north, east) on the centre line, the nearest one where
     * there are several: {continuous mileage, offset}, or null beyond the ends.
     */
    double[] project(final double north, final double east) {
        double[] best = null;
        for (final Seg segment : segments) {
            for (double l : roots(segment, new DoubleUnaryOperator() {
                public double applyAsDouble(double l) {
                    double[] p = segment.at(l);
                    return (north - p[0]) * Math.cos(p[2]) + (east - p[1]) * Math.sin(p[2]);
                }
            })) {
                double[] p = segment.at(l);
                double offset = -(north - p[0]) * Math.sin(p[2]) + (east - p[1]) * Math.cos(p[2]);
                if (best == null || Math.abs(offset) < Math.abs(best[1]))
                    best = new double[]{segment.mileage + l, offset};
            }
        }
        return best;
    }

    /**
     * Sets what StakeCalculate stakes: a point at mileage and offset (POINT), the transect through
     * the centre point at mileage, angle degrees from the centre line (TRANSECT, SKEW_BRIDGE), or
     * the line at offset beside the centre line at the measured point's mileage (the others).
     */
    public void SetStakeMode(eRoadStakeMode mode, double mileage, double angle, double offset) {
        stakeMode = mode;
        targetMileage = mileage;
        offsetAngle = angle;
        targetOffset = offset;
    }

    public eRoadStakeMode GetStakeMode() {
        return stakeMode;
    }

    public double GetTargetMileage() {
        return targetMileage;
    }

    public double GetOffsetAngle() {
        return offsetAngle;
    }

    /**
     * Stakes the measured point against the road: its mileage, after-chain flag and offset; the
     * move to the target (detalN/E = target less measured), its distance and azimuth, and its
     * parts along (vertical) and across (horizontal) the road; the design height at the target
     * mileage and detalH = design less measured height.
     */
    public eStakeErrorType StakeCalculate(double north, double east, double height, tagStakeResult result) {
        if (segments.isEmpty())
            return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
        double[] foot = project(north, east);
        if (foot == null)
            return eStakeErrorType.ERROR_TYPE_OVERSTEP;
        double mileage = display(foot[0]), target = mileage;
        double[] centre = pointAt(foot[0]), point;
        boolean transect = stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT
                || stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE;
        if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT || transect) {
            target = targetMileage;
            centre = pointAt(toContinuous(targetMileage, useAfterMileage));
            if (centre == null)
                return eStakeErrorType.ERROR_TYPE_OVERSTEP;
        }
        if (transect) {
            double a = centre[2] + Math.toRadians(offsetAngle);
            double along = (north - centre[0]) * Math.cos(a) + (east - centre[1]) * Math.sin(a);
            point = new double[]{centre[0] + along * Math.cos(a), centre[1] + along * Math.sin(a)};
        } else {
            point = shift(centre, targetOffset, Math.PI / 2);
        }
        double dn = point[0] - north, de = point[1] - east, a = centre[2];
        double designHeight = getVtcSectionDesignHeight(target);
        double azimuth = degrees(Math.atan2(de, dn));
        roadLibJNI.fields(tagStakeResult.getCPtr(result)).set("mileage", mileage).set("afterMileage", isAfter(foot[0]))
                .set("offset", foot[1]).set("detalN", dn).set("detalE", de).set("distance", Math.hypot(dn, de))
                .set("azimuth", azimuth < 0 ? azimuth + 360 : azimuth).set("mileageDiff", target - mileage)
                .set("vertical", dn * Math.cos(a) + de * Math.sin(a)).set("horizontal", -dn * Math.sin(a) + de * Math.cos(a))
                .set("designHgt", designHeight).set("detalH", designHeight - height);
        return eStakeErrorType.SUCCEED;
    }

    /**
     * Where the line through two points crosses the centre line (the crossing nearest to the two
     * points): its mileage, and the angle from the centre line to the line, clockwise in degrees.
     */
    public boolean CalculateMileageAndAngle(final double north1, final double east1, double north2, double east2,
                                            double[] mileage, double[] angle) {
        double length = Math.hypot(north2 - north1, east2 - east1);
        if (length < 1e-9)
            return false;
        final double un = (north2 - north1) / length, ue = (east2 - east1) / length;
        double midN = (north1 + north2) / 2, midE = (east1 + east2) / 2, best = Double.MAX_VALUE;
        for (final Seg segment : segments) {
            for (double l : roots(segment, new DoubleUnaryOperator() {
                public double applyAsDouble(double l) {
                    double[] p = segment.at(l);
                    return un * (p[1] - east1) - ue * (p[0] - north1);
                }
            })) {
                double[] p = segment.at(l);
                double distance = Math.hypot(p[0] - midN, p[1] - midE);
                if (distance < best) {
                    best = distance;
                    mileage[0] = display(segment.mileage + l);
                    angle[0] = (degrees(Math.atan2(ue, un) - p[2]) % 360 + 360) % 360;
                }
            }
        }
        return best < Double.MAX_VALUE;
    }

    /**
     * The two ends of the transect at mileage: left length before the centre line and right
     * length after it, along the direction angle degrees clockwise from the centre line.
     */
    public boolean GetSkewBridgeNodeList(double mileage, double left, double right, double angle, VectorNodeNE nodes) {
        nodes.clear();
        double[] centre = pointAt(toContinuous(mileage, useAfterMileage));
        if (centre == null)
            return false;
        add(nodes, shift(centre, -left, Math.toRadians(angle)));
        add(nodes, shift(centre, right, Math.toRadians(angle)));
        return true;
    }

    private static void add(VectorNodeNE nodes, double[] point) {
        roadLibJNI.append(VectorNodeNE.getCPtr(nodes), new Struct().set("north", point[0]).set("east", point[1]));
    }

    /** Points along the line at offset from the centre line, about step apart on curves. */
    private ArrayList<double[]> sample(double offset, double step) {
        ArrayList<double[]> points = new ArrayList<double[]>();
        for (Seg segment : segments) {
            int parts = segment.straight() ? 1 : (int) Math.min(500, Math.max(4, Math.ceil(segment.length / Math.max(step, 1e-3))));
            for (int j = 0; j < parts; j++)
                points.add(shift(segment.at(segment.length * j / parts), offset, Math.PI / 2));
        }
        if (!segments.isEmpty()) {
            Seg last = segments.get(segments.size() - 1);
            points.add(shift(last.at(last.length), offset, Math.PI / 2));
        }
        return points;
    }

    /** The centre line as points about step apart, when it reaches into rect. */
    public boolean GetNodeList(tagRect rect, double step, VectorNodeNE nodes) {
        return GetAssistRoadNodeList(rect, 0, step, nodes);
    }

    /** The line at offset beside the centre line as points about step apart, when it reaches into rect. */
    public boolean GetAssistRoadNodeList(tagRect rect, double offset, double step, VectorNodeNE nodes) {
        nodes.clear();
        ArrayList<double[]> points = sample(offset, step);
        double[] range = range(points);
        Struct r = roadLibJNI.fields(tagRect.getCPtr(rect));
        if (range == null || range[2] < r.d("dMinN") || range[0] > r.d("dMaxN") || range[3] < r.d("dMinE") || range[1] > r.d("dMaxE"))
            return false;
        for (double[] point : points)
            add(nodes, point);
        return true;
    }

    /** {min N, min E, max N, max E} of the points, or null. */
    private static double[] range(ArrayList<double[]> points) {
        if (points.isEmpty())
            return null;
        double[] range = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[] point : points) {
            range[0] = Math.min(range[0], point[0]);
            range[1] = Math.min(range[1], point[1]);
            range[2] = Math.max(range[2], point[0]);
            range[3] = Math.max(range[3], point[1]);
        }
        return range;
    }

    /** The extent of the centre line; with merge, joined to the extent the arrays hold. */
    public boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean merge) {
        double[] range = range(sample(0, 1));
        if (range == null)
            return false;
        minN[0] = merge ? Math.min(minN[0], range[0]) : range[0];
        minE[0] = merge ? Math.min(minE[0], range[1]) : range[1];
        maxN[0] = merge ? Math.max(maxN[0], range[2]) : range[2];
        maxE[0] = merge ? Math.max(maxE[0], range[3]) : range[3];
        return true;
    }

    /**
     * Labels for the map: the named points of the alignment (keyPoints), the other pegs
     * (calculatePoints) and the intersection points of an intersection design (intersectPoints).
     */
    public void GetNodeTextList(VectorNodeText texts, boolean keyPoints, boolean calculatePoints, boolean intersectPoints) {
        texts.clear();
        long handle = VectorNodeText.getCPtr(texts);
        if (keyPoints) {
            for (Map.Entry<Double, String> key : keyNodes.entrySet()) {
                double[] point = pointAt(key.getKey());
                roadLibJNI.append(handle, new Struct().set("name", key.getValue()).set("north", point[0]).set("east", point[1]));
            }
        }
        if (calculatePoints)
            for (Struct node : roadNodes)
                if (node.i("type") == tagStakeNode.eStakeNodeType.NODE_TYPE_NONE.swigValue())
                    roadLibJNI.append(handle, node);
        if (intersectPoints && designType == eRoadDesignType.DESIGN_TYPE_INTERSECT)
            for (Struct point : intersects)
                roadLibJNI.append(handle, point);
    }

    // ---------------------------------------------------------------- vertical profile

    public eVtcSectionCalcMode getVtcSectionCalcMode() {
        return vtcMode;
    }

    public void setVtcSectionCalcMode(eVtcSectionCalcMode mode) {
        vtcMode = mode;
        updateProfile();
    }

    private static double grade(Struct a, Struct b) {
        double run = b.d("mileage") - a.d("mileage");
        return run == 0 ? 0 : (b.d("elevation") - a.d("elevation")) / run;
    }

    /**
     * Each grade change point (mileage, elevation, radius of its vertical curve) gets its grades
     * in and out, its tangent length and the mileages and heights where its curve starts and
     * ends. The circular curve's tangent length follows the grade angles; the parabolas' is
     * R |i2 - i1| / 2.
     */
    private void updateProfile() {
        profile.clear();
        profile.addAll(vtcSections);
        Collections.sort(profile, new Comparator<Struct>() {
            public int compare(Struct a, Struct b) {
                return Double.compare(a.d("mileage"), b.d("mileage"));
            }
        });
        int n = profile.size();
        boolean circular = vtcMode == eVtcSectionCalcMode.VTC_SECTION_CALC_MODE_CIRCULAR;
        for (int k = 0; k < n; k++) {
            Struct v = profile.get(k);
            double g1 = k > 0 ? grade(profile.get(k - 1), v) : n > 1 ? grade(v, profile.get(1)) : 0;
            double g2 = k + 1 < n ? grade(v, profile.get(k + 1)) : g1;
            double r = k > 0 && k + 1 < n ? v.d("radius") : 0, t = 0;
            if (r > 0)
                t = circular ? r * Math.tan(Math.abs(Math.atan(g2) - Math.atan(g1)) / 2) : r * Math.abs(g2 - g1) / 2;
            double in = circular ? t * Math.cos(Math.atan(g1)) : t, out = circular ? t * Math.cos(Math.atan(g2)) : t;
            double m = v.d("mileage"), h = v.d("elevation");
            v.set("slopeRatio1", g1).set("slopeRatio2", g2).set("TLength", t).set("inLength", in).set("outLength", out)
                    .set("startMileage", m - in).set("endMileage", m + out).set("startHeight", h - g1 * in).set("endHeight", h + g2 * out);
        }
    }

    /**
     * The design height at mileage: on a vertical curve the circle or the parabola
     * h = h0 + i1 x + x^2 / 2R (downward on a crest) from its start, elsewhere the grade lines,
     * run on past the first and last points.
     */
    public double getVtcSectionDesignHeight(double mileage) {
        int n = profile.size();
        if (n == 0)
            return 0;
        if (n == 1)
            return profile.get(0).d("elevation");
        for (Struct v : profile) {
            if (v.d("TLength") <= 0 || mileage < v.d("startMileage") || mileage > v.d("endMileage"))
                continue;
            double g1 = v.d("slopeRatio1"), r = v.d("radius"), side = Math.signum(v.d("slopeRatio2") - g1);
            double x = mileage - v.d("startMileage"), h0 = v.d("startHeight");
            if (vtcMode != eVtcSectionCalcMode.VTC_SECTION_CALC_MODE_CIRCULAR)
                return h0 + g1 * x + side * x * x / (2 * r);
            double a = Math.atan(g1), cm = v.d("startMileage") - side * r * Math.sin(a), ch = h0 + side * r * Math.cos(a);
            return ch - side * Math.sqrt(Math.max(0, r * r - (mileage - cm) * (mileage - cm)));
        }
        int k = 1;
        while (k < n - 1 && mileage > profile.get(k).d("mileage"))
            k++;
        Struct a = profile.get(k - 1);
        return a.d("elevation") + grade(a, profile.get(k)) * (mileage - a.d("mileage"));
    }

    /** The extent of the profile: heights in N, mileages in E. */
    public boolean getVtcSectionRange(double[] minHeight, double[] minMileage, double[] maxHeight, double[] maxMileage) {
        if (profile.isEmpty())
            return false;
        double first = profile.get(0).d("mileage"), last = profile.get(profile.size() - 1).d("mileage");
        minMileage[0] = first;
        maxMileage[0] = last;
        minHeight[0] = Double.MAX_VALUE;
        maxHeight[0] = -Double.MAX_VALUE;
        for (int j = 0; j <= 200; j++) {
            double h = getVtcSectionDesignHeight(first + (last - first) * j / 200);
            minHeight[0] = Math.min(minHeight[0], h);
            maxHeight[0] = Math.max(maxHeight[0], h);
        }
        return true;
    }

    // ---------------------------------------------------------------- file

    /**
     * Loads an intersection design from a text file of one point a line,
     * "name,north,east,A1,radius,A2,mileage" (spiral lengths A1, A2; the first point's mileage is
     * the start mileage), and calculates it. Lines that do not hold numbers there are skipped.
     */
    public boolean LoadRoadFile(String path) {
        IntersectClear();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] field = line.split(",");
                    if (field.length < 7)
                        continue;
                    try {
                        intersects.add(new Struct().set("name", field[0].trim()).set("north", Double.parseDouble(field[1].trim()))
                                .set("east", Double.parseDouble(field[2].trim())).set("A1", Double.parseDouble(field[3].trim()))
                                .set("radius", Double.parseDouble(field[4].trim())).set("A2", Double.parseDouble(field[5].trim()))
                                .set("mileage", Double.parseDouble(field[6].trim())));
                    } catch (NumberFormatException e) {
                        // a header or a broken line
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return false;
        }
        DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT);
        return intersects.size() >= 2;
    }

    static double degrees(double radians) {
        return Math.toDegrees(radians);
    }
}
