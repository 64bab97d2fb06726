/*
 * Sorts points by their remark text, ignoring case, so "a1" comes before "B2".
 */
package com.pellatec.project.data;

import com.pellatec.cad.CadPoint;

import java.util.Comparator;

class PointNameComparator implements Comparator<CadPoint> {
    final PointLibraryActivity activity;

    PointNameComparator(PointLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(CadPoint first, CadPoint second) {
        return first.remark.compareToIgnoreCase(second.remark);
    }
}
