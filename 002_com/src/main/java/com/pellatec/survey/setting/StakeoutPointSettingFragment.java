/*
 * Edits the point stakeout options in StakeoutPointConfig: auto-zoom, auto stakeout, which label
 * to show, prompt range, record range and a hidden track flag. onCreateView loads each value and,
 * in peg-point stakeout mode, hides the label and record-range rows. saveSettings writes every
 * widget back, hidden or not, then calls save(). The label, prompt range and record range use
 * request codes 1, 2 and 3, which onActivityResult maps back to their widgets when the result code
 * is 998. resetToDefaults only changes the widgets.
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
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.ufopad.R;

public class StakeoutPointSettingFragment extends BaseSettingFragment
{

	/**
	 * Defaults: track, auto-zoom and auto stakeout off, the label set to id 1 (the name item from
	 * onCreateView), a prompt range of 1 and a record range of 0.2.
	 */
	@Override
	public void resetToDefaults()
	{
		// 动态显示轨迹；自动跟随；自动放样；标签信息；提示范围；记录范围
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack)).setChecked(false);
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom)).setChecked(false);
		((GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoStakeout)).setChecked(false);
		((GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_show_label_info)).selectById(1);
		
		((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_PromptRange)).setValue("1");
		((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_RecordRange)).setValue("0.2");

	}

	@Override
	public void saveSettings()
	{
		GeoCheckButton checkTrack = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack);
		StakeoutPointConfig.getInstance().setShowTrack(checkTrack.isChecked());

		GeoCheckButton checkZoom = (GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom);
		StakeoutPointConfig.getInstance().setAutoZoom(checkZoom.isChecked());

		GeoCheckButton checkStakeout = (GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoStakeout);
		StakeoutPointConfig.getInstance().setAutoStakeout(checkStakeout.isChecked());
		
		GeoTextViewLayoutSelect spinnerSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_show_label_info);
		// Stores the selected item's id, as assigned in onCreateView: 0 shows nothing, 1 the name
		// and 2 the code.
		StakeoutPointConfig.getInstance().setShowInfo(spinnerSelect.getSelectedId());

		GeoTextViewLayoutSelectEdit editRange = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_PromptRange);
		StakeoutPointConfig.getInstance().setPromptRange(editRange.getDoubleValue());
		
		GeoTextViewLayoutSelectEdit recordRange = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_RecordRange);
			// Hidden in peg-point mode, yet still saved, so the loaded value is kept there.
			StakeoutPointConfig.getInstance().setStakeoutRecordRange(recordRange.getDoubleValue());

		// save() is called once, after all six setters.
		StakeoutPointConfig.getInstance().save();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data == null)
		{
			return;
		}

		// Only result code 998 is applied. Any other code leaves the widgets unchanged.
		if (resultCode != 998)
		{
			return;
		}

		View child = null;
		if (1 == requestCode)// 标签信息
		{
			// The three codes match the setRequestCode calls in onCreateView. Any other code
			// leaves child null.
			child = getActivity().findViewById(R.id.spinner_show_label_info);
		}else if(2 == requestCode)// 提示范围
		{
			child = getActivity().findViewById(R.id.linearLayout_PromptRange);
		}else if(3 == requestCode)// 记录范围
		{
			child = getActivity().findViewById(R.id.linearLayout_RecordRange);
		}
		
		if (child != null && child instanceof GeoTextViewLayout)
		{
			((GeoTextViewLayout) child).applyIntentResult(data);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.layout_setting_stakeout_point, container, false);

		// 动态显示轨迹
		GeoCheckButton checkTrack = (GeoCheckButton) rootView.findViewById(R.id.checkButton_ShowTrack);
		checkTrack.setChecked(StakeoutPointConfig.getInstance().isShowTrack());
		// The track option is hidden, so its loaded value is saved back unchanged.
		checkTrack.setVisibility(View.GONE);
		
		/**
		 * 显示标签信息
		 */
		GeoTextViewLayoutSelect spinnerSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_show_label_info);
		// Ids are given explicitly, so the stored value is 0, 1 or 2 and selectById below can
		// restore it.
		spinnerSelect.addItemWithId(getString(R.string.string_not_display ), 0);
		spinnerSelect.addItemWithId(getString(R.string.label_point_detail_name), 1);
		spinnerSelect.addItemWithId(getString(R.string.label_point_detail_code), 2);
		spinnerSelect.selectById(StakeoutPointConfig.getInstance().getShowInfo());
		spinnerSelect.setRequestCode(1);
		// Peg-point mode hides the label row, but saveSettings still reads and stores its
		// selection.
		if(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == WorkModeManager.getInstance().getMode()) {
			spinnerSelect.setVisibility(View.GONE);
		}

		/**
		 * 自动跟随
		 */
		GeoCheckButton checkZoom = (GeoCheckButton) rootView.findViewById(R.id.checkButton_AutoZoom);
		checkZoom.setChecked(StakeoutPointConfig.getInstance().isAutoZoom());

		/**
		 * 自动放样
		 */
		GeoCheckButton checkCalculatePoint = (GeoCheckButton) rootView
				.findViewById(R.id.checkButton_AutoStakeout);
		// This variable is bound to the auto-stakeout button and flag, not to a calculated-point
		// option.
		checkCalculatePoint.setChecked(StakeoutPointConfig.getInstance().isAutoStakeout());

		
		/**
		 * 提示范围
		 */
		GeoTextViewLayoutSelectEdit range = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_PromptRange);
		range.addOptions(new String[]{"0.5", "1", "1.5", "2", "3", "5", "10"});
		range.setValue(StringFormatter.format(StakeoutPointConfig.getInstance().getPromptRange()));
		// Request code 2 matches the prompt-range branch in onActivityResult.
		range.setRequestCode(2);

		/**
		 * 记录范围
		 */
		GeoTextViewLayoutSelectEdit recordRange = (GeoTextViewLayoutSelectEdit) rootView
				.findViewById(R.id.linearLayout_RecordRange);
		// The record-range presets go down to 0.02, finer than the prompt-range list.
		recordRange.addOptions(new String[]{"0.02", "0.05", "0.1", "0.2", "0.5", "1", "10"});
		recordRange.setValue(StringFormatter.format(StakeoutPointConfig.getInstance().getStakeoutRecordRange()));
		// Request code 3 matches the record-range branch in onActivityResult.
		recordRange.setRequestCode(3);
		if(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == WorkModeManager.getInstance().getMode()) {
			// Hidden in peg-point mode together with the label row. Its loaded value is still
			// saved.
			recordRange.setVisibility(View.GONE);
		}
		
		return rootView;
	}

	@Override
	public void clearSelection() {
	}

}
