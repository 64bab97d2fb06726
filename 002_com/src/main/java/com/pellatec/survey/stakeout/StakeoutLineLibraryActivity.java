/*
 * Lists the polylines of one line library, chosen by the LineLibraryType extra, and routes the
 * user to adding, editing, deleting, importing, exporting or staking out a line. Sub-pages are
 * started for results, and their request and result codes drive onActivityResult, which writes
 * added or edited polylines and optional parallel lines back into the library. For existing-line
 * and electric-survey libraries, OK starts stakeout directly. For designed lines, OK opens
 * LineStakeoutSettingActivity and configures LineStakeoutManager from its reply. Leaving through
 * finish or after starting stakeout goes through closeLibrary, which clears the library object
 * before finishing.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.format.FormatType;
import com.pellatec.project.format.LineDataFormat;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 道路线列表页面
 */
public class StakeoutLineLibraryActivity extends CommonListActivity implements View.OnClickListener {
	/**
	 * Request code for LineDataImportActivity; its reply with result code 100 only refreshes the
	 * list.
	 */
	private final byte reservedCode = 5; // 导入线路数据的请求码

	/**
	 * Library for the type given in the intent, set in onCreate; the list, all edits and the
	 * stakeout selection go through it.
	 */
	StakeLineLibrary lineManager = null;
	/**
	 * When true, the stakeout page is not started on confirm, and finish keeps the selected index
	 * instead of resetting it to -1.
	 */
	private boolean returnToSurveyMain = false;

	private void openLineImport() {
		Intent intent = new Intent(this, LineDataImportActivity.class);
		intent.putExtra("LineLibraryType", lineManager.getType().getValue());
		startActivityForResult(intent, reservedCode);
	}

	/**
	 * Requires a selected row, where -1 means none. The selection is stored in the library first,
	 * for every library type.
	 */
	private void stakeoutSelectedLine() {

		if(getSelectedPosition() == -1) {
			showToast(R.string.toast_stake_line_select_null);
			return;
		}

		lineManager.setSelectedIndex(getSelectedPosition());

		switch (lineManager.getType()) {

			//已知道路直接进入放样
			case LineLibraryType_ExistingLine:
				if (!returnToSurveyMain) {
					Intent intent = new Intent(this, UFOStakeoutActivity.class);
					intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_EXISTING_LINE.getCode());
					startActivity(intent);
				}
				closeLibrary();
				break;
			case LineLibraryType_ElectricSurvey:
				if (!returnToSurveyMain) {
					Intent intent = new Intent(this, UFOStakeoutActivity.class);
					intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getCode());
					startActivity(intent);
				}
				closeLibrary();
				break;

			//设计道路进入道路放样设置页面
			case LineLibraryType_Lines:
				// Designed lines go to the settings page with the segment's mileage range, using
				// the start mileage as the default. Its reply comes back with request code 0 and
				// result code 30, and this page stays open until then.
				tagPolylineItem item = new tagPolylineItem();
				lineManager.GetPolylineItem(getSelectedPosition(), item);

