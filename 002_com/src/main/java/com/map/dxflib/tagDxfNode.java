/*
 * Wraps a native node holding three doubles (dE, dN, dh). Every getter and setter passes the
 * stored native pointer to dxflibJNI, so after delete() they pass a zero pointer.
 */
package com.map.dxflib;

public class tagDxfNode {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected tagDxfNode(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(tagDxfNode obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Frees native memory only when this wrapper owns it. The flag is cleared first, so a later
     * call or finalize cannot free the same memory twice, and the pointer is zeroed either way.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                dxflibJNI.delete_tagDxfNode(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    protected void finalize() {
        delete();
    }

    public double getDE() {
        return dxflibJNI.tagDxfNode_dE_get(swigCPtr, this);
    }

    public double getDN() {
        return dxflibJNI.tagDxfNode_dN_get(swigCPtr, this);
    }

    public double getDh() {
        return dxflibJNI.tagDxfNode_dh_get(swigCPtr, this);
    }

    public void setDE(double value) {
        dxflibJNI.tagDxfNode_dE_set(swigCPtr, this, value);
    }

    public void setDN(double value) {
        dxflibJNI.tagDxfNode_dN_set(swigCPtr, this, value);
    }

    public void setDh(double value) {
        dxflibJNI.tagDxfNode_dh_set(swigCPtr, this, value);
    }

    public tagDxfNode() {
        // Both public constructors allocate a native node and claim ownership, so delete() frees
        // it.
        this(dxflibJNI.new_tagDxfNode__SWIG_0(), true);
    }

    public tagDxfNode(double _dE, double _dN, double _dh) {
        this(dxflibJNI.new_tagDxfNode__SWIG_1(_dE, _dN, _dh), true);
    }
}
