/*
 * Wraps a native list of tagNodeNE points, reached through the handle swigCPtr. Each method hands
 * that handle, with this object, to roadLibJNI. The two public constructors create a new native
 * list that this object owns and frees in delete.
 */
package com.pellatec.roadlib;

/**
 * 坐标点数组
 *
 */
public class VectorNodeNE {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected VectorNodeNE(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * A null wrapper gives handle 0, so callers can pass null on to native calls.
     */
    protected static long getCPtr(VectorNodeNE obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void add(tagNodeNE x) {
        roadLibJNI.VectorNodeNE_add(swigCPtr, this, tagNodeNE.getCPtr(x), x);
    }

    public long capacity() {
        return roadLibJNI.VectorNodeNE_capacity(swigCPtr, this);
    }

    public void clear() {
        roadLibJNI.VectorNodeNE_clear(swigCPtr, this);
    }

    /**
     * Frees the native list only when this object owns it. It then zeroes the handle, so a second
     * call, or finalize after an explicit delete, does nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                roadLibJNI.delete_VectorNodeNE(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    protected void finalize() {
        delete();
    }

    /**
     * The returned point is marked as not owning the handle it wraps.
     */
    public tagNodeNE get(int index) {
        return new tagNodeNE(roadLibJNI.VectorNodeNE_get(swigCPtr, this, index), false);
    }

    public boolean isEmpty() {
        return roadLibJNI.VectorNodeNE_isEmpty(swigCPtr, this);
    }

    public void reserve(long n) {
        roadLibJNI.VectorNodeNE_reserve(swigCPtr, this, n);
    }

    public void set(int index, tagNodeNE val) {
        roadLibJNI.VectorNodeNE_set(swigCPtr, this, index, tagNodeNE.getCPtr(val), val);
    }

    public long size() {
        return roadLibJNI.VectorNodeNE_size(swigCPtr, this);
    }

    public VectorNodeNE() {
        this(roadLibJNI.new_VectorNodeNE__SWIG_0(), true);
    }

    public VectorNodeNE(long n) {
        this(roadLibJNI.new_VectorNodeNE__SWIG_1(n), true);
    }

}
