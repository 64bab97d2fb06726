/*
 * Shows or hides the interval and count fields of the stakeout settings screen for the chosen make
 * type: integral mark and integral space show only the interval, segment shows only the count, and
 * key node hides both.
 */
package com.pellatec.survey.stakeout;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.ufopad.R;

class MakeTypeSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener
{
	private final ObjectStakeoutSettingActivity	activity;

	MakeTypeSelectListener(ObjectStakeoutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String optionText, int optionIndex)
	{
		// The option index goes straight through swigToEnum, so the option list order must match
		// eMakeType's values.
		switch (eMakeType.swigToEnum(optionIndex))
		{
			case MAKE_TYPE_INTEGRAL_MARK:
			case MAKE_TYPE_INTEGRAL_SPACE:
				activity.setViewVisibility(R.id.editText_Interval, View.VISIBLE);
				activity.setViewVisibility(R.id.editText_Count, View.GONE);
				break;
			case MAKE_TYPE_SEGMENT:
				activity.setViewVisibility(R.id.editText_Interval, View.GONE);
				activity.setViewVisibility(R.id.editText_Count, View.VISIBLE);
				break;
			case MAKE_TYPE_KEY_NODE:
				activity.setViewVisibility(R.id.editText_Interval, View.GONE);
				activity.setViewVisibility(R.id.editText_Count, View.GONE);
		}
	}
}
