/*
 * Form for creating or editing a point record in the survey database, entered either as local
 * plane coordinates or as geodetic latitude, longitude and height. onCreate reads the EditMode
 * extra and builds both selectors. It then either fills the form from the stored point through
 * loadPoint or seeds it from intent extras. On OK, savePoint checks the name, writes the entered
 * coordinate set, derives the other set through CoordinateSystemManager, inserts or updates the
 * record, and returns it to the caller with result code 100. The code field can be filled from the
 * active code library through a GeoInputActivity picker, whose reply comes back through
 * onActivityResult.
 */
package com.pellatec.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.PointType;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CodeLibrary;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/// 点库中添加点对话框
public class PointLibraryPointAddActivity extends GeoBaseActivity implements View.OnClickListener {
	/// 当前点ID，有效值大于或等于零
	private long pointId = -1;
	/// 是否是编辑模式
	private boolean editMode;
	/// 坐标系统选择列表
	private GeoTextViewLayoutSelect coordTypeSelect;
	/// 点属性选择列表
	private GeoTextViewLayoutSelect propertyTypeSelect;
	

	/// 保存点
	private void savePoint(){
		// 点名不能为空
		String value = getTextValue(R.id.editText_Name);
		// An empty name stops the save before any record is fetched or created, so the database is
		// left untouched.
		if (value.isEmpty()){
			showToast(R.string.toast_point_name_null);
			return ;
		}
		PointRecord pt = null;
		// In edit mode the stored record is fetched by id and changed in place, so fields this
		// form does not show keep their values; a new point starts from a blank record.
		if (editMode){
			pt = SurveyDatabase.getInstance().getPoint(pointId);
		}else{
			pt = new PointRecord();
		}
		// The selector id tells which coordinate set the user typed: 0 for local, 1 for geodetic.
		// It is also stored as the record's status, which loadPoint reads back to restore the
		// selector. Any other id leaves both coordinate sets as they were.
		int type = coordTypeSelect.getSelectedId();
		pt.setStatus(type);
		PointType ptType = PointType.fromCode(propertyTypeSelect.getSelectedId());
		pt.setPointType(ptType);
		pt.setName(value);
		value = getTextValue(R.id.editView_Code);
		pt.setDescription(value);
		// The North, East and Elevation fields are stored as DeltaH, DeltaN and DeltaE and passed
		// in that same order to xyhToBlh. loadPoint reads them back with the same pairing, so the
		// three places must change together.
		if (type == 0){
			double dh = getLengthInMeters(R.id.editView_North);
			double dn = getLengthInMeters(R.id.editView_East);
			double dz = getLengthInMeters(R.id.editView_Elevation);
			pt.setDeltaH(dh);
			pt.setDeltaN(dn);
			pt.setDeltaE(dz);
			// The geodetic triple is derived from the local one, so the record holds both sets for
			// the same position.
			BLHCoord blh = CoordinateSystemManager.getInstance().xyhToBlh(pt.getDeltaH(), pt.getDeltaN(), pt.getDeltaE());
			pt.setNorth(blh.getDLatitude());
			pt.setEast(blh.getDLongitude());
			pt.setHeight(blh.getDAltitude());
		}else if(type == 1){
			double lat = getAngleValue(R.id.editView_Latitude);
			double lng = getAngleValue(R.id.editView_Longitude);
			double hgt = getLengthInMeters(R.id.editView_Altitude);
			pt.setNorth(lat);
			pt.setEast(lng);
			pt.setHeight(hgt);
			// This is the reverse of the local branch: Dx, Dy and Dh of the converted result land
			// in DeltaH, DeltaN and DeltaE, the same slots the local branch fills from North, East
			// and Elevation.
			xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(pt.getNorth(), pt.getEast(), pt.getHeight());
			pt.setDeltaH(xyh.getDx());
			pt.setDeltaN(xyh.getDy());
			pt.setDeltaE(xyh.getDh());
		}
		if (editMode){
			SurveyDatabase.getInstance().updatePoint(pt);
		}else{
			// A new point gets the current time string as both its code and its layer; an edited
			// point keeps the values it already had.
			String sCode = AppUtils.getCurrentTime("");
			pt.setCode(sCode);
			pt.setLayer(sCode);
			SurveyDatabase.getInstance().insertPoint(pt);
		}
		// The caller receives the saved record serialized under PointNode, with result code 100.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("PointNode", pt);
		intent.putExtras(bundle);
		setResult(100, intent);
		finish();
	}
	
	
	/// 打开属性编码选择
	private void openCodeSelect(){
		// With no library, or an empty one, there is nothing to pick, so the code library
		// management screen opens instead of the picker.
		CodeLibrary codeLib = CodeLibraryManager.getInstance().getUsedLibrary();
		if (codeLib == null || codeLib.items.size() == 0){
			Intent intent = new Intent();
			intent.setClass(this, ProjectCodeActivity.class);
			startActivity(intent);
			return ;
		}
		ArrayList<String> valueList = new ArrayList<String>();
		// Entry 0 is the library management action, so library item i appears at list position i +
		// 1.
		valueList.add(getString(R.string.title_code_library_manage));
		int iCount = codeLib.items.size();
		for (int i = 0 ; i < iCount; ++i){
			valueList.add(codeLib.items.get(i).name);
		}
		Intent intent = new Intent();
		intent.putExtra("title", getString(R.string.textview_code));
		intent.putExtra("mode", 2);
		intent.putStringArrayListExtra("valueList", valueList);
		// A code that is not found keeps its negative index unshifted, meaning nothing is
		// preselected; a match at library index 2 is sent as position 3.
		int codeIndex = codeLib.indexOfCode(getTextValue(R.id.editView_Code));
		intent.putExtra("SelectedValue", codeIndex < 0 ? codeIndex : codeIndex + 1);
		intent.setClass(this, GeoInputActivity.class);
		// The button's view id doubles as the request code, so onActivityResult can tell this
		// picker's reply from others.
		startActivityForResult(intent, R.id.imageButton_CodeSelect);
	}