				Intent settingIntent = new Intent();
				settingIntent.setClass(StakeoutLineLibraryActivity.this, LineStakeoutSettingActivity.class);
				settingIntent.putExtra("StakeMilage", item.getMileage());
				settingIntent.putExtra("MinMilage", item.getMileage());
				settingIntent.putExtra("MaxMilage", item.getMileage() + item.getLength());
				startActivityForResult(settingIntent, 0);
				break;
		}
	}

	/**
	 * Clears the library object and then calls the base finish directly, bypassing the overridden
	 * finish and its selection reset.
	 */
	private void closeLibrary() {
		lineManager.clear();
		super.finish();
	}

	private void bindButtons() {
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_more, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	//新增线路
	private void addLine() {

		// Opens the editor in add mode, asking for parallel-line options only for the
		// designed-line library. With existing items, the new line's start mileage continues from
		// the last one; mileage 200 and length 35.5 give 235.5.
		Intent intent = new Intent();
		intent.setClass(this, EditLineItemActivity.class);
		intent.putExtra("EditMode", false);

		intent.putExtra("AddParallelLine", lineManager.getType() == LineLibraryType.LineLibraryType_Lines);

		//取出最后一段道路
		if (lineManager.GetPolylineCount() > 0) {
			tagPolylineItem lastLine = new tagPolylineItem();
			lineManager.GetPolylineItem(lineManager.GetPolylineCount() - 1, lastLine);
			//默认中桩里程设为上段中桩结束里程
			intent.putExtra("StartMileage", lastLine.getMileage() + lastLine.getLength());
			//已知道路或电力测量时,以上段结束点作为起点
			if (lineManager.getType() == LineLibraryType.LineLibraryType_ElectricSurvey ||
					lineManager.getType() == LineLibraryType.LineLibraryType_ExistingLine) {
				// For existing-line and electric-survey libraries, the last segment's end point
				// also becomes the new segment's start point.
				intent.putExtra("StartPoint", true);
				intent.putExtra("PolylineStartName", lastLine.getEndName());
				intent.putExtra("PolylineStartNorth", lastLine.getEndNorth());
				intent.putExtra("PolylineStartEast", lastLine.getEndEast());
				intent.putExtra("PolylineStartHeight", lastLine.getEndHeight());
			}
		}

		startActivityForResult(intent, R.id.button_Add);
	}

	//编辑中桩线元素
	private void editLine() {

		// Without a selection only a toast is shown. Otherwise every field of the item is sent so
		// the editor starts from the current values. The reply comes back under the Edit button
		// ID, which serves here only as a request code.
		int selectedIndex = getSelectedPosition();
		if (selectedIndex == -1) {
			Toast.makeText(this, R.string.toast_please_select_line, Toast.LENGTH_SHORT).show();
		} else {
			tagPolylineItem item = new tagPolylineItem();
			lineManager.GetPolylineItem(selectedIndex, item);

			Intent intent = new Intent();
			intent.setClass(this, EditLineItemActivity.class);

			intent.putExtra("EditMode", true);
			intent.putExtra("AddParallelLine", lineManager.getType() == LineLibraryType.LineLibraryType_Lines);

			intent.putExtra("PolylineName", item.getName());
			intent.putExtra("PolylineAzimuth", item.getAzimuth());
			intent.putExtra("PolylineLength", item.getLength());
			intent.putExtra("PolylineMileage", item.getMileage());

			intent.putExtra("PolylineStartName", item.getStartName());
			intent.putExtra("PolylineStartNorth", item.getStartNorth());
			intent.putExtra("PolylineStartEast", item.getStartEast());
			intent.putExtra("PolylineStartHeight", item.getStartHeight());

			intent.putExtra("PolylineEndName", item.getEndName());
			intent.putExtra("PolylineEndNorth", item.getEndNorth());
			intent.putExtra("PolylineEndEast", item.getEndEast());
			intent.putExtra("PolylineEndHeight", item.getEndHeight());

			intent.putExtra("InputAzimuth", item.getInputAzimuth());

			startActivityForResult(intent, R.id.button_Edit);
		}
	}
	/**
	 * Returns false for a null file name. The shared LineDataFormat instance is cleared first so
	 * items from an earlier export are not carried over. Every polyline is then added in list
	 * order and written in the SL format with the configured length unit.
	 */
	private boolean exportLines(String filename) {

		if(filename == null)
			return false;

		LineDataFormat lineData = LineDataFormat.getInstance();
		lineData.setUnitType(SystemConfig.getInstance().getLengthUnit());
		lineData.clearItems();

		for (int i = 0; i < lineManager.GetPolylineCount(); i ++) {
			tagPolylineItem item = new tagPolylineItem();
			lineManager.GetPolylineItem(i, item);
			lineData.addItem(item);
		}

		return lineData.exportFile(FormatType.FormatType_LINE_SL.getCode(), filename);
	}

	//选择线路导出路径
	private void chooseExportPath() {
		// The file picker allows typing a new name and starts in the project's export folder; the
		// chosen path comes back in the RootPath extra with result 998.
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> formatList = new ArrayList<>();
		formatList.add(StringFormatter.format("%s(*.SL)", getString(R.string.label_format_name_line)));
		intent.putExtra("InputNameEnable", true);
		intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
		intent.putStringArrayListExtra("FileFormatList", formatList);
		startActivityForResult(intent, R.id.button_Export);
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View convertView) {
		// Column order must match the texts returned by getItemTexts.
		ArrayList<TextView> altv = new ArrayList<>();
		altv.add((TextView) convertView.findViewById(R.id.textView_ID));
		altv.add((TextView) convertView.findViewById(R.id.textView_Name));
		altv.add((TextView) convertView.findViewById(R.id.textView_StartMileage));
		altv.add((TextView) convertView.findViewById(R.id.textView_Length));
		altv.add((TextView) convertView.findViewById(R.id.textView_Azimuth));
		return altv;
	}

	/**
	 * Unless the page was opened to return to the survey main page, leaving resets the selection
	 * to -1 before closing.
	 */
	@Override
	public void finish() {

		//选择性退出
		if(returnToSurveyMain == false)
			lineManager.setSelectedIndex(-1);

		closeLibrary();
	}

	@Override
	protected void loadData() {
		lineManager.ClearFile();
		refreshList();
	}

	@Override
	protected int getItemCount() {
		// Returns 0 while lineManager is not yet set.
		if (lineManager == null) {
			return 0;
		}
		return lineManager.GetPolylineCount();
	}

	@Override
	protected void deleteItem(int index) {
		// Deletion goes straight to the library, and the list is rebuilt afterwards so later row
		// numbers shift up by one.
		lineManager.DeletePolylineItem(index);
		refreshList();
	}

	@Override
	protected ArrayList<String> getItemTexts(int position) {

		//取出折线
		tagPolylineItem item = new tagPolylineItem();
		lineManager.GetPolylineItem(position, item);

		ArrayList<String> texts = new ArrayList<>();

		// The row number is 1-based. Mileage uses the configured mileage format, length the
		// configured unit with three decimals, and azimuth the configured angle format.
		texts.add(String.valueOf(position + 1));
		texts.add(item.getName());

		UnitType unit = SystemConfig.getInstance().getLengthUnit();
		AngleFormatter angleFormatter = SystemConfig.getInstance().getAngleFormat();
		texts.add(SystemConfig.getInstance().getMileageType().format(item.getMileage()));
		texts.add(StringFormatter.format("%.3f", unit.fromMeters(item.getLength())));
		texts.add(angleFormatter.format(item.getAzimuth()));
		return texts;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 998 is shared by the file picker, the options menu and the line editor; the
		// request code tells them apart.
		if (resultCode == 998) {
			if (data == null) {
				return;
			}

			if (requestCode == R.id.button_Export) {
				if (data == null) {
					return;
				}

				if (exportLines(data.getStringExtra("RootPath"))) {
					showToast(R.string.toast_export_line_success, Gravity.CENTER);
				}
				return;
			}

			//选中编辑项目
			if (requestCode == R.id.button_more) {
				// Menu indices follow the order of the list built in onClick: 0 edit, 1 delete, 2
				// import, 3 export. An unknown or missing index (-1) does nothing.
				int selectedId = data.getIntExtra("selectedIndex", -1);
				switch (selectedId) {
					case 3:
						chooseExportPath();
						break;
					case 2:
						openLineImport();
						break;
					case 1:
						confirmDelete();
						break;
					case 0:
						editLine();
						break;
					default:
						break;
				}
			}

			// Control reaches here for every request except export. The polyline is built from the
			// editor's extras, with 0 or null for missing ones, but is stored only for the Add and
			// Edit request codes, where an edit replaces the selected row.
			tagPolylineItem polyline = new tagPolylineItem();
			polyline.setName(data.getStringExtra("PolylineName"));
			polyline.setAzimuth(data.getDoubleExtra("PolylineAzimuth", 0));
			polyline.setLength(data.getDoubleExtra("PolylineLength", 0));
			polyline.setMileage(data.getDoubleExtra("PolylineMileage", 0));

			polyline.setStartName(data.getStringExtra("PolylineStartName"));
			polyline.setStartNorth(data.getDoubleExtra("PolylineStartNorth", 0));
			polyline.setStartEast(data.getDoubleExtra("PolylineStartEast", 0));
			polyline.setStartHeight(data.getDoubleExtra("PolylineStartHeight", 0));

			polyline.setEndName(data.getStringExtra("PolylineEndName"));
			polyline.setEndNorth(data.getDoubleExtra("PolylineEndNorth", 0));
			polyline.setEndEast(data.getDoubleExtra("PolylineEndEast", 0));
			polyline.setEndHeight(data.getDoubleExtra("PolylineEndHeight", 0));

			polyline.setInputAzimuth(data.getBooleanExtra("InputAzimuth", false));

			if (requestCode == R.id.button_Add) {
				lineManager.AddPolylineItem(polyline);
			} else if (requestCode == R.id.button_Edit) {
				lineManager.SetPolylineItem(getSelectedPosition(), polyline);
			}

			//添加平行线
			double interval = data.getDoubleExtra("LineInterval", -1);
			if(interval > 0.0001) {
				int rightN = data.getIntExtra("LineRightNum", 0);
				int leftN = data.getIntExtra("LineLeftNum", 0);
				lineManager.addOffsetItems(polyline, interval, rightN, leftN);
			}

			refreshList();
		}

		else if (resultCode == 100) {
			//导入道路数据回调
			if (requestCode == reservedCode) {
				refreshList();
			}
		}

		//道路库点执行,返回GPS自动放样回调
		else if(resultCode == 30) {

			if(data == null)
				return;

			// Request code 0 is the designed-line settings page. The stakeout flag is always
			// written to LineStakeoutManager. The other settings are applied only when staking
			// points is enabled, and the node list is filled before the chosen mileage is inserted
			// into it.
			if(requestCode == 0) {
				//自动放样下一点
				boolean autoAdvance = data.getBooleanExtra("AutoStakePoint", false);
				//是否放样点
				boolean stakePoint = data.getBooleanExtra("StakePoint", false);
				double mileage = data.getDoubleExtra("StakeMileage", 0);

				// MakeType arrives as an int and is mapped back to the enum with swigToEnum.
				int makeType = data.getIntExtra("MakeType", 0);
				double accumDist = data.getDoubleExtra("StakeInterval", 0);

				LineStakeoutManager.getInstance().setRunning(stakePoint);
				if(stakePoint == true) {
					LineStakeoutManager.getInstance().setAutoAdvance(autoAdvance);
					LineStakeoutManager.getInstance().setMakeType(eMakeType.swigToEnum(makeType));
					LineStakeoutManager.getInstance().setInterval(accumDist);

					LineStakeoutManager.getInstance().fillStakeNodes();
					LineStakeoutManager.getInstance().insertNodeAt(mileage);

				}

				// The stakeout page starts in line-stakeout mode unless the library was opened to
				// return to the survey main page; the library closes either way.
				if (returnToSurveyMain == false) {
					//进入GPS放样界面
					Intent stakeoutIntent = new Intent(this, UFOStakeoutActivity.class);
					stakeoutIntent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_LINE.getCode());
					startActivity(stakeoutIntent);
				}
				closeLibrary();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 新增
			case R.id.button_Add:
				addLine();
				break;
			case R.id.button_OK:
				stakeoutSelectedLine();
				break;
			case R.id.button_more:
				//更多选项
				Intent intent = new Intent();
				// Opens an option list whose item order sets the indices handled in
				// onActivityResult.
				intent.putExtra("title", this.getString(R.string.button_option));
				intent.putExtra("mode", 2);

				//选中编辑项目
				ArrayList<String> mList = new ArrayList<>();
				mList.add(getString(R.string.button_edit));
				mList.add(getString(R.string.button_delete));
				mList.add(getString(R.string.button_import));
				mList.add(getString(R.string.button_export));
				intent.putStringArrayListExtra("valueList", mList);
				intent.setClass(this, GeoInputActivity.class);
				this.startActivityForResult(intent, R.id.button_more);
				break;
			case R.id.button_ufo_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//中桩库管理类
		lineManager = StakeLineLibrary.forType(LineLibraryType.fromValue(getIntent().getIntExtra("LineLibraryType", -1)));
		// ReturnToSurveyMain defaults to false.
		returnToSurveyMain = getIntent().getBooleanExtra("ReturnToSurveyMain", false);
		// The header title follows the library type; any type other than existing line or electric
		// survey gets the line-library title.
		switch (lineManager.getType()) {

			//根据线路库类型设置标题
			case LineLibraryType_ExistingLine:
				setHeaderTitle(getString(R.string.ExistingLine_Stakeout));
				break;
			case LineLibraryType_ElectricSurvey:
				setHeaderTitle(getString(R.string.string_function_electric_survey));
				break;

			default:
				setHeaderTitle(getString(R.string.tool_data_input_line_lib));
				break;
		}

		bindButtons();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_line_library;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_line_library;
	}
}
