/*
 * Plain holder pairing a plane coordinate with dx, dy, dh, a distance and a correction parameter.
 */
package com.pellatec.survey.record;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.surpad.config.CorrectParameter;

public class PointDetail {
	public xyhCoord planCoord;

	public double dh;

	public double dx;

	public double dy;

	public double distance;

	public CorrectParameter kind;
}
