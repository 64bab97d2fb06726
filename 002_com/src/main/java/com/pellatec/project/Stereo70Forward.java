/*
 * Projects a latitude and longitude in radians to easting and northing in two steps. First the
 * ellipsoid point is mapped to a conformal latitude on a sphere; then that point is projected
 * stereographically about the fixed origin and offset by the false origin. The ellipsoid is set in
 * the constructor, and project stores its result in fields read through getEasting and
 * getNorthing. The origin constants and sphere setup repeat those in Stereo70Inverse, and both
 * copies must stay matched for a round trip to return the input.
 */
package com.pellatec.project;

class Stereo70Forward {
	private double easting;
	private double northing;
	private double semiMajorAxis;
	private double inverseFlattening;

	Stereo70Forward(double semiMajorAxis, double inverseFlattening) {
		this.semiMajorAxis = semiMajorAxis;
		this.inverseFlattening = inverseFlattening;
	}

	public double getEasting() {
		return easting;
	}

	public double getNorthing() {
		return northing;
	}

	public void project(double latForSet, double longForSet) {
		// projection origin (46°N, 25°E) in radians, scale factor and false easting/northing
		final double originLatitude = 0.8028514559173915;
		final double originLongitude = 0.4363323129985824;
		final double scaleFactor = 0.99975;
		final double falseOrigin = 500000.0;

		// With ProjectionConstants' axis and inverse flattening, f ≈ 0.00335281 and e² ≈
		// 0.00669438.
		double flattening = 1.0 / inverseFlattening;
		double semiMinorAxis = (1.0 - flattening) * semiMajorAxis;
		double eccentricity = Math
				.sqrt((semiMajorAxis * semiMajorAxis - semiMinorAxis * semiMinorAxis)
						/ (semiMajorAxis * semiMajorAxis));
		double eccentricitySquared = eccentricity * eccentricity;

		double denominator_W = Math.sqrt(1.0 - Math.sin(originLatitude)
				* eccentricitySquared * Math.sin(originLatitude));
		double oneMinusESquared = 1.0 - eccentricitySquared;

		// R is the geometric mean √(M·N) at the origin latitude, where M = a(1−e²)/W³ is the
		// meridian radius and N = a/W is the prime-vertical radius.
		double radiusOfCurvature_R = Math.sqrt(semiMajorAxis * oneMinusESquared
				/ (denominator_W * denominator_W * denominator_W) * semiMajorAxis / denominator_W);

		double alpha = Math.sqrt(eccentricitySquared * Math.cos(originLatitude)
				* Math.cos(originLatitude) * Math.cos(originLatitude)
				* Math.cos(originLatitude) / oneMinusESquared + 1.0);

		double originIsometric = Math.exp(Math.log((Math.sin(originLatitude) + 1.0)
				/ (1.0 - Math.sin(originLatitude))
				* Math.exp(Math.log((1.0 - Math.sin(originLatitude) * eccentricity)
						/ (Math.sin(originLatitude) * eccentricity + 1.0)) * eccentricity)) * alpha);

		double alphaPlusSin = Math.sin(originLatitude) + alpha;
		double ratio = (originIsometric - 1.0) / (originIsometric + 1.0);
		double k = alphaPlusSin * (1.0 - ratio)
				/ ((alpha - Math.sin(originLatitude)) * (ratio + 1.0));
		double scaledOrigin = originIsometric * k;
		// (q−1)/(q+1) gives the sine of the conformal latitude, and atan(s/√(1−s²)) turns that
		// sine into the angle, which is the same as asin(s).
		double sinOriginConformal = (scaledOrigin - 1.0) / (scaledOrigin + 1.0);
		double originConformalLatitude = Math.atan(sinOriginConformal
				/ Math.sqrt(1.0 - sinOriginConformal * sinOriginConformal));

		double pointIsometric = k * Math.exp(Math.log((Math.sin(latForSet) + 1.0)
				/ (1.0 - Math.sin(latForSet))
				* Math.exp(eccentricity * Math.log((1.0 - Math.sin(latForSet) * eccentricity)
						/ (Math.sin(latForSet) * eccentricity + 1.0)))) * alpha);
		double sinConformal = (pointIsometric - 1.0) / (pointIsometric + 1.0);
		double conformalLatitude = Math.atan(sinConformal
				/ Math.sqrt(1.0 - sinConformal * sinConformal));

		double sinProduct = Math.sin(conformalLatitude) * Math.sin(originConformalLatitude) + 1.0;
		double cosProduct = Math.cos(conformalLatitude) * Math.cos(originConformalLatitude);
		// The added and subtracted originLongitude cancel, leaving alpha times the longitude
		// difference.
		double lambdaS = alpha * (longForSet - originLongitude) + originLongitude - originLongitude;
		double denominator = sinProduct + cosProduct * Math.cos(lambdaS);
		double S = radiusOfCurvature_R * 2.0 * scaleFactor;

		easting = Math.cos(conformalLatitude) * S * Math.sin(lambdaS) / denominator;
		northing = S * (Math.cos(originConformalLatitude) * Math.sin(conformalLatitude)
				- Math.sin(originConformalLatitude) * Math.cos(conformalLatitude)
				* Math.cos(lambdaS)) / denominator;
		// At the origin itself, pointIsometric equals scaledOrigin, so the two conformal latitudes
		// match and lambdaS is 0. Both offsets are then 0, and the result is 500000, 500000.
		northing += falseOrigin;
		easting += falseOrigin;
	}
}
