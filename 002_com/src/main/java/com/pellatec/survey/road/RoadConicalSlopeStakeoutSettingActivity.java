/*
 * Collects a stake interval and a mileage, checks them against the start and end mileage held by
 * StakeOutManager, and returns them to the calling activity. onCreate fills the form from
 * StakeOutManager and hides the controls this screen does not use. confirmAndReturnResult
 * validates the input and finishes with result code 998, carrying the extras "Mileage" and
 * "PegInterval".
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class RoadConicalSlopeStakeoutSettingActivity extends GeoBaseActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stakeout_road_point_setting);
		
		double startMileage = StakeOutManager.getInstance().GetStartMileage();
		double endMileage = StakeOutManager.getInstance().getEndMileage();
		
		// 监听“确定”“返回”按钮
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);

		// 当前里程不在范围内时取起始里程
		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		double defaultMileage = StakeOutManager.getInstance().getCurrentMileage();
		String text = StringFormatter.format(" %s～%s", new Object[]{mileageType.format(startMileage), mileageType.format(endMileage)});
		// Example: with a range of 100 to 200 and a current mileage of 50, the field starts at
		// 100; a current mileage of 150 is kept as it is.
		setDecimalText(R.id.editText_Mileage, defaultMileage < startMileage || defaultMileage > endMileage ? startMileage : defaultMileage);

		// 隐藏一些控件
		setViewVisibility(R.id.checkButton_AutoSelectedTransect, View.GONE);
		setViewVisibility(R.id.editText_Offset, View.GONE);
		setViewVisibility(R.id.spinner_CalculateMode, View.GONE);
		setViewVisibility(R.id.editText_TransectLength, View.GONE);

		GeoTextViewLayoutSelectEdit spinner = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_Interval);
		spinner.clearOptions();
		// The picker is cleared and refilled with these fixed choices before the stored interval
		// is written into it below.
		spinner.addOptions(new String[]{"0.5", "1", "1.5", "2"});

		// 间距
		spinner.setValue(StringFormatter.formatNumber(StakeOutManager.getInstance().GetMileageInterval()));
		setTextValue(R.id.editText_Range, text);
	}

	private void confirmAndReturnResult() {
		// 桩间距
		double interval = getLengthInMeters(R.id.editText_Interval);
		// Intervals below 0.1 are rejected before the mileage field is read, so a bad interval is
		// reported first.
		if (interval < 0.1) {
			showToast(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER);
			return;
		}
		
		// 里程
		if (isFieldEmpty(R.id.editText_Mileage)) {
			showToast(R.string.toast_input_can_not_none);
			return;
		}
		double mileage = getDoubleValue(R.id.editText_Mileage);
		
		// 判断里程是否越界
		double startMileage = StakeOutManager.getInstance().GetStartMileage();
		double endMileage = StakeOutManager.getInstance().getEndMileage();
		
		// 返回设置结果
		if (mileage - startMileage < -1e-3 || mileage - endMileage > 1e-3) {
			showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
		} else {
			Intent intent = new Intent();
			intent.putExtra("Mileage", mileage);
			intent.putExtra("PegInterval", interval);
			
			// Result code 998 and the keys "Mileage" and "PegInterval" are what this screen hands
			// back, so any reader of the result must use the same values.
			this.setResult(998, intent);
			super.finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		// The OK and back buttons both run the same validation and return path.
		if (R.id.button_OK == view.getId()) {
			confirmAndReturnResult();
			return;
		}
		else if (R.id.button_ufo_back == view.getId()) {
			confirmAndReturnResult();
		}
	}
}