	/// 获取点，并设置到对话框
	private void loadPoint(){
		Intent intent = getIntent();
		// A missing PointID gives -1; if no record is found, the form keeps the defaults that
		// initSelectors set.
		pointId = intent.getLongExtra("PointID", -1);
		PointRecord pt = SurveyDatabase.getInstance().getPoint(pointId);
		if (pt == null) return ;
		setTextValue(R.id.editText_Name, pt.getName());
		// 添加编码显示
		setTextValue(R.id.editView_Code, pt.getDescription());
		// Fields for both coordinate sets are filled, and updateCoordFieldVisibility then shows
		// only the set that matches the stored status.
		coordTypeSelect.selectById(pt.getStatus());
		setLengthText(R.id.editView_North, pt.getDeltaH());
		setLengthText(R.id.editView_East, pt.getDeltaN());
		setLengthText(R.id.editView_Elevation, pt.getDeltaE());
		setAngleText(R.id.editView_Latitude, pt.getNorth(), AngleFormatter.LATITUDE);
		setAngleText(R.id.editView_Longitude, pt.getEast(), AngleFormatter.LONGITUDE);
		setLengthText(R.id.editView_Altitude, pt.getHeight());
		PointType ptType = pt.getPointType();
		updateCoordFieldVisibility(pt.getStatus());
		// 观测点不能编辑
		if (ptType == PointType.POINT_TYPE_SURVEY){
			// For survey-type points the six coordinate fields and the coordinate type are locked,
			// so only the name and code stay editable.
			setViewEnabled(R.id.editView_North, false);
			setViewEnabled(R.id.editView_East, false);
			setViewEnabled(R.id.editView_Elevation, false);
			setViewEnabled(R.id.editView_Latitude, false);
			setViewEnabled(R.id.editView_Longitude, false);
			setViewEnabled(R.id.editView_Altitude, false);
			// 不能修改坐标类型
			setViewEnabled(R.id.geo_select_coord_type, false);
		}
		// 不能修改属性类型
		propertyTypeSelect.selectById(ptType.getCode());
		// Every loaded point has its property type shown but locked; the survey option is in the
		// list only because initSelectors adds it in edit mode.
		setViewEnabled(R.id.geo_select_property_type, false);
	}
	
	/// 初始化列表选择
	private void initSelectors(){
		// 坐标类型：local 本地坐标系统，geodetic 大地坐标系统
		coordTypeSelect = (GeoTextViewLayoutSelect)findViewById(R.id.geo_select_coord_type);
		// Ids 0 and 1 are the values that savePoint and updateCoordFieldVisibility test; local is
		// selected when the form opens.
		coordTypeSelect.addItemWithId(getString(R.string.label_coord_type_local), 0);
		coordTypeSelect.addItemWithId(getString(R.string.label_coord_type_geodetic), 1);
		coordTypeSelect.selectById(0);
		updateCoordFieldVisibility(0);
		
		// 点属性类型：assistant 辅助点，survey 测量点, control 控制点, input 输入点, stakeout 放样点
		propertyTypeSelect = (GeoTextViewLayoutSelect)findViewById(R.id.geo_select_property_type);
		propertyTypeSelect.addItemWithId(getString(R.string.label_property_type_assistant),
				PointType.POINT_TYPE_ASSISTANT.getCode());
		// 非编辑模式不能添加测量点
		if (editMode){
			propertyTypeSelect.addItemWithId(getString(R.string.label_property_type_survey), 
				PointType.POINT_TYPE_SURVEY.getCode());
		}
		
		propertyTypeSelect.addItemWithId(getString(R.string.label_property_type_control), 
				PointType.POINT_TYPE_CONTROL.getCode());
		propertyTypeSelect.addItemWithId(getString(R.string.label_property_type_input), 
				PointType.POINT_TYPE_INPUT.getCode());
		propertyTypeSelect.addItemWithId(getString(R.string.label_property_type_stakeout), 
				PointType.POINT_TYPE_STAKEOUT.getCode());
		// New points default to the input type.
		propertyTypeSelect.selectById(PointType.POINT_TYPE_INPUT.getCode());
	}

