/*
 * Exposes static wrappers around the native ClibLibrary coordinate routines: map projection in
 * both directions, seven-parameter datum shifts, three kinds of four-parameter plane transforms,
 * and height-fitting corrections. Most methods follow one path. They copy the fields of an app
 * model object into a fresh IEStruct, copy the current values of the Holder<Double> arguments into
 * DoubleHolder objects, call one ClibLibrary function, and copy the results back into the same
 * holders, so the holders serve as both input and output. applySevenParams and sevenParamsInverse
 * do their math in Java instead, and projectSettings and projectSettingsExtended first build a
 * ProjectionConfig and then delegate. The *Value helpers wrap the matching *Apply method with a
 * starting height of zero.
 */
package ZHD.Coordlib.grid;

import ZHD.Coordlib.transform.AffineParams;
import ZHD.Coordlib.transform.TgoFourParams;
import ZHD.Coordlib.transform.DynamicTransform;
import ZHD.Coordlib.transform.HelmertParams;
import ZHD.Coordlib.transform.Offset3;
import ZHD.Coordlib.transform.OffsetParams;
import ZHD.Coordlib.transform.OffsetScale;
import ZHD.Coordlib.transform.ProjectionConfig;
import ZHD.Coordlib.transform.ProjectionSettings;
import ZHD.Coordlib.transform.SimpleTransform;

import app.util.ref.Holder;
import obmeto.ClibLibrary;
import obmeto.DoubleHolder;
import obmeto.IEStruct$ZHDFourPar;
import obmeto.IEStruct$ZHDFreeFourPar;
import obmeto.IEStruct$ZHDFreeHFixPar;
import obmeto.IEStruct$ZHDHFixPar;
import obmeto.IEStruct$ZHDPT;
import obmeto.IEStruct$ZHDProjPars;
import obmeto.IEStruct$ZHDSevenPar;
import obmeto.IEStruct$ZHDTGOFourPar;
import obmeto.IEStruct$ZHDTGOHFixPar;

/**
 * Holds no fields, so no state carries from one call to the next inside this class; each method
 * works only on its arguments and the native library.
 */
public class CoordTransforms {
    /**
     * Converts ProjectionSettings into a ProjectionConfig and hands it to projectWithParams, which
     * reads outEast, outNorth and outHeight as input before overwriting them. All three holders
     * must therefore hold non-null values, or unboxing throws a NullPointerException.
     */
    public static void projectSettings(int precision, double zone, double level,
            ProjectionSettings settings, double baseEast, double baseNorth,
            Holder<Double> outEast, Holder<Double> outNorth, Holder<Double> outHeight,
            boolean apply, boolean strict) {
        ProjectionConfig projConfig = new ProjectionConfig(true);
        projConfig.setNorthing(settings.getNorthing());
        projConfig.setCount(settings.getCount());
        projConfig.setLonShift(settings.getLonShift());
        projConfig.setLatShift(settings.getLatShift());
        // The config stores these switches as ints, so each boolean becomes 1 or 0; for example,
        // an inverted setting gives setPrecision(1). The same conversion is repeated for the
        // hemisphere and signed flags below.
        if (settings.getInvertFlag()) {
            projConfig.setPrecision(1);
        } else {
            projConfig.setPrecision(0);
        }
        projConfig.setOriginLat(settings.getOriginLat());
        projConfig.setGridConvergence(settings.getGridConvergence());
        projConfig.setOriginLon(settings.getOriginLon());
        projConfig.setLatDelta(settings.getLatDelta());
        if (settings.getHemiFlag()) {
            projConfig.setHemisphere(1);
        } else {
            projConfig.setHemisphere(0);
        }
        projConfig.setNorthingOffset(settings.getNorthingOffsetAlt());
        projConfig.setFalseEasting(settings.getFalseEasting());
        // height and zoneCode are assigned as public fields, not through setters, so any check a
        // setter might add does not run for them.
        projConfig.height = settings.height;
        projConfig.setMeridian(settings.getMeridian());
        projConfig.setArc(settings.getArc());
        projConfig.zoneCode = settings.zoneCode;
        projConfig.setMeanRadius(settings.getMeanRadius());
        projConfig.setScaleFactor(settings.getScaleFactor());
        projConfig.setFlattening(settings.getExtra());
        projConfig.setKappa(settings.getKappa());
        projConfig.setLonDelta(settings.getLonDelta());
        projConfig.setRadiusConst(settings.getRadiusConst());
        projConfig.setLonOffset(settings.getNorthingOffset());
        projConfig.setRadiusB(settings.getLonOffset());
        if (settings.getSignedFlag()) {
            projConfig.setZoneIndex(1);
        } else {
            projConfig.setZoneIndex(0);
        }
        projConfig.setGridAngle(settings.getGridAngle());
        projConfig.setEasting(settings.getEasting());
        projConfig.setWidth(settings.getW());
        // Passes projConfig.clone() rather than projConfig itself. The conversion block above is
        // duplicated in projectSettingsExtended, and the two must stay field-for-field identical
        // for the forward and reverse projections to agree.
        projectWithParams(precision, zone, level, projConfig.clone(), baseEast, baseNorth, outEast, outNorth, outHeight, apply, strict);
    }

