/*
 * Wraps a native broken-chain entry that holds a before and an after mileage. Each accessor reads
 * or writes the native field through roadLibJNI; no value is cached in Java.
 */
package com.pellatec.roadlib;

public class tagBrokenChainItem {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected tagBrokenChainItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(tagBrokenChainItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Frees the native record only if this wrapper owns it, then zeroes the address so later
     * calls, including the one from finalize, do nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                roadLibJNI.delete_tagBrokenChainItem(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    protected void finalize() {
        delete();
    }

    public double getAfterMileage() {return roadLibJNI.tagBrokenChainItem_afterMileage_get(swigCPtr, this);}
    public double getBeforMileage() {return roadLibJNI.tagBrokenChainItem_beforMileage_get(swigCPtr, this);}

    public void setAfterMileage(double value) {roadLibJNI.tagBrokenChainItem_afterMileage_set(swigCPtr, this, value);}
    public void setBeforMileage(double value) {roadLibJNI.tagBrokenChainItem_beforMileage_set(swigCPtr, this, value);}

    /**
     * Allocates a new native record that this wrapper owns.
     */
    public tagBrokenChainItem() {
        this(roadLibJNI.new_tagBrokenChainItem(), true);
    }
}
