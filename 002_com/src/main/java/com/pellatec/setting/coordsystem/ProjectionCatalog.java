/*
 * Turns each row of the Projections.csv asset into a CoordSystemConfig and answers searches over
 * those rows. loadProjections must run first. It maps the type text in column 5 to a projection
 * type value and drops rows whose type it does not recognise. It then fills the numeric fields
 * from fixed column positions and decides whether the datum shift is used. findByName and
 * findByCodeAndName filter the loaded rows, and getProjectionNames exposes the titles gathered
 * while loading.
 */
package com.pellatec.setting.coordsystem;

import android.app.Activity;
import android.content.res.AssetManager;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringSplitter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads Projections.csv from assets into CoordSystemConfig rows, plus a list of distinct group names
 * in first-seen order.
 */
public class ProjectionCatalog
{
    /**
     * loadProjections does not clear this list, so titles from earlier loads stay; the contains
     * check keeps each title only once.
     */
    private ArrayList<String> projectionNames;
    private ArrayList<CoordSystemConfig> projections;
    
    public ProjectionCatalog() {
        this.projectionNames = new ArrayList();
        this.projections = new ArrayList();
    }
    
    /**
     * Matches the title against code case-sensitively and the project name against name ignoring
     * case. For example, code "UTM" and name "zone" match a row titled "UTM" named "WGS 84 / UTM
     * Zone 33N". An empty name matches every row whose title contains code.
     */
    public ArrayList<CoordSystemConfig> findByCodeAndName(final String code, final String name) {
        final ArrayList<CoordSystemConfig> result = new ArrayList();
        for (final CoordSystemConfig r : this.projections) {
            if (r.title.contains(code) && r.projectName.toUpperCase().contains(name.toUpperCase())) {
                result.add(r);
            }
        }
        return result;
    }
    
