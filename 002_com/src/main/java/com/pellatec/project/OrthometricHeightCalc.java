/*
 * Turns an ellipsoid height into an orthometric height by subtracting the geoid height
 * interpolated from the geoid grid at the given position.
 */
package com.pellatec.project;

class OrthometricHeightCalc {

	private double eorthoHeight;


	public double getOrthoHeight() {
		return this.eorthoHeight;
	}

	/**
	 * Returns -1 and keeps the previous height when the grid lookup fails.
	 */
	public int convert(double easting, double northing, double ellipsoidHeight) {
		GridModel geoidHeightCalc = new GridModel(easting, northing, ProjectionConstants.geoidGridFile);
		if (geoidHeightCalc.interpolate() == 0) {
			double interpolatedValue = geoidHeightCalc.getInterpolatedValue();
			this.eorthoHeight = ellipsoidHeight - interpolatedValue;
			return 0;
		}
		return -1;
	}
}
