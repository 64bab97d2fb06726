/*
 * Applies a scale, a rotation and an offset to a plane coordinate pair.
 */
package com.pellatec.project;

class SimilarityTransform {
	private double easting;
	private double northing;
	private double b_o;
	private double l_o;
	private double scale;
	private double rotation;

	SimilarityTransform(double falseEasting, double falseNorthing, double scale, double rotation) {
		this.b_o = falseEasting;
		this.l_o = falseNorthing;
		this.scale = scale;
		this.rotation = rotation;
	}

	public double getEasting() {
		return easting;
	}

	public double getNorthing() {
		return northing;
	}

	/**
	 * Example: a scale of 5 gives zeta 1.000005, and since 648000 arc seconds make 180 degrees,
	 * the divisor turns arc seconds into radians. The pair is scaled by zeta, rotated by that
	 * angle, then offset by b_o and l_o.
	 */
	public void project(double north, double east) {
		// Scale is given in ppm, rotation in arc seconds
		double zeta = this.scale * 1.0E-006D + 1.0D;
		this.rotation = (this.rotation * Math.PI / 648000.0D);
		double xa = zeta * north;
		this.easting = (xa * Math.cos(this.rotation) - zeta * east * Math.sin(this.rotation) + this.b_o);
		this.northing = (zeta * east * Math.cos(this.rotation) + xa * Math.sin(this.rotation) + this.l_o);
	}
}