    /**
     * Ignores the current values of the three output holders: the native call starts from zeroed
     * DoubleHolders and reads only the five plain arguments. The holders are written only after
     * applyXtoB returns. transformRaw is the same shape with applyBtoX.
     */
    public static void inverseTransformRaw(double east, double north, double height, double lat,
            double lon, Holder<Double> outEast, Holder<Double> outNorth, Holder<Double> outHeight) {
        DoubleHolder e = new DoubleHolder();
        e.value = 0.0d;
        DoubleHolder n = new DoubleHolder();
        n.value = 0.0d;
        DoubleHolder hRef = new DoubleHolder();
        hRef.value = 0.0d;
        ClibLibrary.applyXtoB(east, north, height, lat, lon, e, n, hRef);
        outEast.value = e.value;
        outNorth.value = n.value;
        outHeight.value = hRef.value;
    }

    /**
     * Removes the shift and scale from a point, then rotates it by R = Rx·Ry·Rz, built from the
     * three rotation angles. The angles go straight into Math.cos and Math.sin, so they are taken
     * as radians. sevenParamsInverse applies the transpose of this matrix and adds the shift back,
     * so the two methods undo each other up to rounding.
     */
    public static void applySevenParams(HelmertParams p, Holder<Double> outX, Holder<Double> outY, Holder<Double> outZ) {
        double cx = Math.cos(p.getRotationX());
        double cy = Math.cos(p.getRotationY());
        double cz = Math.cos(p.getRotationZ());
        double sx = Math.sin(p.getRotationX());
        double sy = Math.sin(p.getRotationY());
        double sz = Math.sin(p.getRotationZ());
        // Scale is in parts per million: a scale of 2 gives k = 1 / 1.000002 ≈ 0.999998.
        // Multiplying by k divides out the scale.
        double k = 1.0d / ((p.getScale() * 1.0E-6d) + 1.0d);
        // The shifts are subtracted before scaling, the reverse of the order in
        // sevenParamsInverse, which scales first and adds the shift last.
        double x = (outX.value.doubleValue() - p.getShiftX()) * k;
        double y = (outY.value.doubleValue() - p.getShiftY()) * k;
        double z = (outZ.value.doubleValue() - p.getShiftZ()) * k;
        // Partial products are shared between the second and third rows of R; r11 =
        // sin(rx)·sin(ry) and r31 = cos(rx)·sin(ry).
        double r11 = sx * sy;
        double r31 = cx * sy;
        double r22 = cx * cz;
        double r12 = cx * sz;
        // The three rows of R. With all rotations zero, every sine is 0 and every cosine is 1, so
        // R is the identity: X = 1000, shiftX = 10 and scale 0 give outX = 990. x, y and z were
        // read into locals first, so writing outX here does not change the inputs used for outY
        // and outZ.
        outX.value = (cy * cz * x) + ((-cy) * sz * y) + (sy * z);
        outY.value = ((r12 + (r11 * cz)) * x) + ((r22 - (r11 * sz)) * y) + (((-sx) * cy) * z);
        outZ.value = ((((-r31) * cz) + (sx * sz)) * x) + (((sx * cz) + (r31 * sz)) * y) + (cx * cy * z);
    }

