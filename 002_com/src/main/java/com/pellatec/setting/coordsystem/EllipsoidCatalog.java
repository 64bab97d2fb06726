/*
 * Reads ellipsoid definitions from the ellipsoid.csv asset into a list that callers then read by
 * index. loadEllipsoids must run first, because the constructor leaves the list empty, and each
 * call replaces the earlier contents.
 */
package com.pellatec.setting.coordsystem;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringSplitter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EllipsoidCatalog
{
    /**
     * Filled only by loadEllipsoids; getCount and getEllipsoid read it.
     */
    private ArrayList<EllipsoidEntry> ellipsoids;
    
    public EllipsoidCatalog() {
        this.ellipsoids = new ArrayList();
    }
    
    public boolean loadEllipsoids() {
        this.ellipsoids.clear();
        try {
            // The asset is opened through the current activity's resources, so an activity must be
            // set when this runs.
            final Resources resource = AppUtils.currentActivity.getResources();
            final AssetManager am = resource.getAssets();
            final InputStreamReader isr = new InputStreamReader(am.open("ellipsoid.csv"));
            final BufferedReader reader = new BufferedReader(isr);
            final StringSplitter ss = new StringSplitter();
            String line;
            while ((line = reader.readLine()) != null) {
                ss.split(line, ",");
                final EllipsoidEntry e = new EllipsoidEntry();
                // The columns are name, semi-major axis and inverse flattening; for example, a row
                // with axis 6378137 is kept and one with 6356752 is dropped by the check below.
                e.name = ss.getString(0);
                e.semiMajorAxis = ss.getDouble(1);
                e.inverseFlattening = ss.getDouble(2);
                // skip entries whose semi-major axis is below 6370 km
                if (e.semiMajorAxis < 6370000.0) {
                    continue;
                }
                this.ellipsoids.add(e);
            }
            isr.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // The result is true on every path, including after an IOException, which leaves the list
        // empty or partly filled.
        return true;
    }
    
    public int getCount() {
        return this.ellipsoids.size();
    }
    
    /**
     * Returns null for an index outside 0 to getCount() - 1, such as -1 or getCount() itself.
     */
    public EllipsoidEntry getEllipsoid(final int i) {
        if (i >= 0 && i < this.ellipsoids.size()) {
            return this.ellipsoids.get(i);
        }
        return null;
    }
    
    public class EllipsoidEntry
    {
        public String name;
        public double semiMajorAxis;
        public double inverseFlattening;
        
        public EllipsoidEntry() {
            this.name = "";
            this.semiMajorAxis = 0.0;
            this.inverseFlattening = 0.0;
        }
    }
}
