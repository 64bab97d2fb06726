/*
 * Handles a confirm dialog in SurveySettingActivity: OK tells the page currently shown in its
 * ViewPager to reset to defaults, and Cancel does nothing.
 */
package com.pellatec.survey.setting;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class SurveySettingDialogListener implements GeoDialogHelper.ButtonCallback {
	final SurveySettingActivity activity;
	
	SurveySettingDialogListener(SurveySettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onOk(View sender, DialogInterface dialog, int which) {
		ViewPager viewPager = (ViewPager)activity.findViewById(R.id.viewPager_Fragment);
		// Relies on the adapter's positions matching the ViewPager's current item index.
		activity.pagerAdapter.getItem(viewPager.getCurrentItem()).resetToDefaults();
	}

	@Override
	public void onCancel(View sender, DialogInterface dialog, int which) {
		//do nothing
	}

}