    /**
     * Sends the point and parameters to applyXtoXBursaSimpleFalse. transformSevenParamsReverse is
     * identical except that it calls applyXtoXBursaSimple, and sevenParamsLib calls applyX2XBursa.
     */
    public static void transformSevenParams(HelmertParams p, Holder<Double> outX,
            Holder<Double> outY, Holder<Double> outZ) {
        double x = outX.value.doubleValue();
        double y = outY.value.doubleValue();
        double z = outZ.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = x;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = y;
        DoubleHolder hOut = new DoubleHolder();
        hOut.value = z;
        // Mapping from HelmertParams to the struct: shifts go to DX, DY, DZ, rotations to WX, WY,
        // WZ, and scale to K. fitSevenParams reads the struct back with the same pairing, and
        // every seven-parameter wrapper here uses it.
        IEStruct$ZHDSevenPar par7 = new IEStruct$ZHDSevenPar();
        par7.setDX(p.getShiftX());
        par7.setDY(p.getShiftY());
        par7.setDZ(p.getShiftZ());
        par7.setWX(p.getRotationX());
        par7.setWY(p.getRotationY());
        par7.setWZ(p.getRotationZ());
        par7.setK(p.getScale());
        ClibLibrary.applyXtoXBursaSimpleFalse(par7, eOut, nOut, hOut);
        outX.value = eOut.value;
        outY.value = nOut.value;
        outZ.value = hOut.value;
    }

    public static void transformSevenParamsReverse(HelmertParams p, Holder<Double> outX,
            Holder<Double> outY, Holder<Double> outZ) {
        double x = outX.value.doubleValue();
        double y = outY.value.doubleValue();
        double z = outZ.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = x;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = y;
        DoubleHolder hOut = new DoubleHolder();
        hOut.value = z;
        IEStruct$ZHDSevenPar par7 = new IEStruct$ZHDSevenPar();
        par7.setDX(p.getShiftX());
        par7.setDY(p.getShiftY());
        par7.setDZ(p.getShiftZ());
        par7.setWX(p.getRotationX());
        par7.setWY(p.getRotationY());
        par7.setWZ(p.getRotationZ());
        par7.setK(p.getScale());
        ClibLibrary.applyXtoXBursaSimple(par7, eOut, nOut, hOut);
        outX.value = eOut.value;
        outY.value = nOut.value;
        outZ.value = hOut.value;
    }

    /**
     * Calls applyXtoXFalse on the point held in outX and outY. It fills the four-parameter struct
     * exactly as fourParamsLib does (XOffset to Dx, YOffset to Dy, ScaleX to K, ScaleY to T), so a
     * change to one mapping must be made in both.
     */
    public static void fourParamsInverseLib(OffsetScale p, Holder<Double> outX, Holder<Double> outY) {
        double x = outX.value.doubleValue();
        double y = outY.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = x;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = y;
        IEStruct$ZHDFourPar par4 = new IEStruct$ZHDFourPar();
        par4.setDx(p.getXOffset());
        par4.setDy(p.getYOffset());
        par4.setK(p.getScaleX());
        par4.setT(p.getScaleY());
        ClibLibrary.applyXtoXFalse(par4, eOut, nOut);
        outX.value = eOut.value;
        outY.value = nOut.value;
    }

    /**
     * Mirrors tgoFourParamsLib with the same struct filling, but calls applyTgoXtoXFalse.
     */
    public static void tgoFourParamsInverseLib(TgoFourParams p, Holder<Double> outX, Holder<Double> outY) {
        double x = outX.value.doubleValue();
        double y = outY.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = x;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = y;
        IEStruct$ZHDTGOFourPar parTgo4 = new IEStruct$ZHDTGOFourPar();
        parTgo4.setDX(p.getDx());
        parTgo4.setDY(p.getDy());
        parTgo4.setK(p.getScale());
        parTgo4.setT(p.getRotation());
        parTgo4.setX0(p.getX0());
        parTgo4.setY0(p.getY0());
        ClibLibrary.applyTgoXtoXFalse(parTgo4, eOut, nOut);
        outX.value = eOut.value;
        outY.value = nOut.value;
    }

