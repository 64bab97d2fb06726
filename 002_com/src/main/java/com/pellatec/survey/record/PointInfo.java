/*
 * Plain mutable description of a stored point: identity, naming and grouping strings, display
 * flags, accuracies, and both geodetic and plane coordinates.
 */
package com.pellatec.survey.record;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;

public class PointInfo {
	public double accuracyH;

	public double accuracyX;

	public double accuracyY;

	public double accuracyZ;

	public BLHCoord blhCoord;

	public int code;

	public boolean deleted;

	public String description;

	public String featureCode;

	public boolean visible;

	public int grade;

	public int id;

	public String group;

	public int flag;

	public String layer;

	public int level;

	public String name;

	public int sourceCode;

	public long timestamp;

    public String unit;

	public xyhCoord xyhCoord;

	/**
	 * Strings and coordinates start non-null; id, code, grade, level, sourceCode, timestamp and
	 * both booleans keep Java's zero and false.
	 */
	public PointInfo() {
		this.flag = 0;
		this.blhCoord = new BLHCoord();
		this.xyhCoord = new xyhCoord();
		this.featureCode = "";
		this.layer = "";
		this.unit = "";
		this.group = "";
		this.accuracyX = 0.0;
		this.accuracyY = 0.0;
		this.accuracyZ = 0.0;
		this.accuracyH = 0.0;
		this.name = "";
		this.description = "";
	}
}
