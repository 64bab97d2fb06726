/*
 * Shared static parameters: grid file names for GridShiftModel, the ellipsoid's semi-major axis
 * and inverse flattening for Stereo70Inverse, and four-value sets passed to SimilarityTransform.
 * The fields are not final, so an assignment anywhere in the package changes every later
 * conversion.
 */
package com.pellatec.project;

class ProjectionConstants {
	static String geoidGridFile = "EGG97_QGRJ.GRD";
	static String krasovschiGridFile = "ETRS89_KRASOVSCHI42_2DJ.GRD";
	static String stereo30GridFile = "ETRS89_Stereo30_2DJ.GRD";
	static double semiMajorAxis = 6378137;
	static double inverseFlattening = 298.257222101;
	static double forwardParamA1 = 119.7358;
	static double forwardParamA2 = 31.8051;
	static double forwardParamB1 = 0.11559991;
	static double forwardParamB2 = -0.22739706;
	/**
	 * Each inverse value is its forward counterpart with the sign flipped.
	 */
	static double inverseParamA1 = -119.7358;
	static double inverseParamA2 = -31.8051;
	static double inverseParamB1 = -0.11559991;
	static double inverseParamB2 = 0.22739706;
	static double shift70Dx = -32701.3610;
	static double shift70Dy = 13962.1632;
	static double shift70Scale = 13.97707176;
	static double shift70Rotation = -1006.26886396;
	static double shift30Dx = 32768.6284;
	static double shift30Dy = -13802.2702;
	static double shift30Scale = -13.97689927;
	static double shift30Rotation = 1006.26886393;
}
