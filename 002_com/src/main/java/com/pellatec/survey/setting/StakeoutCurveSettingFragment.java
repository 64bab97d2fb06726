/*
 * Edits the curve stakeout display options held in the StakeoutCurveConfig singleton. onCreateView
 * sets the inherited rootView and loads the config into four check buttons and a prompt-range
 * select-edit. saveSettings copies the widgets back and calls save(), so it needs rootView from
 * onCreateView. resetToDefaults only changes the widgets, and nothing reaches the config until
 * saveSettings runs. The prompt-range editor uses request code 1, and onActivityResult routes a
 * matching result back to that widget.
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
import com.pellatec.surpad.config.StakeoutCurveConfig;
import com.pellatec.ufopad.R;

/**
 * 曲线放样设置页。
 */
public class StakeoutCurveSettingFragment extends BaseSettingFragment
{

	/**
	 * Defaults: track and auto-zoom off, key points and calculated points shown, and a prompt
	 * range of 1. The track button is reset too, even though it is hidden, so its saved value also
	 * goes back to false.
	 */
	@Override
	public void resetToDefaults()
	{
		// 动态显示轨迹；自动跟随；显示关键点；显示计算点
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack)).setChecked(false);
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom)).setChecked(false);
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowKeyPoint)).setChecked(true);
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowCalculatePoint)).setChecked(true);
		((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_PromptRange)).setValue("1");

	}

	@Override
	public void saveSettings()
	{
		GeoCheckButton checkTrack = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack);
		StakeoutCurveConfig.getInstance().setShowTrack(checkTrack.isChecked());

		GeoCheckButton checkZoom = (GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom);
		StakeoutCurveConfig.getInstance().setAutoZoom(checkZoom.isChecked());

		GeoCheckButton checkKeyPoint = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowKeyPoint);
		StakeoutCurveConfig.getInstance().setDisplayKeyPoint(checkKeyPoint.isChecked());

		GeoCheckButton checkCalculatePoint = (GeoCheckButton) rootView
				.findViewById(R.id.checkButton_ShowCalculatePoint);
		StakeoutCurveConfig.getInstance().setDisplayCalculatePoint(checkCalculatePoint.isChecked());

		GeoTextViewLayoutSelectEdit editRange = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_PromptRange);
		StakeoutCurveConfig.getInstance().setPromptRange(editRange.getDoubleValue());

		// save() is called once, after all five setters, so the values are written together.
		StakeoutCurveConfig.getInstance().save();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results that carry no data are dropped before the result code is checked.
		if (data == null)
		{
			return;
		}

		// Only result code 998 is handled. Any other code, including a cancel, leaves the widgets
		// unchanged.
		if (resultCode != 998)
		{
			return;
		}

		View child = null;
		if (1 == requestCode)// 提示范围
		{
			// The widget is looked up in the activity's view tree, which works while this page's
			// view is attached there.
			child = getActivity().findViewById(R.id.linearLayout_PromptRange);
		}

		// child stays null for any request code other than 1, so those results are ignored.
		if (child != null && child instanceof GeoTextViewLayout)
		{
			((GeoTextViewLayout) child).applyIntentResult(data);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.layout_setting_stakeout_curve, container, false);

		// 动态显示轨迹；自动跟随；显示关键点；显示计算点
		GeoCheckButton checkTrack = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack);
		checkTrack.setChecked(StakeoutCurveConfig.getInstance().isShowTrack());
		// The track option is loaded but hidden, so the user cannot change it and saveSettings
		// writes back the loaded value.
		checkTrack.setVisibility(View.GONE);

		GeoCheckButton checkZoom = (GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom);
		checkZoom.setChecked(StakeoutCurveConfig.getInstance().isAutoZoom());

		GeoCheckButton checkKeyPoint = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowKeyPoint);
		checkKeyPoint.setChecked(StakeoutCurveConfig.getInstance().isDisplayKeyPoint());

		GeoCheckButton checkCalculatePoint = (GeoCheckButton) rootView
				.findViewById(R.id.checkButton_ShowCalculatePoint);
		checkCalculatePoint.setChecked(StakeoutCurveConfig.getInstance().isDisplayCalculatePoint());

		GeoTextViewLayoutSelectEdit range = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_PromptRange);
		// These are the preset choices. The current value is set after them and can be any number
		// that StringFormatter formats, not only a preset.
		range.addOptions(new String[]{"0.5", "1", "1.5", "2", "3", "5", "10"});
		range.setValue(StringFormatter.format(StakeoutCurveConfig.getInstance().getPromptRange()));
		// Request code 1 must match the branch in onActivityResult.
		range.setRequestCode(1);

		return rootView;
	}

	@Override
	public void clearSelection() {
	}

}