	/// 根据坐标系统选择，选择显示的字段
	private void updateCoordFieldVisibility(int coordType){
		// Only 0 counts as local. Any other id shows the latitude, longitude and altitude fields
		// and hides the local ones.
		boolean localEnabled = (coordType == 0);
		setViewVisibility(R.id.editView_North, localEnabled ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editView_East, localEnabled ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editView_Elevation, localEnabled ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editView_Latitude, localEnabled ? View.GONE : View.VISIBLE);
		setViewVisibility(R.id.editView_Longitude, localEnabled ? View.GONE : View.VISIBLE);
		setViewVisibility(R.id.editView_Altitude, localEnabled ? View.GONE : View.VISIBLE);
	}

	// 对话框返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request code equal to the coordinate selector's view id is treated as that selector's
		// reply. The field visibility is refreshed from its current selection whatever the result
		// data holds.
		if (R.id.geo_select_coord_type == requestCode){
			GeoTextViewLayout select = (GeoTextViewLayout)findViewById(requestCode);
			updateCoordFieldVisibility(select.getSelectedId());
		}else if (data != null){
			int selectedIndex;
			if (requestCode == R.id.imageButton_CodeSelect){
				selectedIndex = data.getIntExtra("selectedIndex", -1);
				// Position 0 is the library management entry, so it opens that screen instead of
				// setting a code.
				if (selectedIndex == 0){
					Intent intent = new Intent();
					intent.setClass(this, ProjectCodeActivity.class);
					startActivity(intent);
					return ;
				}
				CodeLibrary codeLib = CodeLibraryManager.getInstance().getUsedLibrary();
				if (codeLib == null){
					return ;
				}
				// 第一项为编码库管理，其余需要减一
				--selectedIndex;
				// After the shift, a returned position of 3 maps to library item 2. A reply of -1
				// becomes -2 and fails this bounds check, as does any position past the end of the
				// list.
				if (selectedIndex >= 0 && selectedIndex < codeLib.items.size()){
					setTextValue(R.id.editView_Code, codeLib.items.get(selectedIndex).code);
				}
			}
		}
	}

	// 对话框点击
	@Override
	public void onClick(View mView) {
		switch (mView.getId()){
		case R.id.button_OK:
			savePoint();
			break;
		case R.id.imageButton_CodeSelect:
			openCodeSelect();
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		}
	}

	// 对话框事件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_transform_point_save);
		Intent intent = getIntent();
		// EditMode is read before initSelectors, which uses it to decide whether the survey type
		// is offered.
		editMode = intent.getBooleanExtra("EditMode", false);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.imageButton_CodeSelect, this);
		setClickListener(R.id.button_ufo_back, this);
		
		// 初始化列表选择
		initSelectors();
		// 设置焦点于点名处
		requestFocusOn(R.id.editText_Name);
		// 编辑模式加载点，否则初始化
		if (editMode){
			setTextValue(R.id.geo_title_text_title, getString(R.string.title_edit_point));
			// loadPoint runs after initSelectors because it selects items in both selectors.
			loadPoint();
		}else{
			// A new point takes its name and local coordinates from optional extras, and latitude
			// and longitude start at zero.
			setTextValue(R.id.editText_Name, intent.getStringExtra("PtName"));
			setAngleText(R.id.editView_Latitude, 0, AngleFormatter.LATITUDE);
			setAngleText(R.id.editView_Longitude, 0, AngleFormatter.LONGITUDE);
			setTextValue(R.id.editView_North, intent.getStringExtra("init_north"));
			setTextValue(R.id.editView_East, intent.getStringExtra("init_east"));
			setTextValue(R.id.editView_Elevation, intent.getStringExtra("init_height"));
		}
	}
}