    /**
     * Same settings-to-config conversion as projectSettings, with an extra baseHeight. It
     * delegates to projectWithParamsExtended, which runs applyXytoBL instead of applyBLtoxy.
     */
    public static void projectSettingsExtended(int precision, double zone, double level,
            ProjectionSettings settings, double baseEast, double baseNorth, double baseHeight,
            Holder<Double> outEast, Holder<Double> outNorth, Holder<Double> outHeight,
            boolean apply, boolean strict) {
        ProjectionConfig projConfig = new ProjectionConfig(true);
        projConfig.setNorthing(settings.getNorthing());
        projConfig.setCount(settings.getCount());
        projConfig.setLonShift(settings.getLonShift());
        projConfig.setLatShift(settings.getLatShift());
        if (settings.getInvertFlag()) {
            projConfig.setPrecision(1);
        } else {
            projConfig.setPrecision(0);
        }
        projConfig.setOriginLat(settings.getOriginLat());
        projConfig.setGridConvergence(settings.getGridConvergence());
        projConfig.setOriginLon(settings.getOriginLon());
        projConfig.setLatDelta(settings.getLatDelta());
        if (settings.getHemiFlag()) {
            projConfig.setHemisphere(1);
        } else {
            projConfig.setHemisphere(0);
        }
        projConfig.setNorthingOffset(settings.getNorthingOffsetAlt());
        projConfig.setFalseEasting(settings.getFalseEasting());
        projConfig.height = settings.height;
        projConfig.setMeridian(settings.getMeridian());
        projConfig.setArc(settings.getArc());
        projConfig.zoneCode = settings.zoneCode;
        projConfig.setMeanRadius(settings.getMeanRadius());
        projConfig.setScaleFactor(settings.getScaleFactor());
        projConfig.setFlattening(settings.getExtra());
        projConfig.setKappa(settings.getKappa());
        projConfig.setLonDelta(settings.getLonDelta());
        projConfig.setRadiusConst(settings.getRadiusConst());
        projConfig.setLonOffset(settings.getNorthingOffset());
        projConfig.setRadiusB(settings.getLonOffset());
        if (settings.getSignedFlag()) {
            projConfig.setZoneIndex(1);
        } else {
            projConfig.setZoneIndex(0);
        }
        projConfig.setGridAngle(settings.getGridAngle());
        projConfig.setEasting(settings.getEasting());
        projConfig.setWidth(settings.getW());
        projectWithParamsExtended(precision, zone, level, projConfig.clone(), baseEast, baseNorth, baseHeight, outEast, outNorth, outHeight, apply, strict);
    }

    /**
     * Calls applyFreeXtoXFalse. The pairing of AffineParams getters to struct fields (RotationA to
     * DX, RotationB to DY, ScaleA to K, RotationC to T, ShiftA to X0, ShiftB to Y0) is the same
     * one freeFourParamsLib uses, so keep both in step.
     */
    public static void freeFourParamsInverseLib(AffineParams p, Holder<Double> outX, Holder<Double> outY) {
        double x = outX.value.doubleValue();
        double y = outY.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = x;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = y;
        IEStruct$ZHDFreeFourPar parFree4 = new IEStruct$ZHDFreeFourPar();
        parFree4.setDX(p.getRotationA());
        parFree4.setDY(p.getRotationB());
        parFree4.setK(p.getScaleA());
        parFree4.setT(p.getRotationC());
        parFree4.setX0(p.getShiftA());
        parFree4.setY0(p.getShiftB());
        ClibLibrary.applyFreeXtoXFalse(parFree4, eOut, nOut);
        outX.value = eOut.value;
        outY.value = nOut.value;
    }

