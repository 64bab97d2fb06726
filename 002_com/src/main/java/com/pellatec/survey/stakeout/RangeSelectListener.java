/*
 * Rewrites the range label when the range option changes. Option 1 uses the polyline's hit segment
 * and falls back to the whole polyline when there is none; every other option uses the whole
 * polyline.
 */
package com.pellatec.survey.stakeout;

import android.view.View;

import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.cad.CadPolylineEntity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

class RangeSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener
{
	private final ObjectStakeoutSettingActivity	activity;

	RangeSelectListener(ObjectStakeoutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String optionText, int optionIndex)
	{
		// The cast requires the stakeout object to be a CadPolylineEntity.
		CadPolylineEntity range = (CadPolylineEntity) activity.stakeoutObject;
		if (optionIndex == 1)
		{
			range = range.getHitSegment();
			if (null == range)
				range = (CadPolylineEntity) activity.stakeoutObject;
		}

		double startMileage = range.getMaxOffset();
		// The start is getMaxOffset() and the end adds getMinOffset() to it; for example, max 20
		// and min 80 show 20 to 100.
		double endMileage = range.getMinOffset() + range.getMaxOffset();

		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		String rangeText =
				StringFormatter.format(" %s～%s", mileageType.format(startMileage), mileageType.format(endMileage));
		activity.setTextValue(R.id.editText_Range, rangeText);
	}
}
