/*
 * Maps a northing and easting back to latitude and longitude in radians, using the same origin and
 * sphere constants as Stereo70Forward. The longitude and the conformal latitude come out in closed
 * form; the ellipsoid latitude is then refined by iteration. Results are stored in fields read
 * through the getters, and unproject resets them to 0 before it starts.
 */
package com.pellatec.project;

class Stereo70Inverse {
	private double latitude;
	private double longitude;
	private double semiMajorAxis;
	private double inverseFlattening;

	Stereo70Inverse(double semiMajorAxis, double inverseFlattening) {
		this.semiMajorAxis = semiMajorAxis;
		this.inverseFlattening = inverseFlattening;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void unproject(double northing, double easting) {
		this.latitude = 0.0;
		this.longitude = 0;

		// projection origin (46°N, 25°E) in radians, scale factor and false easting/northing
		final double originLatitude = 0.8028514559173915;
		final double originLongitude = 0.4363323129985824;
		final double scaleFactor = 0.99975;
		final double falseOrigin = 500000.0;

		double flattening = 1.0 / inverseFlattening;
		double semiMinorAxis = (1.0 - flattening) * semiMajorAxis;
		double eccentricity = Math
				.sqrt((semiMajorAxis * semiMajorAxis - semiMinorAxis * semiMinorAxis)
						/ (semiMajorAxis * semiMajorAxis));
		double eccentricitySquared = eccentricity * eccentricity;

		double denominator_W = Math.sqrt(1.0 - Math.sin(originLatitude)
				* eccentricitySquared * Math.sin(originLatitude));
		double oneMinusESquared = 1.0 - eccentricitySquared;

		double radiusOfCurvature_R = Math.sqrt(semiMajorAxis * oneMinusESquared
				/ (denominator_W * denominator_W * denominator_W) * semiMajorAxis / denominator_W);

		double alpha = Math.sqrt(Math.cos(originLatitude) * eccentricitySquared
				* Math.cos(originLatitude) * Math.cos(originLatitude)
				* Math.cos(originLatitude) / oneMinusESquared + 1.0);

		double originIsometric = Math.exp(Math.log((Math.sin(originLatitude) + 1.0)
				/ (1.0 - Math.sin(originLatitude))
				* Math.exp(Math.log((1.0 - Math.sin(originLatitude) * eccentricity)
						/ (Math.sin(originLatitude) * eccentricity + 1.0)) * eccentricity)) * alpha);

		double alphaPlusSin = alpha + Math.sin(originLatitude);
		double ratio = (originIsometric - 1.0) / (originIsometric + 1.0);
		double k = alphaPlusSin * (1.0 - ratio)
				/ ((alpha - Math.sin(originLatitude)) * (ratio + 1.0));
		double scaledOrigin = originIsometric * k;
		double sinOriginConformal = (scaledOrigin - 1.0) / (scaledOrigin + 1.0);
		double originConformalLatitude = Math.atan(sinOriginConformal
				/ Math.sqrt(1.0 - sinOriginConformal * sinOriginConformal));

		double S = radiusOfCurvature_R * 2.0 * scaleFactor;
		// tangentTerm is S·tan(π/4 − χ0/2). Since 4·R·scaleFactor equals 2S, sumTerm is 2S·tan χ0
		// plus tangentTerm.
		double tangentTerm = Math.tan(Math.PI / 4.0 - originConformalLatitude / 2.0) * S;
		double sumTerm = radiusOfCurvature_R * 4.0 * scaleFactor
				* Math.tan(originConformalLatitude) + tangentTerm;
		double eastingOffset = easting - falseOrigin;
		double northingOffset = northing - falseOrigin;
		double halfAngle = Math.atan(eastingOffset / (sumTerm + northingOffset));
		double longitudeDifference = Math.atan(eastingOffset / (tangentTerm - northingOffset))
				- halfAngle;

		// The added and subtracted originLongitude cancel. At the false origin (500000, 500000)
		// both offsets are 0, so both atan terms are 0 and the longitude equals the origin
		// longitude.
		this.longitude = (longitudeDifference + halfAngle * 2.0 + originLongitude - originLongitude)
				/ alpha + originLongitude;

		double ChiG = originConformalLatitude
				+ Math.atan((northingOffset - eastingOffset * Math.tan(longitudeDifference / 2.0)) / S)
				* 2.0;

		// Undoes the forward step: the conformal-latitude ratio is divided by k, and its log is
		// halved and divided by alpha.
		double I = Math.log((Math.sin(ChiG) + 1.0) / (k * (1.0 - Math.sin(ChiG))))
				* 0.5 / alpha;
		// The first guess is the spherical latitude for I, which ignores eccentricity.
		this.latitude = Math.atan(Math.exp(I)) * 2.0 - Math.PI / 2.0;

		// refine the latitude until it changes by less than 1e-6 arc seconds
		double del = 100.0;
		// At most 50 passes run; if the change is still above the limit after that, the last value
		// is kept with no error signal. del starts at 100, so at least one pass always runs.
		int cywCount = 0;
		double last_latitude = 0.0;
		while (del > 0.000001 && cywCount < 50) {
			cywCount += 1;
			last_latitude = latitude;
			double righthand_part = Math.log(Math.tan(last_latitude / 2.0 + Math.PI / 4.0)
					* Math.exp(eccentricity / 2.0
							* Math.log((1.0 - Math.sin(latitude) * eccentricity)
									/ (Math.sin(latitude) * eccentricity + 1.0))));
			// Each pass corrects the latitude by the gap between the current value's isometric
			// latitude and I, times the factor cos φ·(1−e² sin²φ)/(1−e²).
			latitude = latitude - (righthand_part - I) * Math.cos(latitude)
					* (1.0 - Math.sin(latitude) * eccentricitySquared * Math.sin(latitude))
					/ oneMinusESquared;
			// The limit of 0.000001 arc seconds is about 4.85e-12 radians.
			del = Math.abs(latitude * 180.0 * 60.0 * 60.0 / Math.PI
					- 180.0 * last_latitude * 60.0 * 60.0 / Math.PI);
		}
	}
}