    /**
     * Computes shift + (1 + scale·1e-6)·Rᵀ·v, where Rᵀ is the transpose of the matrix in
     * applySevenParams. Because R is a product of rotations, its transpose is its inverse, so this
     * method restores what applySevenParams produced. Example: zero rotations, scale 0, shiftX =
     * 10 and X = 990 give 1000.
     */
    public static void sevenParamsInverse(HelmertParams p, Holder<Double> outX, Holder<Double> outY, Holder<Double> outZ) {
        double cx = Math.cos(p.getRotationX());
        double cy = Math.cos(p.getRotationY());
        double cz = Math.cos(p.getRotationZ());
        double sx = Math.sin(p.getRotationX());
        double sy = Math.sin(p.getRotationY());
        double sz = Math.sin(p.getRotationZ());
        double x = p.getShiftX() + ((p.getScale() * 1.0E-6d) + 1.0d) * (((cy * cz) * outX.value.doubleValue())
                + ((cx * sz + (sx * sy) * cz) * outY.value.doubleValue())
                + (((-cx) * sy * cz + sx * sz) * outZ.value.doubleValue()));
        double y = p.getShiftY() + ((p.getScale() * 1.0E-6d) + 1.0d) * ((((-cy) * sz) * outX.value.doubleValue())
                + (((cx * cz) - (((sx * sy) * sz))) * outY.value.doubleValue())
                + ((cz * sx + cx * sy * sz) * outZ.value.doubleValue()));
        double z = p.getShiftZ() + ((p.getScale() * 1.0E-6d) + 1.0d) * ((sy * outX.value.doubleValue())
                + ((-sx) * cy * outY.value.doubleValue())
                + (cx * cy * outZ.value.doubleValue()));
        // All three results are computed into locals before any holder is written, because each
        // expression reads all three of outX, outY and outZ. Writing outX earlier would feed the
        // new X into y and z.
        outX.value = x;
        outY.value = y;
        outZ.value = z;
    }

    /**
     * For a transform whose version is 1, calls applyForward(epoch) before the height is evaluated
     * and applyInverse(epoch) after the result is read, in that order, so the object is modified
     * for the duration of the call. Other versions are used as they are. The correction starts
     * from a height of 0, so the result is whatever applyHFixCalus2 writes for that start value.
     */
    public static double heightFixValue(int transformIndex, DynamicTransform t, double easting, double northing) {
        if (t.version == 1) {
            t.applyForward(t.epoch);
        }
        Holder<Double> z = new Holder<>(Double.valueOf(0.0d));
        heightFixApply(transformIndex, t, easting, northing, z);
        double result = z.value.doubleValue();
        if (t.version == 1) {
            t.applyInverse(t.epoch);
        }
        return result;
    }

    /**
     * Returns what applyTgoHFixCalus2, reached through tgoHeightApply, produces from a starting
     * height of 0 at the given easting and northing.
     */
    public static double tgoHeightValue(OffsetParams t, double easting, double northing) {
        Holder<Double> z = new Holder<>(Double.valueOf(0.0d));
        tgoHeightApply(t, easting, northing, z);
        return z.value.doubleValue();
    }

    /**
     * Returns what applyFreeHFixCalus2, reached through freeHeightApply, produces from a starting
     * height of 0.
     */
    public static double freeHeightValue(SimpleTransform t, double easting, double northing) {
        Holder<Double> z = new Holder<>(Double.valueOf(0.0d));
        freeHeightApply(t, easting, northing, z);
        return z.value.doubleValue();
    }

    /**
     * Fits seven parameters from count point pairs. count must not exceed the length of src or
     * dst, or the copy loops throw an ArrayIndexOutOfBoundsException. out.value must already hold
     * a HelmertParams, because its setters are called. The fitted values are written into
     * out.value even when computeSevenPar returns false, so callers must check the returned flag
     * before trusting them.
     */
    public static boolean fitSevenParams(int count, Offset3[] src, Offset3[] dst, Holder<HelmertParams> out) {
        // Each Offset3 becomes a native point with east as X, north as Y and up as Z. The same
        // order is used for source and target so the pairs line up index by index.
        IEStruct$ZHDPT[] srcPts = new IEStruct$ZHDPT[count];
        for (int i = 0; i < count; i++) {
            srcPts[i] = new IEStruct$ZHDPT();
            srcPts[i].setX(src[i].east);
            srcPts[i].setY(src[i].north);
            srcPts[i].setZ(src[i].up);
        }
        IEStruct$ZHDPT[] dstPts = new IEStruct$ZHDPT[count];
        for (int i2 = 0; i2 < count; i2++) {
            dstPts[i2] = new IEStruct$ZHDPT();
            dstPts[i2].setX(dst[i2].east);
            dstPts[i2].setY(dst[i2].north);
            dstPts[i2].setZ(dst[i2].up);
        }
        // The struct starts empty and is filled by computeSevenPar. Its fields are then read back
        // with the pairing used in transformSevenParams.
        IEStruct$ZHDSevenPar out7 = new IEStruct$ZHDSevenPar();
        boolean result = ClibLibrary.computeSevenPar(count, srcPts, dstPts, out7);
        out.value.setShiftX(out7.getDX());
        out.value.setShiftY(out7.getDY());
        out.value.setShiftZ(out7.getDZ());
        out.value.setRotationX(out7.getWX());
        out.value.setRotationY(out7.getWY());
        out.value.setRotationZ(out7.getWZ());
        out.value.setScale(out7.getK());
        return result;
    }

