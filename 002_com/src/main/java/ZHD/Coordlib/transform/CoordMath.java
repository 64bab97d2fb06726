package ZHD.Coordlib.transform;

import ZHD.Coordlib.grid.BaseFormatter;
import ZHD.Coordlib.grid.CoordTransforms;
import ZHD.Coordlib.grid.GeoidGrid;
import ZHD.Coordlib.types.ConversionMode;
import ZHD.Coordlib.types.FittingMode;
import ZHD.Coordlib.types.TransformMethod;

import app.util.ref.Holder;

import java.util.Locale;

/**
 * Latitude, longitude and height (radians, metres) to plane coordinates of a project and back,
 * and the angle text forms. The chain follows ProjectSettings: WGS-84 to the project ellipsoid
 * (entry paramOne of the ellipsoid table: semi-major axis, inverse flattening) by the seven
 * parameters of the method groupId (TransformMethod), the shift surfaces of deformMode, the
 * projection (type zoneWidthMode, a ProjectionType), the plane fit zoneIndex (FittingMode), the
 * geoid of the title grid, and the height conversion extentCount (ConversionMode).
 */
public final class CoordMath {
    /** 1 when the transform parameters are held perturbed (see TransformParams.perturb). */
    public static int encodingMode = 0;

    private CoordMath() {
    }

    public static void initialize() {
        encodingMode = 0;
        SharedState.zoneNumber = 0;
        SharedState.layerIndex = 0;
        SharedState.colCount = 0;
        SharedState.rowCount = 0;
        SharedState.deformMode = TransformKind.unknow;
    }

    /** {semi-major axis, inverse flattening} of table entry index, WGS-84 outside the table. */
    private static double[] ellipsoid(ParamGroup group, int index) {
        if (group == null || group.entries == null || index < 0 || index >= group.entries.length) {
            return new double[]{6378137.0, 298.257223563};
        }
        return new double[]{group.entries[index].getValueA(), group.entries[index].getValueB()};
    }

    private static Holder<Double> h(double v) {
        return new Holder<>(v);
    }

    /** BLH (radians) to plane x (north), y (east) and height. */
    public static void transformCoords(ProjectSettings s, ParamGroup group, double b, double l, double height,
                                       Holder<Double> resX, Holder<Double> resY, Holder<Double> resH) {
        double[] e = ellipsoid(group, s.getParamOne());
        Holder<Double> hb = h(b), hl = h(l), hh = h(height);
        datum(s, e, hb, hl, hh, false);
        if (s.deformMode != TransformKind.unknow) GridTransform.shiftForward(hb, hl, hh, s.transformParams);
        double geoid = geoid(s, hb.value, hl.value);
        Holder<Double> x = h(0.0), y = h(0.0), z = h(hh.value - geoid);
        CoordTransforms.projectSettings(s.getZoneWidthMode(), hb.value, hl.value, s.arcSettings, e[0], e[1], x, y, z, false, false);
        plane(s, x, y, false);
        z.value += heightCorrection(s, hb.value, hl.value, x.value, y.value);
        resX.value = x.value;
        resY.value = y.value;
        resH.value = z.value;
    }

    /** The inverse of transformCoords: plane x, y, height to BLH (radians). */
    public static void inverseCoords(ProjectSettings s, ParamGroup group, double x, double y, double height,
                                     Holder<Double> resB, Holder<Double> resL, Holder<Double> resH) {
        double[] e = ellipsoid(group, s.getParamOne());
        Holder<Double> hx = h(x), hy = h(y);
        Holder<Double> b = h(0.0), l = h(0.0), z = h(0.0);
        // the height corrections depend on the position, so they are taken at the unprojected point
        Holder<Double> px = h(x), py = h(y);
        plane(s, px, py, true);
        CoordTransforms.projectSettingsExtended(s.getZoneWidthMode(), px.value, py.value, s.arcSettings, e[0], e[1], height, b, l, z, false, false);
        z.value = height - heightCorrection(s, b.value, l.value, hx.value, hy.value) + geoid(s, b.value, l.value);
        if (s.deformMode != TransformKind.unknow) GridTransform.shiftInverse(b, l, z, s.transformParams);
        datum(s, e, b, l, z, true);
        resB.value = b.value;
        resL.value = l.value;
        resH.value = z.value;
    }

    /** Plane coordinates of a point in the project's projection alone (no datum, fit or height
     *  conversion). */
    public static void computeOffset(ProjectSettings s, ParamGroup group, double b, double l, double height,
                                     Holder<Double> resX, Holder<Double> resY, Holder<Double> resH) {
        double[] e = ellipsoid(group, s.getParamOne());
        Holder<Double> x = h(0.0), y = h(0.0), z = h(height);
        CoordTransforms.projectSettings(s.getZoneWidthMode(), b, l, s.arcSettings, e[0], e[1], x, y, z, false, false);
        resX.value = x.value;
        resY.value = y.value;
        resH.value = z.value;
    }

