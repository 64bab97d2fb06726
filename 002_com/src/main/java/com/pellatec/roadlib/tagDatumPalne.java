/*
 * Wraps a native datum-plane record made of a datum point (east, north, height), an azimuth, a
 * slope and a vertical slope. Each accessor reads or writes the native field through roadLibJNI at
 * the address in swigCPtr, so a change is seen by any wrapper of the same address.
 */
package com.pellatec.roadlib;

public class tagDatumPalne {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected tagDatumPalne(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Returns 0 for null, so a missing plane becomes a zero address.
     */
    protected static long getCPtr(tagDatumPalne obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Frees the native record at most once and only when this wrapper owns it; afterwards the
     * address is zero and further calls do nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                roadLibJNI.delete_tagDatumPalne(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    protected void finalize() {
        delete();
    }

    public double getAzimuth() {return roadLibJNI.tagDatumPalne_azimuth_get(swigCPtr, this);}
    public double getDatumEast() {return roadLibJNI.tagDatumPalne_datumEast_get(swigCPtr, this);}
    public double getDatumHeight() {return roadLibJNI.tagDatumPalne_datumHeight_get(swigCPtr, this);}
    public double getDatumNorth() {return roadLibJNI.tagDatumPalne_datumNorth_get(swigCPtr, this);}
    public double getSlope() {return roadLibJNI.tagDatumPalne_slope_get(swigCPtr, this);}
    public double getVerticalSlope() {return roadLibJNI.tagDatumPalne_verticalSlope_get(swigCPtr, this);}

    public void setAzimuth(double value) {roadLibJNI.tagDatumPalne_azimuth_set(swigCPtr, this, value);}
    public void setDatumEast(double value) {roadLibJNI.tagDatumPalne_datumEast_set(swigCPtr, this, value);}
    public void setDatumHeight(double value) {roadLibJNI.tagDatumPalne_datumHeight_set(swigCPtr, this, value);}
    public void setDatumNorth(double value) {roadLibJNI.tagDatumPalne_datumNorth_set(swigCPtr, this, value);}
    public void setSlope(double value) {roadLibJNI.tagDatumPalne_slope_set(swigCPtr, this, value);}
    public void setVerticalSlope(double value) {roadLibJNI.tagDatumPalne_verticalSlope_set(swigCPtr, this, value);}

    /**
     * Creates a new native record that this wrapper owns.
     */
    public tagDatumPalne() {
        this(roadLibJNI.new_tagDatumPalne(), true);
    }
}