    /**
     * Copies every ProjectionConfig field into a native projection struct and runs applyBLtoxy.
     * The holders carry the point in and the result out. baseX and baseY, together with precision,
     * zone, level, apply and strict, are passed through to the library unchanged.
     */
    public static void projectWithParams(int precision, double zone, double level,
            ProjectionConfig params, double baseX, double baseY,
            Holder<Double> outEast, Holder<Double> outNorth, Holder<Double> outHeight,
            boolean apply, boolean strict) {
        IEStruct$ZHDProjPars p = new IEStruct$ZHDProjPars();
        p.setRc(params.getEasting());
        p.setAc(params.getNorthing());
        p.setLo(params.getRadiusConst());
        p.setBo(params.getOriginLon());
        p.setNF(params.getLonOffset());
        p.setEF(params.getFalseEasting());
        p.setEC(params.getNorthingOffsetAlt());
        p.setNC(params.getNorthingOffset());
        p.setFE(params.getMeridian());
        p.setFN(params.getArc());
        p.setB1(params.getLonShift());
        p.setB2(params.getLatShift());
        p.setBf(params.getGridConvergence());
        p.setLf(params.getKappa());
        p.setBc(params.getOriginLat());
        p.setLc(params.getRadiusB());
        p.setBp(params.getLatDelta());
        p.setLi(params.getLonDelta());
        p.setKo(params.getScaleFactor());
        p.setKc(params.getMeanRadius());
        p.setKp(params.getFlattening());
        p.setW(params.getW());
        p.setPH(params.getGridAngle());
        // The int flags that projectSettings derived from booleans reach the struct here: count
        // goes to Add, precision to BAdd, zone index to North and hemisphere to Eath.
        p.setAdd(params.getCount());
        p.setBAdd(params.getPrecision());
        p.setNorth(params.getZoneIndex());
        p.setEath(params.getHemisphere());
        // Holder values are unboxed here, so a null in any of the three holders throws before the
        // native call.
        double x = outEast.value.doubleValue();
        double y = outNorth.value.doubleValue();
        double h = outHeight.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = x;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = y;
        DoubleHolder hOut = new DoubleHolder();
        hOut.value = h;
        ClibLibrary.applyBLtoxy(precision, zone, level, p, baseX, baseY, eOut, nOut, hOut, apply, strict);
        outEast.value = eOut.value;
        outNorth.value = nOut.value;
        outHeight.value = hOut.value;
    }

    /**
     * Fills the struct exactly as projectWithParams does, then calls applyXytoBL with the extra
     * baseZ. Any change to the field mapping has to be made in both methods, or forward and
     * reverse projections would use different parameters.
     */
    public static void projectWithParamsExtended(int precision, double zone, double level, ProjectionConfig params, double baseX, double baseY, double baseZ, Holder<Double> outEast, Holder<Double> outNorth, Holder<Double> outHeight, boolean apply, boolean strict) {
        IEStruct$ZHDProjPars p = new IEStruct$ZHDProjPars();
        p.setRc(params.getEasting());
        p.setAc(params.getNorthing());
        p.setLo(params.getRadiusConst());
        p.setBo(params.getOriginLon());
        p.setNF(params.getLonOffset());
        p.setEF(params.getFalseEasting());
        p.setEC(params.getNorthingOffsetAlt());
        p.setNC(params.getNorthingOffset());
        p.setFE(params.getMeridian());
        p.setFN(params.getArc());
        p.setB1(params.getLonShift());
        p.setB2(params.getLatShift());
        p.setBf(params.getGridConvergence());
        p.setLf(params.getKappa());
        p.setBc(params.getOriginLat());
        p.setLc(params.getRadiusB());
        p.setBp(params.getLatDelta());
        p.setLi(params.getLonDelta());
        p.setKo(params.getScaleFactor());
        p.setKc(params.getMeanRadius());
        p.setKp(params.getFlattening());
        p.setW(params.getW());
        p.setPH(params.getGridAngle());
        p.setAdd(params.getCount());
        p.setBAdd(params.getPrecision());
        p.setNorth(params.getZoneIndex());
        p.setEath(params.getHemisphere());
        double x = outEast.value.doubleValue();
        double y = outNorth.value.doubleValue();
        double z = outHeight.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = x;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = y;
        DoubleHolder hOut = new DoubleHolder();
        hOut.value = z;
        ClibLibrary.applyXytoBL(precision, zone, level, p, baseX, baseY, baseZ, eOut, nOut, hOut, apply, strict);
        outEast.value = eOut.value;
        outNorth.value = nOut.value;
        outHeight.value = hOut.value;
    }

