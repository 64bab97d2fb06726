/*
 * Shows and edits app-wide settings kept in the SystemConfig, DisplayConfig and RecordConfig
 * singletons, and opens sub-screens for antenna, shortcuts, record items, text-to-speech and the
 * offline map. onCreate inflates the layout and calls setupViews, which fills most selectors with
 * items tagged by enum codes and selects the stored value. onOptionSelected then shows or hides
 * rows that depend on the unit, map and display-count choices. saveSettings reads the same widgets
 * by id and converts the selected ids back with fromCode or fromValue, so the ids added in
 * setupViews and the conversions in saveSettings must stay in step. onActivityResult refreshes
 * labels when sub-screens return and rebuilds the whole screen after a language change.
 */
package com.pellatec.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.LanguageType;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.layer.NetworkMapType;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.ActionCallback;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.DisplayConfig;
import com.pellatec.surpad.config.FloatButtonManager;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.ufopad.R;

/**
 * Settings screen: setupViews loads the widgets from the config singletons, and saveSettings
 * writes them back. saveSettings runs from finish(), so every close that goes through finish
 * persists the screen.
 */
public class SettingSystemActivity extends GeoBaseActivity implements
		View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener, ActionCallback {

	/**
	 * Builds every widget from the current config values; it can run more than once, because
	 * onActivityResult calls it again after replacing the layout, which is why each selector is
	 * cleared before its items are added.
	 */
	private void setupViews() {
		setClickListener(R.id.linearLayout_AntennaParam, this);
		setClickListener(R.id.linearLayout_ShortCuts, this);
		setClickListener(R.id.linearLayout_Function, this);
		setClickListener(R.id.linearLayout_Topo_Point, this);
		setClickListener(R.id.linearLayout_Control_Point, this);
		setClickListener(R.id.linearLayout_Quick_Point, this);
		setClickListener(R.id.linearLayout_Auto_Point, this);
		setClickListener(R.id.linearLayout_House_Corner_Point, this);
		setClickListener(R.id.linearLayout_Stop_And_Go, this);
		setClickListener(R.id.linearLayout_Tilt_Point, this);
		setClickListener(R.id.linearLayout_OffLineMap, this);
		setClickListener(R.id.eventLayout_tts_setting, this);
		setClickListener(R.id.button_ufo_back, this);

		findViewById(R.id.eventLayout_tts_setting)
				.setOnLongClickListener(new TtsTestLongClickListener(this));

		((GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam))
				.setValue(StringFormatter.format("%s,%s", new Object[] {
						AntennaConfig.getInstance().getDisplayHeight(),
						AntennaConfig.getInstance().getMeasureType().getLabel() }));

		setViewVisibility(R.id.linearLayout_Function, View.GONE);

		// The point-name step offers fixed choices, but the stored step is written with setValue
		// by its text and read back in saveSettings with getIntValue.
		GeoTextViewLayoutSelectEdit spinner = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Point_Name);
		spinner.clearOptions();
		spinner.addOptions(new String[] { "1", "2", "3", "5", "10", "15", "30" });
		spinner.setValue(String.valueOf(RecordConfig.getInstance().getPointNameAddStep()));

		GeoTextViewLayoutSelect spinner_code_value = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Point_Code);
		spinner_code_value.clear();
		spinner_code_value.addItem(this
				.getString(R.string.string_code_value_type_1));
		spinner_code_value.addItem(this
				.getString(R.string.string_code_value_type_2));
		spinner_code_value.addItem(this
				.getString(R.string.string_code_value_type_3));
		spinner_code_value.setValue(String.valueOf(RecordConfig.getInstance()
				.getPointNameAddStep()));
		// The selected index is the stored code value type, and saveSettings hands the selected id
		// of this selector to RecordConfig.saveOptions.
		spinner_code_value.selectById(RecordConfig.getInstance().getCodeValueType());

		SystemConfig systemConfig = SystemConfig.getInstance();

		GeoTextViewLayoutSelect spinner_unit = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_unit);
		// This listener lets onOptionSelected show the mileage format row only while meters is
		// chosen.
		spinner_unit.setOnItemSelectListener(this);
		spinner_unit.clear();
		spinner_unit.addItemWithId(
				this.getString(R.string.string_unit_type_meter),
				UnitType.UNIT_TYPE_METER.getCode());
		spinner_unit.addItemWithId(
				this.getString(R.string.display_info_seeting_us_feet),
				UnitType.UNIT_TYPE_FEET_USA.getCode());
		spinner_unit.addItemWithId(
				this.getString(R.string.display_info_seeting_feet),
				UnitType.UNIT_TYPE_FEET_IOS.getCode());
		// Each item id is the UnitType code, so selectById picks the stored unit and saveSettings
		// turns the selected id back with UnitType.fromCode.
		spinner_unit.selectById(systemConfig.getLengthUnit().getCode());
		GeoTextViewLayoutSelect spinner_angle_format = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_angle_format);
		spinner_angle_format.clear();
		spinner_angle_format
				.addItemWithId(
						this.getString(R.string.radio_angle_format_dd_mmssss),
						AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.getCode());
		spinner_angle_format
				.addItemWithId(
						this.getString(R.string.radio_angle_format_dd_mm_ssss),
						AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON
								.getCode());
		spinner_angle_format
				.addItemWithId(
						this.getString(R.string.radio_angle_format_dd_mm_ssss_),
						AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getCode());
		spinner_angle_format
				.addItemWithId(
						this.getString(R.string.radio_angle_format_dd_dddddd),
						AngleFormatter.FORMAT_ANGLE_DECIMAL_DU.getCode());
		spinner_angle_format
				.addItemWithId(
						this.getString(R.string.radio_angle_format_radian),
						AngleFormatter.FORMAT_ANGLE_RADIAN.getCode());
		spinner_angle_format.selectById(systemConfig.getAngleFormat().getCode());

		GeoTextViewLayoutSelect spinner_mileage_format = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_mileage_format);
		spinner_mileage_format.clear();
		spinner_mileage_format.addItemWithId("K0+000.000",
				MileageType.Mileage_TYPE_K.getCode());
		spinner_mileage_format.addItemWithId("DK0+000.000",
				MileageType.Mileage_TYPE_KD.getCode());
		spinner_mileage_format.addItemWithId("0.000",
				MileageType.Mileage_TYPE_0.getCode());
		spinner_mileage_format.addItemWithId("0+00.000",
				MileageType.Mileage_TYPE_00.getCode());
		spinner_mileage_format.addItemWithId("0+000.000",
				MileageType.Mileage_TYPE_000.getCode());
		spinner_mileage_format
				.selectById(systemConfig.getMileageType().getCode());

		GeoTextViewLayoutSelect spinner_language_type = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_language_type);
		spinner_language_type.clear();
		spinner_language_type
				.addItemWithId(
						this.getString(R.string.string_language_type_auto),
						LanguageType.LANGUAGE_TYPE_AUTO.getCode());
		spinner_language_type
				.addItemWithId(
						this.getString(R.string.string_language_type_en),
						LanguageType.LANGUAGE_TYPE_ENGLISH.getCode());
		spinner_language_type
				.addItemWithId(
						this.getString(R.string.string_language_type_zh),
						LanguageType.LANGUAGE_TYPE_CHINESE.getCode());
		spinner_language_type.selectById(SystemConfig.getInstance().getLanguageType()
				.getCode());

		GeoTextViewLayoutSelect spinner_text_encoding = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_text_encoding);
		spinner_text_encoding.clear();
		// "ANSI" is always the first entry, ahead of the encodings from SystemConfig; the stored
		// encoding is then matched by its text, not by an id.
		spinner_text_encoding.addItem("ANSI");
		spinner_text_encoding.addItems(systemConfig.getSupportedEncodings());
		spinner_text_encoding.setValue(systemConfig.getTextEncoding());

		GeoTextViewLayoutSelect linearLayout_BackgroundColor = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_BackgroundColor);
		linearLayout_BackgroundColor.clear();
		linearLayout_BackgroundColor.addItem(this
				.getString(R.string.string_color_white));
		linearLayout_BackgroundColor.addItem(this
				.getString(R.string.string_color_black));
		linearLayout_BackgroundColor
				.selectById(SystemConfig.getInstance().getDisplayBackgroundColor() != Color.BLACK ? 0 : 1);
		/** 点显示 */
		GeoTextViewLayoutSelect linearLayout_DisplayLabel = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_DisplayLabel);
		linearLayout_DisplayLabel.clear();
		linearLayout_DisplayLabel.addItem(this
				.getString(R.string.label_point_detail_name));
		linearLayout_DisplayLabel.addItem(this
				.getString(R.string.label_point_detail_code));
		linearLayout_DisplayLabel.addItem(this
				.getString(R.string.lable_elevation_not_h));
		// The three label items take indexes 0, 1 and 2, and the stored content value is used
		// directly as that index; saveSettings stores the selected index back unchanged.
		linearLayout_DisplayLabel.selectById(DisplayConfig.getInstance().getContent());

		// types of 2 and above select the last option
		int type = DisplayConfig.getInstance().getType();
		int s_type = type <2 ? type :2;
		
		GeoTextViewLayoutSelect linearLayout_DisplayCount = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_DisplayCount);
		// Because the clamp above maps any stored type of 2 or more to index 2, and saveSettings
		// writes the selected index back, a stored type of 4 becomes 2 once the screen is saved.
		linearLayout_DisplayCount.setOnItemSelectListener(this);
		linearLayout_DisplayCount.clear();
		linearLayout_DisplayCount.addItem(this
				.getString(R.string.radiobutton_show_all_point));
		linearLayout_DisplayCount.addItem(this
				.getString(R.string.radiobutton_show_specified));
		linearLayout_DisplayCount.addItem(this
				.getString(R.string.radiobutton_show_last_point_name));
		linearLayout_DisplayCount.selectById(s_type);
		setTextValue(R.id.editText_display_code, DisplayConfig.getInstance().getCode());
		setIntText(R.id.editText_last_count, DisplayConfig.getInstance().getLastPtCount());

		GeoTextViewLayoutSelect spinner_map_display = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_map_display);
		spinner_map_display.setOnItemSelectListener(this);
		spinner_map_display.clear();
		// Item ids are NetworkMapType values, so "BaiDu Map" is the second item, the index 1 that
		// onOptionSelected tests for the offline map row.
		spinner_map_display.addItemWithId("No Map",
				NetworkMapType.NETWORD_MAP_TYPE_NULL.getValue());
		spinner_map_display.addItemWithId("BaiDu Map",
				NetworkMapType.NETWORD_MAP_TYPE_BAIDU.getValue());
		spinner_map_display.addItemWithId("Google Map(Tile)",
				NetworkMapType.NETWORD_MAP_TYPE_GOOGLE_TILE.getValue());
		spinner_map_display
				.selectById(systemConfig.getMapType().getValue());

		((GeoCheckButton) findViewById(R.id.checkButton_Fullscreen))
				.setChecked(systemConfig.isFullScreen());
		((GeoCheckButton) findViewById(R.id.checkButton_Fullscreen))
				.setOnCheckedChangeListener(new FullScreenSwitchListener(this));

		((GeoCheckButton) findViewById(R.id.checkButton_FloatButton))
				.setChecked(FloatButtonManager.getInstance().isFloatModeOn());
		((GeoCheckButton) findViewById(R.id.checkButton_FloatButton))
				.setOnCheckedChangeListener(new ModeSwitchListener(this));

		((GeoCheckButton) findViewById(R.id.checkButton_tts_enable))
				.setChecked(systemConfig.isTtsEnable());

		// The TTS settings row is shown only while TTS is enabled in the config.
		setViewVisibility(R.id.eventLayout_tts_setting, 
			systemConfig.isTtsEnable() ? View.VISIBLE : View.GONE);

		((GeoCheckButton) findViewById(R.id.checkButton_tts_enable))
				.setOnCheckedChangeListener(new TtsSwitchListener(this));

		// Fills the TTS row with the current status text from VoicePrompter.
		refreshTtsSetting();

		requestFocusOn(R.id.editText_last_count);
		requestFocusOn(R.id.editText_display_code);
	}

	/**
	 * Shared by setupViews and saveSettings so the TTS row always shows the latest VoicePrompter
	 * status.
	 */
	final void refreshTtsSetting() {
		((GeoEventLayout) findViewById(R.id.eventLayout_tts_setting))
				.setValue(VoicePrompter.getInstance().getStatusText());
	}

	/**
	 * Writes the widget values back in three groups: SystemConfig first, then DisplayConfig, then
	 * RecordConfig, each with its own save call.
	 */
	private void saveSettings() {
 
		GeoTextViewLayoutSelect spinner_unit = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_unit);
		SystemConfig.getInstance().setLengthUnit(UnitType.fromCode(spinner_unit.getSelectedId()));

		GeoTextViewLayoutSelect spinner_angle_format = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_angle_format);
		SystemConfig.getInstance().setAngleFormat(AngleFormatter.fromCode(spinner_angle_format.getSelectedId()));

		LanguageType languageTye = LanguageType.fromCode(((GeoTextViewLayoutSelect) findViewById(R.id.spinner_language_type)).getSelectedId());
		SystemConfig.getInstance().setLanguageType(languageTye);
		// The chosen language is applied to AppUtils.currentActivity on every save, so closing
		// this screen also applies it.
		languageTye.apply(AppUtils.currentActivity);

		GeoTextViewLayoutSelect spinner_text_encoding = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_text_encoding);
		// The encoding is stored by its text, not an id, because the list is "ANSI" plus whatever
		// getTextEncodings returns. setupViews restores it by the same text.
		SystemConfig.getInstance().setTextEncoding(spinner_text_encoding.getText());

		GeoTextViewLayoutSelect spinner_mileage_format = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_mileage_format);
		SystemConfig.getInstance().setMileageType(MileageType.fromCode(spinner_mileage_format.getSelectedId()));

		// Mileage format only applies to meters: for US or international feet the saved type is
		// forced to Mileage_TYPE_0 whatever the hidden selector shows.
		if (SystemConfig.getInstance().getLengthUnit() != UnitType.UNIT_TYPE_METER) {
			SystemConfig.getInstance().setMileageType(MileageType.Mileage_TYPE_0);
		}

		GeoTextViewLayoutSelect spinner_map_display = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_map_display);
		SystemConfig.getInstance().setMapType(NetworkMapType.fromValue(spinner_map_display.getSelectedId()));

		GeoTextViewLayoutSelect linearLayout_BackgroundColor = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_BackgroundColor);
		// Only id 1 means black; any other selection saves white. setupViews shows any non-black
		// color as white, so a different stored color becomes white after this screen closes.
		SystemConfig.getInstance().setBackgroundColor(
				linearLayout_BackgroundColor.getSelectedId() == 1 ? Color.BLACK
						: Color.WHITE);

		// Persists the SystemConfig values set above; the display and record settings below are
		// saved by their own configs.
		SystemConfig.getInstance().saveConfig();

		GeoTextViewLayoutSelect linearLayout_DisplayLabel = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_DisplayLabel);
		DisplayConfig.getInstance().setContent(linearLayout_DisplayLabel.getSelectedId());
		GeoTextViewLayoutSelect linearLayout_DisplayCount = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_DisplayCount);
		DisplayConfig.getInstance().setType(linearLayout_DisplayCount.getSelectedId());
		DisplayConfig.getInstance().setCode(getTextValue(R.id.editText_display_code));
		// The last-point count is read as an int from the text field, whether or not that field is
		// currently visible.
		DisplayConfig.getInstance().setLastPtCount(getIntValue(R.id.editText_last_count));
		DisplayConfig.getInstance().save();

		RecordConfig.getInstance().saveOptions(((GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Point_Name)).getIntValue(),
				((GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Point_Code)).getSelectedId());

		// Re-reads the VoicePrompter status so the TTS row matches the saved state.
		refreshTtsSetting();
	}

	@Override
	public void finish() {
		// Settings are saved before super.finish so the widgets can still be read, which means the
		// back button, perform and any other finish call all persist the screen.
		saveSettings();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are the ids of the rows that started the sub-screen, so each branch
		// matches the row that launched it.
		if (R.id.linearLayout_AntennaParam == requestCode) {
			((GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam))
					.setValue(StringFormatter.format("%s,%s", new Object[] {
							AntennaConfig.getInstance().getDisplayHeight(),
							AntennaConfig.getInstance().getMeasureType().getLabel() }));
			// Returns before super.onActivityResult, as does the TTS branch below.
			return;
		}

		if (R.id.eventLayout_tts_setting == requestCode) {
			// VoicePrompter is refreshed first so the status text reflects changes made in the
			// system TTS settings.
			VoicePrompter.getInstance().refresh();
			((GeoEventLayout) findViewById(R.id.eventLayout_tts_setting))
					.setValue(VoicePrompter.getInstance().getStatusText());
			return;
		}

		// request code of the float button
		if (requestCode == 12321) {
			// This branch does not return, so super.onActivityResult still runs afterwards.
			FloatButtonManager.getInstance().checkFloatButton(true);
		}

		super.onActivityResult(requestCode, resultCode, data);

		// A language change saves the current choices first, because setupViews reloads every
		// widget from config. Then the new language is applied and the layout is rebuilt so the
		// strings reload. setupViews must run again because setContentView replaces all views and
		// their listeners.
		if (R.id.spinner_language_type == requestCode) {

			saveSettings();

			SystemConfig.getInstance().getLanguageType().apply(this);

			setContentView(R.layout.activity_system_settings);
			setupViews();
			VoicePrompter.getInstance().refresh();
		}

	}

	@Override
	public void onClick(View v) {
		// Created up front but only used by the record-mode rows, which fill it in and fall
		// through to the shared launch at the end.
		Intent intent = new Intent();

		if (R.id.linearLayout_Topo_Point == v.getId()) {
			intent.putExtra("PointRecordMode",
					PointRecordMode.POINT_RECORD_MODE_LANDFORM.getCode());
		} else if (R.id.linearLayout_Control_Point == v.getId()) {
			intent.putExtra("PointRecordMode",
					PointRecordMode.POINT_RECORD_MODE_CONTROL.getCode());
		} else if (R.id.linearLayout_Quick_Point == v.getId()) {
			intent.putExtra("PointRecordMode",
					PointRecordMode.POINT_RECORD_MODE_QUICK.getCode());
		} else if (R.id.linearLayout_Auto_Point == v.getId()) {
			intent.putExtra("PointRecordMode",
					PointRecordMode.POINT_RECORD_MODE_CONTINUUM.getCode());
		} else if (R.id.linearLayout_House_Corner_Point == v.getId()) {
			intent.putExtra("PointRecordMode",
					PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER.getCode());
		} else if (R.id.linearLayout_Tilt_Point == v.getId()) {
			intent.putExtra("PointRecordMode",
					PointRecordMode.POINT_RECORD_MODE_TILT.getCode());
		} else if (R.id.linearLayout_Stop_And_Go == v.getId()) {
			intent.putExtra("PointRecordMode",
					PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO.getCode());
		} else if (R.id.linearLayout_AntennaParam == v.getId()) {
			// Started for a result so onActivityResult can refresh the antenna height and measure
			// type label on return.
			startActivityForResult(
					new Intent(SettingSystemActivity.this,
							SettingRoverAntennaActivity.class),
					R.id.linearLayout_AntennaParam);
			return;
		} else if (R.id.linearLayout_ShortCuts == v.getId()) {
			startActivity(new Intent(SettingSystemActivity.this,
					SettingShortCutsActivity.class));
			return;
		} else if (R.id.linearLayout_Function == v.getId()) {
			startActivity(new Intent(SettingSystemActivity.this,
					SettingFunctionConfigActivity.class));
			return;
		} else if (R.id.eventLayout_tts_setting == v.getId()) {
			// Opens the system TTS settings by action string; the result code is the row id so its
			// status is refreshed on return.
			startActivityForResult(
					new Intent("com.android.settings.TTS_SETTINGS"),
					R.id.eventLayout_tts_setting);
			return;
		} else if (R.id.linearLayout_OffLineMap == v.getId()) {
			startActivity(new Intent(SettingSystemActivity.this,
					BaiduOnlineMapActivity.class));
			return;
		} else if (R.id.button_ufo_back == v.getId()) {
			finish();
			return;
		} else {
			// Clicks from any view not listed above do nothing.
			return;
		}

		// Each record-mode row reaches here with its PointRecordMode code in the "PointRecordMode"
		// extra, and all of them open the same record item screen.
		intent.setClass(SettingSystemActivity.this,
				SettingRecordItemConfigActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before setupViews, since every findViewById there needs the
		// inflated views.
		setContentView(R.layout.activity_system_settings);
		setupViews();
	}

	@Override
	public void perform() {
		// Closes the screen, and therefore saves it, only when it was launched with
		// is_call_by_float_button set to true; the extra defaults to false.
		if (getIntent().getBooleanExtra("is_call_by_float_button", false)) {
			finish();
		}
	}

	@Override
	public void onOptionSelected(View view, String value, int index) {
		if (view.getId() == R.id.spinner_unit) {
			// Index 0 is the meter entry because it is added first in setupViews. Reordering
			// those items breaks this check.
			final int visible = index == 0 ? View.VISIBLE : View.GONE;
			setViewVisibility(R.id.spinner_mileage_format, visible);
		} else if (view.getId() == R.id.spinner_map_display) {
			// The offline map row shows only for Baidu (index 1) and only while
			// AppUtils.isLanguageTypeZero() is true.
			final int visible = index == 1 && AppUtils.isLanguageTypeZero() ? View.VISIBLE
					: View.GONE;
			setViewVisibility(R.id.linearLayout_OffLineMap, visible);
		} else {
			// Index 0 shows all points and hides both fields, index 1 shows only the code field,
			// and index 2 shows only the last-point count field.
			switch (index) {
			case 0:
				setViewVisibility(R.id.editText_display_code, View.GONE);
				setViewVisibility(R.id.editText_last_count, View.GONE);
				break;
			case 1:
				setViewVisibility(R.id.editText_display_code, View.VISIBLE);
				setViewVisibility(R.id.editText_last_count, View.GONE);
				break;
			case 2:
				setViewVisibility(R.id.editText_display_code, View.GONE);
				setViewVisibility(R.id.editText_last_count, View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

}
