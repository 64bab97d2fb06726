/*
 * Orders Wi-Fi scan results by signal level, strongest first: with levels -40 and -70, -40
 * compares as smaller and sorts ahead.
 */
package com.pellatec.device.activity;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public class ScanResultLevelComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        int level1 = ((ScanResult) o1).level;
        int level2 = ((ScanResult) o2).level;
        if (level1 < level2) {
            return 1;
        } else if (level1 > level2) {
            return -1;
        }
        return 0;
    }
}
