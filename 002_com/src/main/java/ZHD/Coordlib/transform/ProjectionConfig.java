/*
 * Holds projection values as plain fields with get and set pairs, with no logic beyond storing and
 * copying them. Defaults come only from field initializers, because the constructor body is empty.
 * clone builds a second instance through that constructor and copies all twenty-nine fields, so
 * the copy is independent. Unlike ProjectionSettings, this class has no saving, loading or
 * scrambling methods, and it adds flattening, precision, zoneIndex and hemisphere.
 */
package ZHD.Coordlib.transform;

import java.io.Serializable;

/**
 投影公式设置
 */
public final class ProjectionConfig
        implements Serializable {
    private double gridAngle;
    private double gridConvergence;
    private double kappa;
    private double latDelta;
    private double lonDelta;
    /**
     * radiusConst starts at a fixed nonzero value rather than zero and keeps it until
     * setRadiusConst replaces it. ProjectionSettings starts from the same value.
     */
    private double radiusConst = 1.9896753472735356D;
    private double northingOffset;
    private double lonShift;
    private double latShift;
    private double meridian;
    private double arc;
    private double originLon = 0.0D;
    private double originLat = 0.0D;
    private double lonOffset = 0.0D;
    /**
     * Only these initializers set non-zero defaults: falseEasting 500000.0, scaleFactor 1.0, and
     * further down precision, zoneIndex and hemisphere at 1. Every other number starts at zero.
     */
    private double falseEasting = 500000.0D;
    private double scaleFactor = 1.0D;
    private int width;
    private int count;
    private int precision = 1;
    private int zoneIndex = 1;
    private int hemisphere = 1;
    /**
     * zoneCode and height are public and have no accessors, but clone copies them along with the
     * private fields.
     */
    public int zoneCode = 0;
    public double height = 0.0D;
    private double easting = 0.0D;
    private double northing = 0.0D;
    private double aux = 0.0D;
    private double radiusB;
    private double meanRadius;
    private double flattening;



    public double getRadiusConst() {
        return this.radiusConst;
    }

    /**
     * northingOffset is reached through two accessor pairs, the plain one and the Alt one, so
     * setting through either changes what both getters return.
     */
    public double getNorthingOffset() {
        return this.northingOffset;
    }

    public double getLonOffset() {
        return this.lonOffset;
    }



    public int getZoneIndex() {
        return this.zoneIndex;
    }


    public double getGridAngle() {
        return this.gridAngle;
    }

    public double getEasting() {
        return this.easting;
    }

    public int getPrecision() {
        return this.precision;
    }

    public void setNorthing(double value) {
        this.northing = value;
    }

    public void setLonShift(double value) {
        this.lonShift = value;
    }

    public void setLatShift(double value) {
        this.latShift = value;
    }

    public void setOriginLat(double value) {
        this.originLat = value;
    }

    public void setGridConvergence(double value) {
        this.gridConvergence = value;
    }

    public void setOriginLon(double value) {
        this.originLon = value;
    }

    public void setLatDelta(double value) {
        this.latDelta = value;
    }

    /**
     * Returns width, which setWidth writes.
     */
    public int getW() {
        return this.width;
    }

    public double getNorthing() {
        return this.northing;
    }

    public void setNorthingOffset(double value) {
        this.northingOffset = value;
    }

    public void setFalseEasting(double value) {
        this.falseEasting = value;
    }

    public void setMeridian(double value) {
        this.meridian = value;
    }

    public void setArc(double value) {
        this.arc = value;
    }
    public void setMeanRadius(double value) {
        this.meanRadius = value;
    }

    public void setScaleFactor(double value) {
        this.scaleFactor = value;
    }

    public void setFlattening(double value) {
        this.flattening = value;
    }


    public double getLatDelta() {
        return this.latDelta;
    }

    public void setKappa(double value) {
        this.kappa = value;
    }

    public void setLonDelta(double value) {
        this.lonDelta = value;
    }

    public void setRadiusConst(double value) {
        this.radiusConst = value;
    }

    /**
     * This writes the same field as setNorthingOffset, so the last call wins:
     * setNorthingOffset(10) then setNorthingOffsetAlt(20) leaves both getters returning 20.
     */
    public void setNorthingOffsetAlt(double value) {
        this.northingOffset = value;
    }

    public void setLonOffset(double value) {
        this.lonOffset = value;
    }


    public double getMeanRadius() {
        return this.meanRadius;
    }

    public double getScaleFactor() {
        return this.scaleFactor;
    }


    public double getFlattening() {
        return this.flattening;
    }

    public double getRadiusB() {
        return this.radiusB;
    }


    public double getKappa() {
        return this.kappa;
    }
    public double getLonDelta() {
        return this.lonDelta;
    }


    public void setCount(int value) {
        this.count = value;
    }

    public void setHemisphere(int value) {
        this.hemisphere = value;
    }

    public void setZoneIndex(int value) {
        this.zoneIndex = value;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public void setPrecision(int value) {
        this.precision = value;
    }




    public int getCount() {
        return this.count;
    }


    public double getLonShift() {
        return this.lonShift;
    }


    public double getLatShift() {
        return this.latShift;
    }

    public double getOriginLat()
    {
        return this.originLat;
    }

    public double getGridConvergence()
    {
        return this.gridConvergence;
    }

    public double getOriginLon()
    {
        return this.originLon;
    }

    public double getNorthingOffsetAlt()
    {
        return this.northingOffset;
    }




    public double getFalseEasting()
    {
        return this.falseEasting;
    }


    public int getHemisphere()
    {
        return this.hemisphere;
    }




    public double getMeridian()
    {
        return this.meridian;
    }






    public double getArc()
    {
        return this.arc;
    }


    public void setRadiusB(double value)
    {
        this.radiusB = value;
    }

    public void setEasting(double value)
    {
        this.easting = value;
    }

    public void setGridAngle(double value)
    {
        this.gridAngle = value;
    }


    /**
     * The flag has no effect on the new object, and every field takes its initializer value.
     */
    public ProjectionConfig(boolean paramBoolean) {}

    @Override
    public ProjectionConfig clone()
    {
        // Each field is copied by hand rather than through super.clone, so a field added to the
        // class must also be added here, or the copy will keep that field's initializer value.
        ProjectionConfig copy = new ProjectionConfig(true);
        copy.zoneCode = this.zoneCode;
        copy.height = this.height;
        copy.easting = this.easting;
        copy.northing = this.northing;
        copy.radiusConst = this.radiusConst;
        copy.originLon = this.originLon;
        copy.northingOffset = this.northingOffset;
        copy.aux = this.aux;
        copy.lonShift = this.lonShift;
        copy.latShift = this.latShift;
        copy.meridian = this.meridian;
        copy.arc = this.arc;
        copy.gridConvergence = this.gridConvergence;
        copy.kappa = this.kappa;
        copy.originLat = this.originLat;
        copy.latDelta = this.latDelta;
        copy.lonDelta = this.lonDelta;
        copy.radiusB = this.radiusB;
        copy.lonOffset = this.lonOffset;
        copy.falseEasting = this.falseEasting;
        copy.scaleFactor = this.scaleFactor;
        copy.meanRadius = this.meanRadius;
        copy.flattening = this.flattening;
        copy.width = this.width;
        copy.gridAngle = this.gridAngle;
        copy.count = this.count;
        copy.precision = this.precision;
        copy.zoneIndex = this.zoneIndex;
        copy.hemisphere = this.hemisphere;
        return copy;
    }
}
