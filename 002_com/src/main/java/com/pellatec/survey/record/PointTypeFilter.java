/*
 * Shared set of switches for which point types pass the filter, each starting enabled, plus a draw
 * style. getEnabledTypeCodes turns the switches into numeric codes 0 to 7, and isTypeEnabled
 * answers for a single PointType; both follow the same order of types.
 */
package com.pellatec.survey.record;

import com.pellatec.base.PointType;
import com.pellatec.cad.DrawStyle;

public class PointTypeFilter {
	private static PointTypeFilter instance;

	public boolean assistantEnabled;

	public boolean baseEnabled;

	public boolean calculateEnabled;

	public boolean controlEnabled;

	public DrawStyle drawStyle;

	public boolean inputEnabled;

	public boolean screenEnabled;

	public boolean stakeoutEnabled;

	public boolean surveyEnabled;

	public PointTypeFilter() {
		this.assistantEnabled = true;
		this.surveyEnabled = true;
		this.controlEnabled = true;
		this.inputEnabled = true;
		this.calculateEnabled = true;
		this.stakeoutEnabled = true;
		this.screenEnabled = true;
		this.baseEnabled = true;
        this.drawStyle = new DrawStyle();
	}

	public static PointTypeFilter getInstance() {
		// The instance is created on the first call and shared afterwards; the public constructor
		// can still make independent filters.
		if (instance == null)
			instance = new PointTypeFilter();
		return instance;
	}

	public int[] getEnabledTypeCodes() {
		int count = 0;
		if (this.assistantEnabled) count++;
		if (this.surveyEnabled) count++;
		if (this.controlEnabled) count++;
		if (this.inputEnabled) count++;
		if (this.calculateEnabled) count++;
		if (this.stakeoutEnabled) count++;
		if (this.screenEnabled) count++;
		if (this.baseEnabled) count++;
		// With all switches off the result is null, not an empty array, so callers must check for
		// it.
		if (count == 0)
			return null;
		int[] result = new int[count];
		// The second pass fills codes in a fixed type order, so if only survey and base are
		// enabled the result is {1, 7}.
		count = 0;
		if (this.assistantEnabled) {
			result[count++] = 0;
		}
		if (this.surveyEnabled) {
			result[count++] = 1;
		}
		if (this.controlEnabled) {
			result[count++] = 2;
		}
		if (this.inputEnabled) {
			result[count++] = 3;
		}
		if (this.calculateEnabled) {
			result[count++] = 4;
		}
		if (this.stakeoutEnabled) {
			result[count++] = 5;
		}
		if (this.screenEnabled) {
			result[count++] = 6;
		}
		if (this.baseEnabled) {
			result[count++] = 7;
		}
		return result;
	}

	public boolean isTypeEnabled(PointType pointType) {
		boolean enabled = false;
		// A null pointType makes the enum switch throw NullPointerException; any value not matched
		// by a case leaves the result false.
		switch (pointType) {
			case POINT_TYPE_ASSISTANT: {
				enabled = this.assistantEnabled;
				break;
			}
			case POINT_TYPE_SURVEY: {
				enabled = this.surveyEnabled;
				break;
			}
			case POINT_TYPE_CONTROL: {
				enabled = this.controlEnabled;
				break;
			}
			case POINT_TYPE_INPUT: {
				enabled = this.inputEnabled;
				break;
			}
			case POINT_TYPE_CALCULATE: {
				enabled = this.calculateEnabled;
				break;
			}
			case POINT_TYPE_STAKEOUT: {
				enabled = this.stakeoutEnabled;
				break;
			}
			case POINT_TYPE_SCREEN: {
				enabled = this.screenEnabled;
				break;
			}
			case POINT_TYPE_BASE: {
				enabled = this.baseEnabled;
				break;
			}
		}
		return enabled;
	}
}