    /**
     * Calls applyBtoX on the five plain arguments, with zeroed outputs. As in inverseTransformRaw,
     * the previous holder values are never read, only replaced.
     */
    public static void transformRaw(double east, double north, double height, double lat,
            double lon, Holder<Double> outEast, Holder<Double> outNorth, Holder<Double> outHeight) {
        DoubleHolder e = new DoubleHolder();
        e.value = 0.0d;
        DoubleHolder n = new DoubleHolder();
        n.value = 0.0d;
        DoubleHolder h = new DoubleHolder();
        h.value = 0.0d;
        ClibLibrary.applyBtoX(east, north, height, lat, lon, e, n, h);
        outEast.value = e.value;
        outNorth.value = n.value;
        outHeight.value = h.value;
    }

    /**
     * Forward counterpart of fourParamsInverseLib: same struct filling, but calls applyXtoX. The
     * holders are read as the input point and overwritten with the result.
     */
    public static void fourParamsLib(OffsetScale p, Holder<Double> outEast, Holder<Double> outNorth) {
        double east = outEast.value.doubleValue();
        double north = outNorth.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = east;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = north;
        IEStruct$ZHDFourPar par4 = new IEStruct$ZHDFourPar();
        par4.setDx(p.getXOffset());
        par4.setDy(p.getYOffset());
        par4.setK(p.getScaleX());
        par4.setT(p.getScaleY());
        ClibLibrary.applyXtoX(par4, eOut, nOut);
        outEast.value = eOut.value;
        outNorth.value = nOut.value;
    }

    /**
     * Each getter fills the TGO struct field of its name, the rotation going to T, plus the scale.
     * tgoFourParamsInverseLib fills it the same way.
     */
    public static void tgoFourParamsLib(TgoFourParams p, Holder<Double> outEast, Holder<Double> outNorth) {
        double east = outEast.value.doubleValue();
        double north = outNorth.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = east;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = north;
        IEStruct$ZHDTGOFourPar parTgo4 = new IEStruct$ZHDTGOFourPar();
        parTgo4.setDX(p.getDx());
        parTgo4.setDY(p.getDy());
        parTgo4.setK(p.getScale());
        parTgo4.setT(p.getRotation());
        parTgo4.setX0(p.getX0());
        parTgo4.setY0(p.getY0());
        ClibLibrary.applyTgoXtoX(parTgo4, eOut, nOut);
        outEast.value = eOut.value;
        outNorth.value = nOut.value;
    }

    /**
     * Forward counterpart of freeFourParamsInverseLib: same getter-to-field pairing, but calls
     * applyFreeXtoX.
     */
    public static void freeFourParamsLib(AffineParams p, Holder<Double> outEast, Holder<Double> outNorth) {
        double east = outEast.value.doubleValue();
        double north = outNorth.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = east;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = north;
        IEStruct$ZHDFreeFourPar par4 = new IEStruct$ZHDFreeFourPar();
        par4.setDX(p.getRotationA());
        par4.setDY(p.getRotationB());
        par4.setK(p.getScaleA());
        par4.setT(p.getRotationC());
        par4.setX0(p.getShiftA());
        par4.setY0(p.getShiftB());
        ClibLibrary.applyFreeXtoX(par4, eOut, nOut);
        outEast.value = eOut.value;
        outNorth.value = nOut.value;
    }

