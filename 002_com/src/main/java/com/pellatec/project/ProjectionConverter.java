/*
 * Projects latitude and longitude in degrees onto a plane, fits the result to one of two target
 * systems with a similarity transform, and adds a grid shift interpolated from that system's shift
 * file.
 */
package com.pellatec.project;

class ProjectionConverter {


	private double easting;
	private double northing;


	public double getEasting() {
		return easting;
	}

	public double getNorthing() {
		return northing;
	}

	public int convert(double north, double east, int projectionType) {
		String referenceGrid = "";

		Stereo70Forward proj = new Stereo70Forward(ProjectionConstants.semiMajorAxis, ProjectionConstants.inverseFlattening);
		double intermediaryEasting = 0.0D;
		double intermediaryNorthing = 0.0D;
		// Degrees are converted to radians before projecting.
		proj.project(north * Math.PI / 180.0D, east * Math.PI / 180.0D);
		intermediaryNorthing = proj.getNorthing();
		intermediaryEasting = proj.getEasting();

		// Types 70 and 30 pick different transform parameters and shift grids; the file name
		// chosen here is the one GridShiftModel reads.
		if (projectionType == 70) {
			SimilarityTransform xform = new SimilarityTransform(ProjectionConstants.forwardParamA1, ProjectionConstants.forwardParamA2, ProjectionConstants.forwardParamB1, ProjectionConstants.forwardParamB2);
			xform.project(intermediaryEasting, intermediaryNorthing);
			this.easting = xform.getEasting();
			this.northing = xform.getNorthing();
			referenceGrid = ProjectionConstants.krasovschiGridFile;
		}

		if (projectionType == 30) {
			SimilarityTransform xform = new SimilarityTransform(ProjectionConstants.shift70Dx, ProjectionConstants.shift70Dy, ProjectionConstants.shift70Scale, ProjectionConstants.shift70Rotation);
			xform.project(intermediaryEasting, intermediaryNorthing);
			this.easting = xform.getEasting();
			this.northing = xform.getNorthing();
			referenceGrid = ProjectionConstants.stereo30GridFile;
		}

		// Apply the residual grid shift for the selected system
		GridShiftModel gridShiftCalc = new GridShiftModel(this.easting, this.northing, referenceGrid);
		// A failed shift returns -1, and easting and northing then keep the unshifted transform
		// output.
		if (gridShiftCalc.interpolate() == 0) {
			double e = gridShiftCalc.getNorthingShift();
			double n = gridShiftCalc.getEastingShift();
			easting = this.easting + e;
			northing = this.northing + n;
		}else{
			return -1;
		}
		return 0;

	}
}