    public boolean loadProjections() {
        // Rows are rebuilt on each call, so calling again does not duplicate them.
        this.projections.clear();
        final Activity activity = AppUtils.currentActivity;
        if (activity == null) {
            // False is returned only when no activity is current; after an IOException the result
            // is still true, with the rows read so far.
            return false;
        }
        try {
            final AssetManager am = activity.getResources().getAssets();
            final InputStreamReader isr = new InputStreamReader(am.open("Projections.csv"));
            final BufferedReader reader = new BufferedReader(isr);
            final StringSplitter ss = new StringSplitter();
            String line;
            while ((line = reader.readLine()) != null) {
                ss.split(line, ",");
                final CoordSystemConfig proj = new CoordSystemConfig();
                proj.title = ss.getString(0);
                proj.projectName = ss.getString(1);
                proj.ellipsoidName = ss.getString(2);
                proj.semiMajorAxis = ss.getDouble(3);
                proj.flattening = ss.getDouble(4);
                String type = ss.getString(5);
                if (type.equalsIgnoreCase("Transverse_Mercator")) {
                    proj.projectType = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue();
                    // Column 9 is the scale factor. A row titled "UTM" with 0.9996 becomes PRJ_UTM
                    // and its remark becomes "UTM", while 0.9999 keeps it as plain transverse
                    // mercator.
                    if (proj.title.equals("UTM") && Math.abs(ss.getDouble(9) - 0.9996) < 1.0E-8) {
                        proj.projectType = CoordinateSystem_ProjectType.PRJ_UTM.swigValue();
                        type = "UTM";
                    }
                }
                else if (type.equalsIgnoreCase("Transverse_Mercator_South_Orientated")) {
                    proj.southFlag = true;
                    proj.projectType = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue();
                }
                else if (type.equalsIgnoreCase("Oblique_Mercator")) {
                    proj.projectType = CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue();
                    final double azimuth = ss.getDouble(13);
                    final double angle = ss.getDouble(14);
                    // any angle other than 0 or 90 degrees needs the general oblique mercator
                    if ((Math.abs(azimuth - 90.0) > 1.0E-10 && Math.abs(azimuth) > 1.0E-10) || (Math.abs(angle - 90.0) > 1.0E-10 && Math.abs(angle) > 1.0E-10)) {
                        proj.projectType = CoordinateSystem_ProjectType.PRJ_OMERC.swigValue();
                    }
                }
                else if (type.equalsIgnoreCase("Hotine_Oblique_Mercator")) {
                    proj.projectType = CoordinateSystem_ProjectType.PRJ_OMERC.swigValue();
                }
                else if (type.equalsIgnoreCase("Lambert_Conformal_Conic_2SP")) {
                    proj.projectType = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue();
                }
                else if (type.equalsIgnoreCase("Lambert_Conformal_Conic_1SP")) {
                    proj.projectType = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP.swigValue();
                }
                else if (type.equalsIgnoreCase("Oblique_Stereographic")) {
                    proj.projectType = CoordinateSystem_ProjectType.PRJ_STEREA.swigValue();
                }
                else if (type.equalsIgnoreCase("Cassini_Soldner")) {
                    proj.projectType = CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue();
                }
                else {
                    // An unrecognised type skips the row before its title is recorded, so
                    // getProjectionNames holds only titles of kept rows.
                    if (!type.equalsIgnoreCase("Krovak_Oblique_Conic_Conformal")) {
                        continue;
                    }
                    proj.southFlag = true;
                    proj.projectType = CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue();
                }
                if (!this.projectionNames.contains(proj.title)) {
                    this.projectionNames.add(proj.title);
                }
                // remark keeps the type text as read, except in the UTM case above, which replaces
                // it.
                proj.remark = type;
                proj.translationY = ss.getDouble(6);
                proj.translationX = ss.getDouble(7);
                proj.centralMeridian = ss.getDouble(8);
                proj.scaleFactor = ss.getDouble(9);
                proj.referenceLatitude = ss.getDouble(10);
                proj.parallel1 = ss.getDouble(11);
                proj.parallel2 = ss.getDouble(12);
                proj.azimuth = ss.getDouble(13);
                proj.gridAngle = ss.getDouble(14);
                // Column 15 is not read; columns 16 to 22 hold the three shifts, the three
                // rotations and the ppm scale.
                proj.shiftX = ss.getDouble(16);
                proj.shiftY = ss.getDouble(17);
                proj.shiftZ = ss.getDouble(18);
                proj.rotationX = ss.getDouble(19);
                proj.rotationY = ss.getDouble(20);
                proj.rotationZ = ss.getDouble(21);
                proj.scalePpm = ss.getDouble(22);
                // The test sums only shifts and rotations, not scalePpm. For example, shiftX
                // 0.00005 with everything else zero gives 0.00005, which is below 1.0E-4, so the
                // seven parameters are marked unused.
                if (Math.abs(proj.shiftX) + Math.abs(proj.shiftY) + Math.abs(proj.shiftZ) + Math.abs(proj.rotationX) + Math.abs(proj.rotationY) + Math.abs(proj.rotationZ) < 1.0E-4) {
                    // Unused rows keep their rotations as read; the sign flip below happens only
                    // for rows that use the parameters.
                    proj.sevenParamUse = false;
                }
                else {
                    proj.sevenParamUse = true;
                    // the file uses the opposite rotation sign convention
                    proj.rotationX *= -1.0;
                    proj.rotationY *= -1.0;
                    proj.rotationZ *= -1.0;
                }
                this.projections.add(proj);
            }
            isr.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
    
    /**
     * Matches only on the project name, ignoring case by upper-casing both sides; an empty name
     * returns every loaded row.
     */
    public ArrayList<CoordSystemConfig> findByName(final String name) {
        final ArrayList<CoordSystemConfig> result = new ArrayList();
        for (final CoordSystemConfig r : this.projections) {
            if (r.projectName.toUpperCase().contains(name.toUpperCase())) {
                result.add(r);
            }
        }
        return result;
    }
    
    /**
     * Returns the catalog's own list rather than a copy, so a caller's changes show up here too.
     */
    public ArrayList<String> getProjectionNames() {
        return this.projectionNames;
    }
}
