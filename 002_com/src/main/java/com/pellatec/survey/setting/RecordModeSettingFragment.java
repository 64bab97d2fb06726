/*
 * Shows a list of point record modes and opens SettingRecordItemConfigActivity for the one the
 * user taps, passing that mode's code under the "PointRecordMode" extra. onCreateView makes this
 * fragment the click listener of all six rows, and onClick turns the tapped row's id into a
 * PointRecordMode code. The fragment keeps no setting values of its own, so reset only shows a
 * toast and clear and save do nothing.
 */
package com.pellatec.survey.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pellatec.setting.SettingRecordItemConfigActivity;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.ufopad.R;

public class RecordModeSettingFragment extends BaseSettingFragment implements View.OnClickListener
{

	@Override
	public void resetToDefaults()
	{
		// There are no defaults to restore on this page, so the user only sees a short notice.
		Toast.makeText(getContext(), R.string.toast_undefined_action, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		// Each branch stores the mode's code rather than the enum, so the receiving activity must
		// read the same "PointRecordMode" key.
		if (R.id.linearLayout_Topo_Point == v.getId()) // 碎部点
		{
			intent.putExtra("PointRecordMode", PointRecordMode.POINT_RECORD_MODE_LANDFORM.getCode());
		}
		else if (R.id.linearLayout_Control_Point == v.getId()) // 控制点
		{
			intent.putExtra("PointRecordMode", PointRecordMode.POINT_RECORD_MODE_CONTROL.getCode());
		}
		else if (R.id.linearLayout_Quick_Point == v.getId()) // 快速点
		{
			intent.putExtra("PointRecordMode", PointRecordMode.POINT_RECORD_MODE_QUICK.getCode());
		}
		else if (R.id.linearLayout_Auto_Point == v.getId()) // 连续点
		{
			intent.putExtra("PointRecordMode", PointRecordMode.POINT_RECORD_MODE_CONTINUUM.getCode());
		}
		else if (R.id.linearLayout_House_Corner_Point == v.getId()) // 房角点
		{
			intent.putExtra("PointRecordMode", PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER.getCode());
		}
		else if (R.id.linearLayout_Tilt_Point == v.getId()) // 倾斜点
		{
			intent.putExtra("PointRecordMode", PointRecordMode.POINT_RECORD_MODE_TILT.getCode());
		}
		else
		{
			// Any other view id leaves intent null, so the click starts nothing.
			intent = null;
		}

		if(intent != null)
		{
			// The target class is set once, after a row has matched, so all six branches share
			// this launch step.
			intent.setClass(getContext(), SettingRecordItemConfigActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated without attaching it to the container, because the returned view is
		// attached by the fragment framework.
		View view = inflater.inflate(R.layout.layout_point_record_mode_setting, container, false);
		view.findViewById(R.id.linearLayout_Topo_Point).setOnClickListener(this);
		view.findViewById(R.id.linearLayout_Control_Point).setOnClickListener(this);
		view.findViewById(R.id.linearLayout_Quick_Point).setOnClickListener(this);
		view.findViewById(R.id.linearLayout_Auto_Point).setOnClickListener(this);
		view.findViewById(R.id.linearLayout_House_Corner_Point).setOnClickListener(this);
		view.findViewById(R.id.linearLayout_Tilt_Point).setOnClickListener(this);
		return view;
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public void saveSettings() {
	}

}
