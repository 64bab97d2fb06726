/*
 * When the start mileage text changes, copies it into the mileage field and rewrites the range
 * label from the start to the start plus the stakeout object's getMinOffset(), both formatted with
 * the configured mileage type.
 */
package com.pellatec.survey.stakeout;

import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

class MileageChangeListener implements GeoEditTextLayout.OnTextChangedListener
{
	private final ObjectStakeoutSettingActivity	activity;

	MileageChangeListener(ObjectStakeoutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged()
	{
		activity.setLengthText(R.id.editText_Mileage, activity.getLengthInMeters(R.id.editText_StartMileage));

		double startMileage = activity.getLengthInMeters(R.id.editText_StartMileage);
		// Example: a start of 100 m and getMinOffset() of 250 give a range label of 100 to 350 in
		// the configured format.
		double endMileage = startMileage + activity.stakeoutObject.getMinOffset();

		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		String rangeText =
			StringFormatter.format(" %s～%s", mileageType.format(startMileage), mileageType.format(endMileage));
		activity.setTextValue(R.id.editText_Range, rangeText);
	}
}
