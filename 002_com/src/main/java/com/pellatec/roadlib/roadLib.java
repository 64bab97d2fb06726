/*
 * Gives read-only access to the native global g_nCenterMileageRange, fetched fresh on each call.
 */
package com.pellatec.roadlib;

public class roadLib {
    public static int getG_nCenterMileageRange() {return roadLibJNI.g_nCenterMileageRange_get();}
}
