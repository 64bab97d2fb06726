/*
 * Edits the object stakeout display options in StakeoutObjectConfig: auto-zoom, calculated-point
 * display, prompt range and a hidden track flag. onCreateView loads each option into its widget
 * through the inherited rootView, and saveSettings writes all four back before a single save().
 * resetToDefaults only changes the widgets. The prompt-range editor uses request code 1, which
 * onActivityResult matches for results with code 998.
 */
package com.pellatec.survey.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.surpad.config.StakeoutObjectConfig;
import com.pellatec.ufopad.R;

public class StakeoutObjectSettingFragment extends BaseSettingFragment
{

	/**
	 * Defaults: track and auto-zoom off, calculated points shown, and a prompt range of 1.
	 */
	@Override
	public void resetToDefaults()
	{
		// 动态显示轨迹；自动跟随；显示计算点
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack)).setChecked(false);
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom)).setChecked(false);
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowCalculatePoint)).setChecked(true);
		((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_PromptRange)).setValue("1");

	}

	@Override
	public void saveSettings()
	{
		GeoCheckButton checkTrack = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack);
		StakeoutObjectConfig.getInstance().setShowTrack(checkTrack.isChecked());

		GeoCheckButton checkZoom = (GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom);
		StakeoutObjectConfig.getInstance().setAutoZoom(checkZoom.isChecked());

		GeoCheckButton checkCalculatePoint = (GeoCheckButton) rootView
				.findViewById(R.id.checkButton_ShowCalculatePoint);
		StakeoutObjectConfig.getInstance().setDisplayCalculatePoint(checkCalculatePoint.isChecked());

		GeoTextViewLayoutSelectEdit editRange = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_PromptRange);
		StakeoutObjectConfig.getInstance().setPromptRange(editRange.getDoubleValue());

		// save() is called once, after all four setters.
		StakeoutObjectConfig.getInstance().save();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data == null)
		{
			return;
		}

		// Only result code 998 is applied. Other codes leave the widgets unchanged.
		if (resultCode != 998)
		{
			return;
		}

		View child = null;
		if (1 == requestCode)// 提示范围
		{
			// The widget is found through the activity's views while this page is attached. Any
			// request code other than 1 leaves child null.
			child = getActivity().findViewById(R.id.linearLayout_PromptRange);
		}

		if (child != null && child instanceof GeoTextViewLayout)
		{
			((GeoTextViewLayout) child).applyIntentResult(data);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.layout_setting_stakeout_object, container, false);

		// 动态显示轨迹；自动跟随；显示计算点
		GeoCheckButton checkTrack = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack);
		checkTrack.setChecked(StakeoutObjectConfig.getInstance().isShowTrack());
		// The track option is hidden, so saveSettings writes back the value loaded here.
		checkTrack.setVisibility(View.GONE);

		GeoCheckButton checkZoom = (GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom);
		checkZoom.setChecked(StakeoutObjectConfig.getInstance().isAutoZoom());

		// This variable is bound to the calculated-point button and its config flag, which
		// saveSettings reads back with setDisplayCalculatePoint.
		GeoCheckButton checkKeyPoint = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowCalculatePoint);
		checkKeyPoint.setChecked(StakeoutObjectConfig.getInstance().isDisplayCalculatePoint());

		GeoTextViewLayoutSelectEdit range = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_PromptRange);
		// Preset choices. A stored value outside this list is still shown through setValue.
		range.addOptions(new String[]{"0.5", "1", "1.5", "2", "3", "5", "10"});
		range.setValue(StringFormatter.format(StakeoutObjectConfig.getInstance().getPromptRange()));
		// Request code 1 must match the branch in onActivityResult.
		range.setRequestCode(1);

		return rootView;
	}

	@Override
	public void clearSelection() {
	}

}
