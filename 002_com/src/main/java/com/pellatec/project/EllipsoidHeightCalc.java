/*
 * Turns an orthometric height into an ellipsoid height by adding the geoid height interpolated
 * from the geoid grid file at the given position.
 */
package com.pellatec.project;

class EllipsoidHeightCalc {

	private double ellipsoidHeight;

	public double getEllipsoidHeight() {
			return ellipsoidHeight;
	}

	/**
	 * Returns -1 and keeps the previous height when the grid lookup fails.
	 */
	public int convert( double easting, double northing, double orthoHeight)  {
		GridModel geoidHeightCalc = new GridModel(easting, northing, ProjectionConstants.geoidGridFile);
		if (geoidHeightCalc.interpolate() == 0) {
			double interpolatedValue = geoidHeightCalc.getInterpolatedValue();
			ellipsoidHeight = orthoHeight + interpolatedValue;
			return 0;
		}
		return -1;
	}
}