    /**
     * Fills the seven-parameter struct with the pairing used by the other Helmert wrappers and
     * runs applyX2XBursa. The holders must hold non-null values and receive the transformed point.
     */
    public static void sevenParamsLib(HelmertParams p, Holder<Double> outEast, Holder<Double> outNorth, Holder<Double> outHeight) {
        double x = outEast.value.doubleValue();
        double y = outNorth.value.doubleValue();
        double h = outHeight.value.doubleValue();
        DoubleHolder eOut = new DoubleHolder();
        eOut.value = x;
        DoubleHolder nOut = new DoubleHolder();
        nOut.value = y;
        DoubleHolder hOut = new DoubleHolder();
        hOut.value = h;
        IEStruct$ZHDSevenPar par7 = new IEStruct$ZHDSevenPar();
        par7.setDX(p.getShiftX());
        par7.setDY(p.getShiftY());
        par7.setDZ(p.getShiftZ());
        par7.setWX(p.getRotationX());
        par7.setWY(p.getRotationY());
        par7.setWZ(p.getRotationZ());
        par7.setK(p.getScale());
        ClibLibrary.applyX2XBursa(par7, eOut, nOut, hOut);
        outEast.value = eOut.value;
        outNorth.value = nOut.value;
        outHeight.value = hOut.value;
    }

    /**
     * Applies a height correction in place: the holder's current height goes in and the corrected
     * height replaces it. OffsetParams values A through E go to E0, H0, Kb, Kl and N0 in that
     * order.
     */
    public static void tgoHeightApply(OffsetParams t, double east, double north, Holder<Double> height) {
        double z = height.value.doubleValue();
        DoubleHolder h = new DoubleHolder();
        h.value = z;
        IEStruct$ZHDTGOHFixPar hpar = new IEStruct$ZHDTGOHFixPar();
        hpar.setE0(t.getParamA());
        hpar.setH0(t.getParamB());
        hpar.setKb(t.getParamC());
        hpar.setKl(t.getParamD());
        hpar.setN0(t.getParamE());
        ClibLibrary.applyTgoHFixCalus2(hpar, east, north, h);
        height.value = h.value;
    }

    /**
     * Same in-place pattern for SimpleTransform, whose getters go to B0, L0, Kb, Kl and H0 as
     * listed. Note that H0 takes OffsetX and is filled last.
     */
    public static void freeHeightApply(SimpleTransform t, double east, double north, Holder<Double> height) {
        double z = height.value.doubleValue();
        DoubleHolder h = new DoubleHolder();
        h.value = z;
        IEStruct$ZHDFreeHFixPar hpar = new IEStruct$ZHDFreeHFixPar();
        hpar.setB0(t.getRotationX());
        hpar.setL0(t.getScale());
        hpar.setKb(t.getOffsetY());
        hpar.setKl(t.getOffsetZ());
        hpar.setH0(t.getOffsetX());
        ClibLibrary.applyFreeHFixCalus2(hpar, east, north, h);
        height.value = h.value;
    }

    /**
     * Does not call applyForward or applyInverse, whatever the transform's version is. That
     * bracketing happens only in heightFixValue, so a caller using this method directly gets the
     * transform in whatever state it is already in. transformIndex is passed through to
     * applyHFixCalus2 unchanged.
     */
    public static void heightFixApply(int transformIndex, DynamicTransform t, double east, double north, Holder<Double> height) {
        double z = height.value.doubleValue();
        DoubleHolder h = new DoubleHolder();
        h.value = z;
        IEStruct$ZHDHFixPar hpar = new IEStruct$ZHDHFixPar();
        hpar.setA(t.getCoordX());
        hpar.setB(t.getCoordY());
        hpar.setC(t.getCoordZ());
        hpar.setD(t.getRotX());
        hpar.setE(t.getRotY());
        hpar.setF(t.getRotZ());
        hpar.setX0(t.getScale());
        hpar.setY0(t.getScaleRate());
        ClibLibrary.applyHFixCalus2(transformIndex, hpar, east, north, h);
        height.value = h.value;
    }
}
