/*
 * Hosts the survey settings screen, a tabbed ViewPager whose pages are BaseSettingFragment
 * instances chosen by the current work mode and the point record mode. initViewPager adds at most
 * one stakeout page for the work mode, then a record page, an info page and a tool page, in that
 * order. OK saves every page before finishing, Default asks for confirmation in a dialog, and back
 * finishes without saving. Activity results go only to the page currently shown, so each page's
 * request codes only need to be unique within that page.
 */
package com.pellatec.survey.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.ufopad.R;

public class SurveySettingActivity extends GeoBaseFragmentActivity implements View.OnClickListener
{
	/**
	 * Holds the pages in tab order. onClick and onActivityResult look pages up in it by pager
	 * position.
	 */
	SettingPagerAdapter pagerAdapter;

	/**
	 * Returns the tab title for a record mode code, or an empty string when that mode has no case
	 * here. initViewPager reads an empty string as a request to show the mode list.
	 */
	private String getPointRecordModeTitle(int param)
	{
		String string = "";
		PointRecordMode mode = PointRecordMode.fromCode(param);
		switch (mode)
		{
		case POINT_RECORD_MODE_LANDFORM:
			string = getString(R.string.string_topo_point);// 碎部点
			break;
		case POINT_RECORD_MODE_CONTROL:
			string = getString(R.string.string_control_point);// 控制点
			break;
		case POINT_RECORD_MODE_QUICK:
			string = getString(R.string.string_quick_point);// 快速点
			break;
		case POINT_RECORD_MODE_CONTINUUM:
			string = getString(R.string.string_auto_point);// 连续点
			break;
		case POINT_RECORD_MODE_HOUSE_CORNER:// 房角点
			string = getString(R.string.string_house_corner_point);
			break;
		case POINT_RECORD_MODE_TILT:// 倾斜点
			string = getString(R.string.string_tilt_point);
			break;
		case POINT_RECORD_MODE_STOP_AND_GO:// 运动点
			string = getString(R.string.string_stop_and_go_point);
			break;
		default:
			break;
		}
		return string;
	}

	private void showResetDialog()
	{
		// 弹出是否使用默认设置框
		GeoDialogHelper dialog = new GeoDialogHelper(this, R.string.dialog_prompt,
				R.string.dialog_message_used_default_setting, R.string.button_ok, R.string.button_cancel);
		// The user's answer is handled by SurveySettingDialogListener, which is given this
		// activity.
		dialog.setCallback(new SurveySettingDialogListener(this));
		dialog.show2();
	}

	private void initViewPager()
	{
		setClickListener(R.id.button_OK, this);// 确定按钮
		setClickListener(R.id.button_Default, this);// 默认按钮
		setClickListener(R.id.button_ufo_back, this);

		pagerAdapter = new SettingPagerAdapter(getSupportFragmentManager(), this);
		// Work modes without a case add no stakeout page, so the record page becomes the first
		// tab.
		WorkMode workModeManager = WorkModeManager.getInstance().getMode();

		switch (workModeManager)
		{
		case WORK_MODE_STAKEOUT_POINT:
		// Peg-point stakeout shares the point page, which hides its label and record-range rows in
		// this mode.
		case WORK_MODE_STAKEOUT_PEG_POINT:
			StakeoutPointSettingFragment fragment = new StakeoutPointSettingFragment();
			pagerAdapter.addPage(fragment, getString(R.string.title_stakeout_setting));
			break;
		case WORK_MODE_STAKEOUT_LINE:
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_TOWER:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			StakeoutLineSettingFragment lineFragment = new StakeoutLineSettingFragment();
			pagerAdapter.addPage(lineFragment, getString(R.string.title_stakeout_setting));
			break;
		case WORK_MODE_STAKEOUT_ROAD:// 道路放样
		case WORK_MODE_STAKEOUT_RAILWAY:// 铁路放样
			RoadStakeoutSettingFragment roadFragment = new RoadStakeoutSettingFragment();
			pagerAdapter.addPage(roadFragment, getString(R.string.title_stakeout_setting));
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			StakeoutCurveSettingFragment curve = new StakeoutCurveSettingFragment();
			pagerAdapter.addPage(curve, getString(R.string.title_stakeout_setting));
			break;
		case WORK_MODE_STAKEOUT_OBJECT:
			StakeoutObjectSettingFragment object = new StakeoutObjectSettingFragment();
			pagerAdapter.addPage(object, getString(R.string.title_stakeout_setting));
			break;
		default:
			break;
		}

		BaseSettingFragment recordFragment = null;
		// For example, the landform code gets the topo-point title and a RecordItemConfigFragment
		// for that code. A code with no title gets the mode list page, titled with the record menu
		// string.
		int recordMode = SurveyRecorder.getInstance().getWorkMode().getCode();
		String title = getPointRecordModeTitle(recordMode);
		if (title.equals(""))// 非点记录模式，列表显示
		{
			recordFragment = new RecordModeSettingFragment();
			title = getString(R.string.main_menu_setting_record);
		}
		else
		{
			recordFragment = RecordItemConfigFragment.newInstance(recordMode);
		}

		pagerAdapter.addPage(recordFragment, title);

		PointSurveyInfoFragment managerFragment = new PointSurveyInfoFragment();
		pagerAdapter.addPage(managerFragment, getString(R.string.display_info_seeting_tab_info));// 信息

		RoadSurveyInfoFragment road = new RoadSurveyInfoFragment();
		pagerAdapter.addPage(road, getString(R.string.display_info_seeting_tab_tool));// 工具

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_Fragment);
		viewPager.setAdapter(pagerAdapter);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_Fragment);
		// The tabs are built from the adapter's pages, so every page must be added before this
		// call.
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_Fragment);
		// Only the visible page receives the result, so the page that made the request must still
		// be shown when the result returns.
		BaseSettingFragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_Clear:
		{
			ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_Fragment);
			BaseSettingFragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
			// Clearing affects only the visible page. Execution then falls through to save all
			// pages.
			fragment.clearSelection();
		}
			// 清除后继续保存全部设置并退出
		case R.id.button_OK:
			// Pages are saved in tab order, whether visible or not, and finish() runs only after
			// every save.
			for (int i = 0; i < pagerAdapter.getCount(); i++)
			{
				BaseSettingFragment f = pagerAdapter.getItem(i);
				f.saveSettings();
			}
			finish();
			break;
		case R.id.button_Default:
			showResetDialog();
			break;
		case R.id.button_ufo_back:
			// Back closes the screen without saving any page.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_setting);
		// Runs after setContentView because it looks up the pager, tabs and buttons in that
		// layout.
		initViewPager();
	}
}
