/*
 * Converts a geographic position to a projected easting and northing plus an orthometric height by
 * chaining OrthometricHeightCalc and ProjectionConverter.
 */
package com.pellatec.project;

class ProjectedConverter {
	private double easting;
	private double northing;
	private double height;

	public double getEasting() {
		return easting;
	}

	public double getNorthing() {
		return northing;
	}

	public double getHeight() {
		return height;
	}

	/**
	 * Returns -1 as soon as either step fails; height may already be updated when the projection
	 * step is the one that fails.
	 */
	public int convert(double north, double east, double ellipsoidHeight, int projectionType) {
		OrthometricHeightCalc heightCalc = new OrthometricHeightCalc();
		if (heightCalc.convert(north, east, ellipsoidHeight) == 0) {
			height = heightCalc.getOrthoHeight();
		}else {
			return -1;
		}
		ProjectionConverter converter = new ProjectionConverter();
		if (converter.convert(north, east, projectionType) == 0) {
			easting=converter.getEasting();
			northing = converter.getNorthing();
		}else {
			return -1;
		}

		return 0;

	}
}
