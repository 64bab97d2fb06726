/*
 * Wraps a native coordinate-design record. It holds an east and north position, mileage, length,
 * radius, a right-direction flag, an error flag and an element type. Each getter and setter goes
 * straight to the native field through roadLibJNI using swigCPtr, so no value is held in Java. The
 * type field crosses the boundary as an int: swigToEnum turns it into eCoordinateType on read, and
 * swigValue turns it back on write.
 */
package com.pellatec.roadlib;

public class tagCoordinateItem {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected tagCoordinateItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(tagCoordinateItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Synchronized and idempotent: the native record is freed only when owned, and the zeroed
     * address makes a second call, explicit or from finalize, do nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                roadLibJNI.delete_tagCoordinateItem(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    protected void finalize() {
        delete();
    }

    public boolean getDirectionR() {return roadLibJNI.tagCoordinateItem_directionR_get(swigCPtr, this);}
    public double getEast() {return roadLibJNI.tagCoordinateItem_east_get(swigCPtr, this);}
    public boolean getError() {return roadLibJNI.tagCoordinateItem_error_get(swigCPtr, this);}
    public double getLength() {return roadLibJNI.tagCoordinateItem_length_get(swigCPtr, this);}
    public double getMileage() {return roadLibJNI.tagCoordinateItem_mileage_get(swigCPtr, this);}
    public double getNorth() {return roadLibJNI.tagCoordinateItem_north_get(swigCPtr, this);}
    public double getRadius() {return roadLibJNI.tagCoordinateItem_radius_get(swigCPtr, this);}
    /**
     * An int outside 0 to 3 coming from the native side makes swigToEnum throw
     * IllegalArgumentException.
     */
    public eCoordinateType getType() {return eCoordinateType.swigToEnum(roadLibJNI.tagCoordinateItem_type_get(swigCPtr, this));}

    public void setDirectionR(boolean value) {roadLibJNI.tagCoordinateItem_directionR_set(swigCPtr, this, value);}
    public void setEast(double value) {roadLibJNI.tagCoordinateItem_east_set(swigCPtr, this, value);}
    public void setError(boolean value) {roadLibJNI.tagCoordinateItem_error_set(swigCPtr, this, value);}
    public void setLength(double value) {roadLibJNI.tagCoordinateItem_length_set(swigCPtr, this, value);}
    public void setMileage(double value) {roadLibJNI.tagCoordinateItem_mileage_set(swigCPtr, this, value);}
    public void setNorth(double value) {roadLibJNI.tagCoordinateItem_north_set(swigCPtr, this, value);}
    public void setRadius(double value) {roadLibJNI.tagCoordinateItem_radius_set(swigCPtr, this, value);}
    /**
     * A null value throws NullPointerException before any native call, since swigValue is called
     * on it.
     */
    public void setType(eCoordinateType value) {roadLibJNI.tagCoordinateItem_type_set(swigCPtr, this, value.swigValue());}

    /**
     * The new native record is owned here and is freed by delete or finalize.
     */
    public tagCoordinateItem() {
        this(roadLibJNI.new_tagCoordinateItem(), true);
    }

    /**
     * Element kinds of a coordinate item, coded 0 to 3 in declaration order: none, point, line and
     * circle.
     */
    public enum eCoordinateType {
        COORDINATE_TYPE_NONE,
        COORDINATE_TYPE_POINT,
        COORDINATE_TYPE_LINE,
        COORDINATE_TYPE_CIRCLE;

        public final int swigValue() {
            return swigValue;
        }

        /**
         * Code 3 hits the index shortcut and returns COORDINATE_TYPE_CIRCLE. A code of 4 or -1
         * fails the shortcut, finds nothing in the scan and throws.
         */
        public static eCoordinateType swigToEnum(int swigValue) {
            eCoordinateType[] swigValues = eCoordinateType.class.getEnumConstants();
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
                return swigValues[swigValue];
            for (eCoordinateType swigEnum : swigValues)
                if (swigEnum.swigValue == swigValue)
                    return swigEnum;
            throw new IllegalArgumentException("No enum " + eCoordinateType.class + " with value " + swigValue);
        }

        @SuppressWarnings("unused")
        private eCoordinateType() {
            this.swigValue = SwigNext.next++;
        }

        @SuppressWarnings("unused")
        private eCoordinateType(int swigValue) {
            this.swigValue = swigValue;
            SwigNext.next = swigValue+1;
        }

        @SuppressWarnings("unused")
        private eCoordinateType(eCoordinateType swigEnum) {
            this.swigValue = swigEnum.swigValue;
            SwigNext.next = this.swigValue+1;
        }

        private final int swigValue;

        /**
         * Counter kept in a nested class because enum constructors cannot read the enum's own
         * static fields.
         */
        private static class SwigNext {
            private static int next = 0;
        }
    }
}
