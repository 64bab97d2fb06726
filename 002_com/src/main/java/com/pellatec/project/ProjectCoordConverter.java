/*
 * Converts between geodetic coordinates (BLHCoord) and projected coordinates (xyhCoord) for two
 * project types, passing meridian 70 or 30 to ProjectedConverter or GeodeticConverter. Both
 * converters are created once and reused, so each call copies its results out of their getters
 * right after the conversion. The boolean result shows only whether the project type is one of the
 * two.
 */
package com.pellatec.project;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.xyhCoord;

public class ProjectCoordConverter {
    private ProjectedConverter projector = new ProjectedConverter();
    private GeodeticConverter inverseProjector = new GeodeticConverter();
    /**
     * Starts as ProjectType_NULL, so both conversions return false until setProjectType picks
     * Romania_70 or Romania_30.
     */
    private CoordinateSystem_ProjectType projectType = CoordinateSystem_ProjectType.ProjectType_NULL;

    public void setProjectType(CoordinateSystem_ProjectType projectType) {
        this.projectType = projectType;
    }

    public boolean toProjected(BLHCoord blh, xyhCoord xyh) {
        if (CoordinateSystem_ProjectType.ProjectType_Romania_70 == projectType) {
            projector.convert(blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude(), 70);
            // Northing goes to Dx and easting goes to Dy.
            xyh.setDx(projector.getNorthing());
            xyh.setDy(projector.getEasting());
            xyh.setDh(projector.getHeight());
        } else if (CoordinateSystem_ProjectType.ProjectType_Romania_30 == projectType) {
            projector.convert(blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude(), 30);
            xyh.setDx(projector.getNorthing());
            xyh.setDy(projector.getEasting());
            xyh.setDh(projector.getHeight());
        } else {
            return false;
        }
        return true;
    }

    public boolean toGeodetic(xyhCoord xyh, BLHCoord blh) {
        if (CoordinateSystem_ProjectType.ProjectType_Romania_70 == projectType) {
            // Dy goes into transform first and Dx second; the results come back in degrees.
            inverseProjector.transform(xyh.getDy(), xyh.getDx(), xyh.getDh(), 70);
            blh.setDLatitude(inverseProjector.getLatitude());
            blh.setDLongitude(inverseProjector.getLongitude());
            blh.setDAltitude(inverseProjector.getHeight());
        } else if (CoordinateSystem_ProjectType.ProjectType_Romania_30 == projectType) {
            inverseProjector.transform(xyh.getDy(), xyh.getDx(), xyh.getDh(), 30);
            blh.setDLatitude(inverseProjector.getLatitude());
            blh.setDLongitude(inverseProjector.getLongitude());
            blh.setDAltitude(inverseProjector.getHeight());
        } else {
            return false;
        }
        return true;
    }
};
