/*
 * Wraps a native array of tagNodeText records held at the address in swigCPtr and forwards each
 * list operation to roadLibJNI with that address. Instances made through the public constructors
 * own the native array and free it in delete. The protected constructor can wrap an address whose
 * memory it does not own. size, capacity, reserve, clear and the indexed get and set all work on
 * the same native storage.
 */
package com.pellatec.roadlib;

/**
 * 注记点数组
 *
 */
public class VectorNodeText {
    /**
     * Native address of the array. It becomes zero once delete has run, which turns later delete
     * calls into no-ops.
     */
    private long swigCPtr;
    /**
     * True when this wrapper must free the native array itself. It is cleared before the free so
     * the free happens at most once.
     */
    protected boolean swigCMemOwn;

    protected VectorNodeText(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(VectorNodeText obj) {
        // Null maps to address 0, so a missing vector can be passed on as a zero address.
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void add(tagNodeText x) {
        roadLibJNI.VectorNodeText_add(swigCPtr, this, tagNodeText.getCPtr(x), x);
    }

    public long capacity() {
        return roadLibJNI.VectorNodeText_capacity(swigCPtr, this);
    }

    public void clear() {
        roadLibJNI.VectorNodeText_clear(swigCPtr, this);
    }

    /**
     * Synchronized so an explicit call and the finalizer cannot both free the array.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                roadLibJNI.delete_VectorNodeText(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    protected void finalize() {
        delete();
    }

    public tagNodeText get(int index) {
        // The element wrapper is built with ownership false, so deleting it never frees the
        // element inside this array.
        return new tagNodeText(roadLibJNI.VectorNodeText_get(swigCPtr, this, index), false);
    }

    public boolean isEmpty() {
        return roadLibJNI.VectorNodeText_isEmpty(swigCPtr, this);
    }

    public void reserve(long n) {
        roadLibJNI.VectorNodeText_reserve(swigCPtr, this, n);
    }

    public void set(int index, tagNodeText val) {
        roadLibJNI.VectorNodeText_set(swigCPtr, this, index, tagNodeText.getCPtr(val), val);
    }

    public long size() {
        return roadLibJNI.VectorNodeText_size(swigCPtr, this);
    }

    public VectorNodeText() {
        this(roadLibJNI.new_VectorNodeText__SWIG_0(), true);
    }

    public VectorNodeText(long n) {
        this(roadLibJNI.new_VectorNodeText__SWIG_1(n), true);
    }

}