    /** WGS-84 to the project ellipsoid e by the seven parameters of the method, or back. */
    private static void datum(ProjectSettings s, double[] e, Holder<Double> b, Holder<Double> l, Holder<Double> h, boolean inverse) {
        TransformMethod method = TransformMethod.fromCode(s.getGroupId());
        if (method == null || method == TransformMethod.None) return;
        double[] from = inverse ? e : new double[]{6378137.0, 298.257223563}, to = inverse ? new double[]{6378137.0, 298.257223563} : e;
        Holder<Double> x = h(0.0), y = h(0.0), z = h(0.0);
        CoordTransforms.transformRaw(b.value, l.value, h.value, from[0], from[1], x, y, z);
        if (method == TransformMethod.Bursa) {
            if (inverse) CoordTransforms.transformSevenParams(s.secondSet, x, y, z);
            else CoordTransforms.transformSevenParamsReverse(s.secondSet, x, y, z);
        } else {
            if (inverse) CoordTransforms.applySevenParams(s.secondSet, x, y, z);
            else CoordTransforms.sevenParamsInverse(s.secondSet, x, y, z);
        }
        CoordTransforms.inverseTransformRaw(x.value, y.value, z.value, to[0], to[1], b, l, h);
    }

    private static void plane(ProjectSettings s, Holder<Double> x, Holder<Double> y, boolean inverse) {
        FittingMode mode = FittingMode.fromCode(s.getZoneIndex());
        if (mode == FittingMode.Four) {
            if (inverse) CoordTransforms.fourParamsInverseLib(s.offsetSet, x, y);
            else CoordTransforms.fourParamsLib(s.offsetSet, x, y);
        } else if (mode == FittingMode.TGO) {
            if (inverse) CoordTransforms.tgoFourParamsInverseLib(s.tgoFourParams, x, y);
            else CoordTransforms.tgoFourParamsLib(s.tgoFourParams, x, y);
        } else if (mode == FittingMode.FreeSurvey) {
            if (inverse) CoordTransforms.freeFourParamsInverseLib(s.affineSet, x, y);
            else CoordTransforms.freeFourParamsLib(s.affineSet, x, y);
        } else if (mode == FittingMode.PolynomialFitting) {
            if (inverse) GridTransform.gridInverse(x, y, s.extraParams);
            else GridTransform.gridForward(x, y, s.extraParams);
        }
    }

    /** Geoid undulation of the title grid at b, l (radians), 0 without one. */
    private static double geoid(ProjectSettings s, double b, double l) {
        GeoidGrid g = s.baseCoords;
        if (s.count == 0 || g == null || g.fileName == null || g.fileName.isEmpty()) return 0;
        return BaseFormatter.sampleValue(g, b, l);
    }

    /** The height conversion of extentCount at plane x (north), y (east). */
    private static double heightCorrection(ProjectSettings s, double b, double l, double x, double y) {
        ConversionMode mode = ConversionMode.fromCode(s.getExtentCount());
        if (mode == ConversionMode.HFix) return CoordTransforms.heightFixValue(2, s.pointStore, y, x);
        if (mode == ConversionMode.TGO) return CoordTransforms.tgoHeightValue(s.fileSettings, y, x);
        if (mode == ConversionMode.FreeSurvey) return CoordTransforms.freeHeightValue(s.simpleTransform, y, x);
        if (mode == ConversionMode.Grid && s.sourceCoords != null && s.sourceCoords.fileName != null
                && !s.sourceCoords.fileName.isEmpty()) {
            return -BaseFormatter.sampleValue(s.sourceCoords, b, l);
        }
        return 0;
    }

    /**
     * Angle text to radians. format 1 is decimal degrees, 2 degrees:minutes, 3
     * degrees:minutes:seconds; a leading '-' or a trailing S or W makes it negative. withSign
     * also accepts a leading '+'.
     */
    public static double parse(int format, String text, boolean withSign) {
        String t = text.trim().toUpperCase(Locale.ROOT);
        double sign = 1;
        if (t.endsWith("S") || t.endsWith("W")) sign = -1;
        if (t.endsWith("N") || t.endsWith("S") || t.endsWith("E") || t.endsWith("W")) t = t.substring(0, t.length() - 1).trim();
        if (t.startsWith("-")) {
            sign = -sign;
            t = t.substring(1);
        } else if (withSign && t.startsWith("+")) {
            t = t.substring(1);
        }
        String[] parts = t.split(":");
        double deg = 0;
        for (int i = 0; i < Math.min(parts.length, Math.max(1, format)); i++) {
            deg += Double.parseDouble(parts[i].trim()) / Math.pow(60, i);
        }
        return Math.toRadians(sign * deg);
    }

    /** Angle text with its hemisphere letter (N, S, E, W) to radians. */
    public static double parseAngle(int format, String text) {
        return parse(format, text, false);
    }

    /**
     * Radians to text in the format of parse, seconds to six decimals; with hemisphere the sign
     * becomes a trailing N/S (latitude) or E/W.
     */
    public static String formatAngle(int format, double radians, boolean hemisphere, boolean latitude) {
        double deg = Math.toDegrees(radians);
        String sign = deg < 0 && !hemisphere ? "-" : "";
        double a = Math.abs(deg);
        String text;
        if (format <= 1) {
            text = String.format(Locale.ROOT, "%.9f", a);
        } else if (format == 2) {
            int d = (int) a;
            text = String.format(Locale.ROOT, "%d:%011.8f", d, (a - d) * 60);
        } else {
            long micro = Math.round(a * 3600e6);
            long d = micro / 3600000000L, m = micro / 60000000L % 60;
            text = String.format(Locale.ROOT, "%d:%02d:%09.6f", d, m, (micro % 60000000L) / 1e6);
        }
        if (!hemisphere) return sign + text;
        return text + (latitude ? (deg < 0 ? "S" : "N") : (deg < 0 ? "W" : "E"));
    }
}
