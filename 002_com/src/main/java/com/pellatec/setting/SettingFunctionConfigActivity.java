/*
 * Chooses the menu layout and which stakeout and CAD functions are enabled. onCreate fills a
 * list/grid selector with MenuType values and sets each check button from FunctionConfig. OK calls
 * saveConfig, which writes the selector to SystemConfig and each button back through the matching
 * FunctionConfig setter, then sets result code 100; back finishes without saving. Each flag
 * therefore appears twice, once to load and once to save, and the two blocks must stay in step
 * when a function is added.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.MenuType;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.FunctionConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class SettingFunctionConfigActivity extends GeoBaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * SystemConfig and FunctionConfig are saved separately: SystemConfig right after the menu
	 * type, FunctionConfig once after every flag.
	 */
	private void saveConfig() {

		// 系统配置
		GeoTextViewLayoutSelect layoutSelect = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_MenuType);
		// The selector's item ids are MenuType values registered in onCreate, so fromValue maps
		// the selected id straight back.
		SystemConfig.getInstance().setMenuType(
				MenuType.fromValue(layoutSelect.getSelectedId()));
		// Runs before any FunctionConfig flag is written, so the menu type is saved even if a
		// later step throws.
		SystemConfig.getInstance().saveConfig();

		GeoCheckButton checkCad = (GeoCheckButton) findViewById(R.id.checkButtonCAD);
		// Each button is looked up by the same id used in onCreate, and its checked state is
		// copied to the matching setter.
		FunctionConfig.getInstance().setCadEnabled(checkCad.isChecked());

		// 点位放样
		GeoCheckButton checkPointStake = (GeoCheckButton) findViewById(R.id.checkButtonPointStakeout);
		FunctionConfig.getInstance().setPointStake(checkPointStake.isChecked());
		// 线位放样
		GeoCheckButton checkLineStake = (GeoCheckButton) findViewById(R.id.checkButtonLineStakeout);
		FunctionConfig.getInstance().setLineStake(checkLineStake.isChecked());
		// 道路放样
		GeoCheckButton checkRoadLineStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadWayStakeout);
		// This button is hidden in onCreate, so the value loaded there is written back unchanged.
		FunctionConfig.getInstance().setRoadWayStake(checkRoadLineStake.isChecked());
		
		GeoCheckButton checkRoadPointStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadPointStakeout);
		FunctionConfig.getInstance().setRoadPointStake(checkRoadPointStake.isChecked());
		// 横断面放样
		GeoCheckButton checkSectionStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadCrossSectionStakeout);
		FunctionConfig.getInstance().setRoadCrossSectionStake(checkSectionStake.isChecked());
		// 路面施工放样
		GeoCheckButton checkSurfaceStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadConstructionStakeout);
		FunctionConfig.getInstance().setRoadConstructionStake(checkSurfaceStake.isChecked());
		// 桥隧施工放样
		GeoCheckButton checkTunnelStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadBridgeStakeout);
		FunctionConfig.getInstance().setRoadBridgeStake(checkTunnelStake.isChecked());
		// 边坡放样
		GeoCheckButton checkSlopeStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadConicalSlopeStakeout);
		FunctionConfig.getInstance().setRoadConicalSlope(checkSlopeStake.isChecked());
		// 曲线要素放样
		GeoCheckButton checkCurveStake = (GeoCheckButton) findViewById(R.id.checkButtonCurveStakeout);
		FunctionConfig.getInstance().setCurveStake(checkCurveStake.isChecked());
		// 高程放样
		GeoCheckButton checkElevationStake = (GeoCheckButton) findViewById(R.id.checkButtonElevationStakeout);
		FunctionConfig.getInstance().setElevationStake(checkElevationStake.isChecked());
		// 既有线路放样
		GeoCheckButton checkRollingStake = (GeoCheckButton) findViewById(R.id.checkButtonExistLineStakeout);
		FunctionConfig.getInstance().setExistLineStake(checkRollingStake.isChecked());
		// 接触网专业
		GeoCheckButton checkContactSpecialty = (GeoCheckButton) findViewById(R.id.checkButtonElectricStakeout);
		FunctionConfig.getInstance().setElectricStake(checkContactSpecialty.isChecked());
		// 杆塔专业
		GeoCheckButton checkTowerSpecialty = (GeoCheckButton) findViewById(R.id.checkButtonTowerStakeout);
		FunctionConfig.getInstance().setTowerStake(checkTowerSpecialty.isChecked());
		// 站前站后
		GeoCheckButton checkStationAftter = (GeoCheckButton) findViewById(R.id.checkButtonRailwayStakeout);
		FunctionConfig.getInstance().setRailWayStake(checkStationAftter.isChecked());
		
		
		// The single FunctionConfig save in this method, reached only after every flag setter.
		FunctionConfig.getInstance().saveConfig();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_OK:
			saveConfig();
			// Result code 100 is set only when settings were saved; back finishes without setting
			// one.
			setResult(100);
			finish();
			break;
		case R.id.button_ufo_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_config);

		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_MenuType);
		// Item ids are MenuType values, not positions, which saveConfig relies on.
		spinner.addItemWithId(getString(R.string.string_menu_type_list),
				MenuType.MENU_TYPE_LIST.getValue());
		spinner.addItemWithId(getString(R.string.string_menu_type_grid),
				MenuType.MENU_TYPE_GRID.getValue());
		spinner.selectById(SystemConfig.getInstance().getMenuType().getValue());

		GeoCheckButton checkCad = (GeoCheckButton) findViewById(R.id.checkButtonCAD);
		// Every check button starts from the stored flag, so pressing OK without changes writes
		// the same values back.
		checkCad.setChecked(FunctionConfig.getInstance().isCadEnabled());
		
		// 点位放样
		GeoCheckButton checkPointStake = (GeoCheckButton) findViewById(R.id.checkButtonPointStakeout);
		checkPointStake.setChecked(FunctionConfig.getInstance().isPointStake());
		// 线位放样
		GeoCheckButton checkLineStake = (GeoCheckButton) findViewById(R.id.checkButtonLineStakeout);
		checkLineStake.setChecked(FunctionConfig.getInstance().isLineStake());
		// 道路放样
		GeoCheckButton checkRoadLineStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadWayStakeout);
		checkRoadLineStake.setChecked(FunctionConfig.getInstance().isRoadWayStake());
		// Loaded but hidden, so the user cannot change it and saveConfig keeps its stored value.
		checkRoadLineStake.setVisibility(View.GONE);
		
		
		GeoCheckButton checkRoadPointStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadPointStakeout);
		checkRoadPointStake.setChecked(FunctionConfig.getInstance().isRoadPointStake());
		
		// 横断面放样
		GeoCheckButton checkSectionStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadCrossSectionStakeout);
		checkSectionStake.setChecked(FunctionConfig.getInstance().isRoadCrossSectionStake());
		// 路面施工放样
		GeoCheckButton checkSurfaceStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadConstructionStakeout);
		checkSurfaceStake.setChecked(FunctionConfig.getInstance().isRoadConstructionStake());
		// 桥隧施工放样
		GeoCheckButton checkTunnelStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadBridgeStakeout);
		checkTunnelStake.setChecked(FunctionConfig.getInstance().isRoadBridgeStake());
		// 边坡放样
		GeoCheckButton checkSlopeStake = (GeoCheckButton) findViewById(R.id.checkButtonRoadConicalSlopeStakeout);
		checkSlopeStake.setChecked(FunctionConfig.getInstance().isRoadConicalSlope());
		// 曲线要素放样
		GeoCheckButton checkCurveStake = (GeoCheckButton) findViewById(R.id.checkButtonCurveStakeout);
		checkCurveStake.setChecked(FunctionConfig.getInstance().isCurveStake());
		// 高程放样
		GeoCheckButton checkElevationStake = (GeoCheckButton) findViewById(R.id.checkButtonElevationStakeout);
		checkElevationStake.setChecked(FunctionConfig.getInstance().isElevationStake());
		// 既有线路放样
		GeoCheckButton checkRollingStake = (GeoCheckButton) findViewById(R.id.checkButtonExistLineStakeout);
		checkRollingStake.setChecked(FunctionConfig.getInstance().isExistLineStake());
		// 接触网专业
		GeoCheckButton checkContactSpecialty = (GeoCheckButton) findViewById(R.id.checkButtonElectricStakeout);
		checkContactSpecialty.setChecked(FunctionConfig.getInstance().isElectricStake());
		// 杆塔专业
		GeoCheckButton checkTowerSpecialty = (GeoCheckButton) findViewById(R.id.checkButtonTowerStakeout);
		checkTowerSpecialty.setChecked(FunctionConfig.getInstance().isTowerStake());
		// 站前站后
		GeoCheckButton checkStationAftter = (GeoCheckButton) findViewById(R.id.checkButtonRailwayStakeout);
		checkStationAftter.setChecked(FunctionConfig.getInstance().isRailWayStake());
		
		// Buttons are wired last, after every control has its loaded value.
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);

	}

}
