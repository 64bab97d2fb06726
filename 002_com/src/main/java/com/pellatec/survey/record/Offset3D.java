/*
 * Mutable holder for an east, north and up offset in floats.
 */
package com.pellatec.survey.record;

public class Offset3D {
	public float east;

	public float north;

	public float up;
}
