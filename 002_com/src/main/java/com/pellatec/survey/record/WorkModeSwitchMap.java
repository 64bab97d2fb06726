/*
 * Builds a table indexed by WorkMode ordinal that maps ten work modes to the case numbers 1
 * through 10; ordinals with no entry stay 0. The static block fills the table once when the class
 * loads. Each entry has its own try, so a constant that WorkMode no longer has leaves only that
 * slot at 0 instead of failing the whole class.
 */
package com.pellatec.survey.record;

import com.pellatec.survey.WorkMode;

class WorkModeSwitchMap

{
	// 按 WorkMode 序号分支时使用的查找表
	static final int[] $SwitchMap$com$geo$survey$WorkMode = new int[WorkMode.values().length];

	static {
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_STAKEOUT_POINT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_STAKEOUT_CURVE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_ELECTRIC_TOWER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_STAKEOUT_LINE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_ELECTRIC_SURVEY.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_TRIANGLE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_STAKEOUT_EXISTING_LINE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_STAKEOUT_ROAD.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$geo$survey$WorkMode[WorkMode.WORK_MODE_SURVEY.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
	}
}
