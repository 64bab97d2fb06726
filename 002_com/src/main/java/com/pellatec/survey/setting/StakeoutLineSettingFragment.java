/*
 * Edits the line stakeout display options in StakeoutLineConfig and, in electric survey mode, the
 * survey type in ElectricSurveyConfig. onCreateView fills the widgets from both configs and shows
 * or hides rows according to the WorkModeManager mode. saveSettings writes the widgets back and
 * saves each config. The survey-type select uses request code 1 and the prompt range uses code 2,
 * and onActivityResult sends a 998 result to the widget with the matching code. resetToDefaults
 * changes only the line widgets and leaves the survey type alone.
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
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.surpad.config.ElectricSurveyConfig;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class StakeoutLineSettingFragment extends BaseSettingFragment
{

	/**
	 * Defaults: track and auto-zoom off, all lines shown, and a prompt range of 1.
	 */
	@Override
	public void resetToDefaults()
	{
		// 动态显示轨迹；自动跟随；显示所有线
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack)).setChecked(false);
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom)).setChecked(false);
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowAllLine)).setChecked(true);

		((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_PromptRange)).setValue("1");

	}

	@Override
	public void saveSettings()
	{
		GeoCheckButton checkTrack = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack);
		StakeoutLineConfig.getInstance().setShowTrack(checkTrack.isChecked());

		GeoCheckButton checkZoom = (GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom);
		StakeoutLineConfig.getInstance().setAutoZoom(checkZoom.isChecked());

		GeoCheckButton checkAllLine = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowAllLine);
		StakeoutLineConfig.getInstance().setDisplayAllLine(checkAllLine.isChecked());

		GeoTextViewLayoutSelectEdit editRange = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_PromptRange);
		StakeoutLineConfig.getInstance().setPromptRange(editRange.getDoubleValue());

		// The line config is saved before the survey-type handling below, so it is stored even
		// when that block is skipped.
		StakeoutLineConfig.getInstance().save();

		// The survey type goes to the electric survey config, which is written after the line
		// config. It is only read in electric survey mode, where that widget is filled; the config
		// is saved either way.
		GeoTextViewLayoutSelect surveySelect = (GeoTextViewLayoutSelect) rootView
				.findViewById(R.id.spinner_SurveyType);
		// surveySelect is null when the inflated layout has no survey-type widget. In that case
		// the electric config is neither changed nor saved.
		if (surveySelect != null)
		{
			if (WorkMode.WORK_MODE_ELECTRIC_SURVEY == WorkModeManager.getInstance().getMode())
				ElectricSurveyConfig.getInstance().setSurveyType(surveySelect.getSelectedId());
			ElectricSurveyConfig.getInstance().saveConfig();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data == null)
		{
			return;
		}

		if (resultCode != 998)
		{
			return;
		}

		View child = null;
		if (1 == requestCode)// 勘察类型
		{
			// Request code 1 is given to the survey-type select only in electric survey mode.
			child = getActivity().findViewById(R.id.spinner_SurveyType);
		} else if (2 == requestCode)
		{
			// The prompt range uses 2 here, where the curve and object pages use 1, because code 1
			// belongs to the survey type on this page.
			child = getActivity().findViewById(R.id.linearLayout_PromptRange);
		}

		// Unknown request codes leave child null, so nothing is applied.
		if (child != null && child instanceof GeoTextViewLayout)
		{
			((GeoTextViewLayout) child).applyIntentResult(data);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.layout_setting_stakeout_line, container, false);

		// Only electric survey mode fills, selects and shows the survey-type select. In other
		// modes it stays empty, and its visibility is whatever the layout sets.
		if (WorkMode.WORK_MODE_ELECTRIC_SURVEY == WorkModeManager.getInstance().getMode())
		{
			GeoTextViewLayoutSelect surveyType = (GeoTextViewLayoutSelect) rootView
					.findViewById(R.id.spinner_SurveyType);
			ArrayList<String> items = new ArrayList<>();
			items.add(getString(R.string.string_electric_survey_type_dh));
			items.add(getString(R.string.string_electric_survey_type_sw));
			surveyType.addItems(items);
			// The items are added first, so the stored type can be matched against them when it is
			// selected.
			surveyType.selectById(ElectricSurveyConfig.getInstance().getSurveyType());
			surveyType.setRequestCode(1);
			surveyType.setVisibility(View.VISIBLE);
		}

		// 动态显示轨迹；自动跟随；显示所有线
		GeoCheckButton checkTrack = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack);
		checkTrack.setChecked(StakeoutLineConfig.getInstance().isShowTrack());
		// Hidden, so saveSettings writes back the loaded track value unchanged.
		checkTrack.setVisibility(View.GONE);

		GeoCheckButton checkZoom = (GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom);
		checkZoom.setChecked(StakeoutLineConfig.getInstance().isAutoZoom());

		GeoCheckButton checkAllLine = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowAllLine);
		checkAllLine.setChecked(StakeoutLineConfig.getInstance().isDisplayAllLine());

		// 不是线放样，隐藏显示所有线
		if (WorkMode.WORK_MODE_STAKEOUT_LINE != WorkModeManager.getInstance().getMode())
		{
			// Electric and tower modes also open this page, as chosen in SurveySettingActivity, so
			// they hide this row. Its loaded value is still saved by saveSettings.
			checkAllLine.setVisibility(View.GONE);
		}

		GeoTextViewLayoutSelectEdit range = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_PromptRange);
		range.addOptions(new String[]{"0.5", "1", "1.5", "2", "3", "5", "10"});
		range.setValue(StringFormatter.format(StakeoutLineConfig.getInstance().getPromptRange()));
		// Request code 2 matches the prompt-range branch in onActivityResult.
		range.setRequestCode(2);

		return rootView;
	}

	@Override
	public void clearSelection() {
	}

}
