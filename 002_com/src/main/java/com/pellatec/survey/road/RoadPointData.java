/*
 * Mutable record for one road point, holding values such as mileage, elevation, azimuth, radius
 * and offset. Its fields are public and start at zero, empty or newly constructed objects, with no
 * logic.
 */
package com.pellatec.survey.road;

import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.xyhCoord;

public class RoadPointData {
	public double mileage = 0;
	public double elevation = 0;
	public CadPoint startPoint = new CadPoint();
	public CadPoint endPoint = new CadPoint();
	public xyhCoord coord = new xyhCoord();
	public double length = 0;
	public String label = "";
	public int index = 0;
	public int count = 0;
	public double azimuth = 0;
	public double radius = 0;
	public double height = 0;
	public double offset = 0;
}
