/*
 * Edits the ordered point list that bounds the survey range. On start the points are copied from
 * SurveyRangeStore into a local PointList. They are changed through sub-screens and list actions
 * and written back only when OK is pressed, so back leaves the store unchanged. Sub-screens are
 * opened with startActivityForResult, using view ids or importRequestCode as request codes, and
 * onActivityResult merges each result into the list. The two radio buttons switch between the
 * editable list and an area view drawn from the same points.
 */
package com.pellatec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.activity.CADFunctionActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.surpad.config.SurveyRangeStore;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.stakeout.EditLinePointActivity;
import com.pellatec.tools.AreaCalculateView;
import com.pellatec.tools.PointList;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class SurveyAreaSettingActivity extends CommonListActivity implements View.OnClickListener {
	
	/**
	 * Request code for the file picker. onActivityResult tests it after the id-based codes, so it
	 * must differ from each of them.
	 */
	private final byte importRequestCode = 5;
	
	/**
	 * Working copy of the range; SurveyRangeStore is not changed until saveAndExit.
	 */
	private PointList points = new PointList();
	/**
	 * Mirrors the last onSelectAllChanged value and decides whether the select-all button selects
	 * every row or clears the selection.
	 */
	private boolean allSelected = false;
	
	private void setupViews() {
		setClickListener(R.id.button_Select, this);
		setClickListener(R.id.button_Edit, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_more, this);	
		setClickListener(R.id.button_ufo_back, this);
		
		setClickListener(R.id.radio_button_points, this);
		setClickListener(R.id.radio_button_view, this);
		setClickListener(R.id.button_cad_input, this);

		setClickListener(R.id.button_select_cancel, this);
		setClickListener(R.id.button_select_all, this);
		setClickListener(R.id.button_select_ok, this);
		
		// The list is emptied and refilled in store order, so row i matches store point i.
		points.clear();
		for (int i = 0; i < SurveyRangeStore.getInstance().getCount(); i++) {
			points.addPoint(SurveyRangeStore.getInstance().getPoint(i));
		}
		refreshList();		
	}	
	
	private void importFromFile() {
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fileFormatList = new ArrayList<String>();
		// One coordinate format entry is offered, and the picker's answer returns under
		// importRequestCode with result code 998.
		fileFormatList.add(StringFormatter.format("%s(*.csv,*.dat,*.txt)", getString(R.string.label_format_name_coord)));
		intent.putExtra("RootPath", ProjectManager.getInstance().getCoordinateDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormatList);
		startActivityForResult(intent, importRequestCode);
	}
	
	private void addPoint() {
		Intent intent = new Intent();
		intent.setClass(this, EditLinePointActivity.class);
		intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
		// ExistFlag false opens the editor blank, and the new point returns under button_Add and
		// is appended.
		intent.putExtra("ExistFlag", false);
		startActivityForResult(intent, R.id.button_Add);		
	}
	
	private void editPoint() {
		int index = getSelectedPosition();
		// With no row selected, only a toast is shown and no editor opens.
		if (index == -1) {
			showToast(R.string.toast_select_point_first);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);
			intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
			intent.putExtra("ExistFlag", true);	
			
			// The point's name and coordinates are sent so the editor opens filled in;
			// onActivityResult writes the result back at the position selected when it returns.
			CadPoint point = points.getPoint(index);
			intent.putExtra("LineName", point.name);
			intent.putExtra("point_N", point.north);
			intent.putExtra("point_E", point.east);
			intent.putExtra("point_Z", point.elevation);
			
			startActivityForResult(intent, R.id.button_Edit);
		}   		
	}
	
	/**
	 * The store is emptied and refilled in list order, so moveUp and moveDown changes are kept.
	 * recreateDefaultFile runs after the copy so it sees the whole new list.
	 */
	private void saveAndExit() {
		SurveyRangeStore.getInstance().clearPoints();
    	for (int i = 0; i < points.size(); i++) {
    		SurveyRangeStore.getInstance().addPoint(points.getPoint(i));
    	}
		SurveyRangeStore.getInstance().recreateDefaultFile();

		finish();
	}
		
	private void selectFromLibrary() {
		Intent intent = new Intent();
		intent.setClass(this, PointLibraryActivity.class);										
		// The library opens in list-select mode, and the chosen points return under button_Select
		// and go after the existing ones.
		intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT_LIST.getCode());	
		startActivityForResult(intent, R.id.button_Select);
	}
	
	private void setRadioButtonChecked(int resId, boolean checked) {
		RadioButton rb = (RadioButton)findViewById(resId);
		if (rb != null) {
			rb.setChecked(checked);
			// Besides the check state, the text color marks the active tab; an id that finds no
			// view is ignored.
			rb.setTextColor(checked ? getResources().getColor(R.color.highlight) : getResources().getColor(R.color.default_text_color));
		}	
	}
	
	private void setAreaViewVisible(boolean visible) {
		AreaCalculateView areaView = (AreaCalculateView)findViewById(R.id.area_calculate_view);
		if (areaView != null) {
			// INVISIBLE keeps the view's space in the layout. Data and the current selection are
			// pushed only when the view is shown, and invalidate redraws it with them.
			areaView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			if (visible) {
				areaView.setData(points, getSelectedPosition());
				areaView.invalidate();
			}
		}
	}
	
	private void moveUp() {
		int index = getSelectedPosition();
		if (index < 0) {
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}
		
		// At least two points are needed. The selected point swaps with the one above, and the top
		// point swaps with the last: with 3 points, index 0 swaps with 2 and the selection moves
		// to 2.
		if (index < points.size() && points.size() > 1) {
			CadPoint point = points.getPoint(index);
			int upIndex = index - 1;
			if (upIndex < 0) {
				upIndex = points.size()- 1;
			}
			points.setPoint(index, points.getPoint(upIndex));
			points.setPoint(upIndex, point);
			
			setSelectedPosition(upIndex);
			refreshList();
		}		
	}
	
	private void moveDown() {
		int index = getSelectedPosition();
		if (index < 0) {
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}
		
		if (index < points.size() && points.size() > 1) {
			CadPoint point = points.getPoint(index);
			int downIndex = index + 1;
			// The bottom point swaps with the first: with 4 points, index 3 swaps with 0 and the
			// selection moves to 0.
			if (downIndex >= points.size()) {
				downIndex = 0;
			}
			
			points.setPoint(index, points.getPoint(downIndex));
			points.setPoint(downIndex, point);
			
			setSelectedPosition(downIndex);
			refreshList();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// List mode shows the options button and hides CAD input; view mode does the reverse and
		// shows the area view.
		case R.id.radio_button_points:
			setRadioButtonChecked(R.id.radio_button_points, true);
			setRadioButtonChecked(R.id.radio_button_view, false);
			
			setViewVisibility(R.id.button_more, View.VISIBLE);
			setViewVisibility(R.id.button_cad_input, View.GONE);
			
			setAreaViewVisible(false);
			break;
		case R.id.radio_button_view:
			setRadioButtonChecked(R.id.radio_button_points, false);
			setRadioButtonChecked(R.id.radio_button_view, true);
						
			setViewVisibility(R.id.button_more, View.GONE);
			setViewVisibility(R.id.button_cad_input, View.VISIBLE);
			
			setAreaViewVisible(true);
			break;	
		case R.id.button_ufo_back: // 返回
			finish();
			break;
		case R.id.button_OK:
			saveAndExit();
			break;	
		case R.id.button_more:
			intent = new Intent();
			intent.putExtra("title", getString(R.string.button_option));
			// The order of these options fixes the selectedIndex values handled in
			// onActivityResult, from 0 for add to 7 for move down, so reordering one means
			// reordering the other.
			intent.putExtra("mode", 2);
			ArrayList<String> valueList = new ArrayList<String>();
			valueList.add(getString(R.string.button_add));
			valueList.add(getString(R.string.button_select));
			valueList.add(getString(R.string.button_edit));
			valueList.add(getString(R.string.button_delete));
			valueList.add(getString(R.string.button_multi_delete));
			valueList.add(getString(R.string.button_import));
			valueList.add(getString(R.string.button_move_up));
			valueList.add(getString(R.string.button_move_down));
			intent.putStringArrayListExtra("valueList", valueList);
			intent.setClass(this, GeoInputActivity.class);					
			startActivityForResult(intent, R.id.button_more);			
			break;
		case R.id.button_cad_input:
			// The CAD result replaces the whole list instead of adding to it.
			intent = new Intent(this, CADFunctionActivity.class);
			intent.putExtra("mode", 1); // cad输入
			startActivityForResult(intent, R.id.button_cad_input);	
			break;
		case R.id.button_select_cancel:
			exitMultiSelect();
			break;
		case R.id.button_select_all:
			if (allSelected) {
				deselectAll();
			} else {
				selectAll();
			}
			break;
		case R.id.button_select_ok:
			ArrayList<Integer> selected = getSelectedPositions();
			// Positions are removed from the last entry back to the first, so with an ascending
			// list such as [1, 3], index 3 goes first and index 1 still names the right point.
			for (int i = selected.size() -1; i >= 0; i--) {
				points.removePoint(selected.get(i));
			}
			refreshList();
			exitMultiSelect();
			break;
		}
	}	
			
	@Override
	protected ArrayList<TextView> findColumnTextViews(View convertView) {		
		// Column order must match the texts from getItemTexts: index, name, north, east,
		// elevation, then label.
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		textViews.add((TextView)convertView.findViewById(R.id.textView_ID));
		textViews.add((TextView)convertView.findViewById(R.id.textView_Name));
		textViews.add((TextView)convertView.findViewById(R.id.textView_North));
		textViews.add((TextView)convertView.findViewById(R.id.textView_East));
		textViews.add((TextView)convertView.findViewById(R.id.textView_Height));
		textViews.add((TextView)convertView.findViewById(R.id.textView_Code));	
		
		return textViews;
	}
	
	@Override
	protected void onSelectAllChanged(boolean bSelectAll) {
		// When every row is selected, the button shows its select-none icon and text, and the next
		// click deselects.
		allSelected = bSelectAll;;
		setButtonTopIcon(R.id.button_select_all, bSelectAll ? R.drawable.icon_ufo_select_none : R.drawable.icon_ufo_select_all);
		setTextValue(R.id.button_select_all, getString(bSelectAll ? R.string.button_select_none : R.string.button_select_all));
	}
	
	@Override
	protected int getLayoutId() {			
		return R.layout.survey_area_setting_layout;
	}
	
	@Override
	protected int getItemLayoutId() {
		return R.layout.header_area_calculate;
	}
	
	@Override
	protected boolean isMultiSelectEnabled() {
		return true;
	}
	
	@Override
	protected void loadData() {
		// Every point is removed, last index first, which leaves the working list empty before the
		// refresh.
		for (int i = points.size() - 1; i >= 0; i--) {
			points.removePoint(i); 
		}	
		refreshList();
	}
	
	@Override
	protected int getItemCount() {
		return points.size();
	}
	
	@Override
	protected void deleteItem(int position) {
		points.removePoint(position);
		refreshList();
	}
	
	@Override
	protected ArrayList<String> getItemTexts(int position) {
		UnitType unitType = SystemConfig.getInstance().getLengthUnit();	
		CadPoint point = points.getPoint(position);

		ArrayList<String> texts = new ArrayList<String>();			
		// The first column shows the 0-based list position, not a stored id.
		texts.add(position + "");
		texts.add(point.name);
		// Coordinates held in meters are shown in the configured length unit with three decimals,
		// so 1234.5 m in a meter setting shows as 1234.500.
		texts.add(StringFormatter.format("%.3f", unitType.fromMeters(point.north)));
		texts.add(StringFormatter.format("%.3f", unitType.fromMeters(point.east)));
		texts.add(StringFormatter.format("%.3f", unitType.fromMeters(point.elevation)));	
		texts.add(point.label);		
			
		return texts;
	}
	
	@Override
	protected void onMultiSelectEnter() {
		// Multi-select swaps the normal toolbar for the cancel, all and OK toolbar.
		setViewVisibility(R.id.layout_normal, View.GONE);
		setViewVisibility(R.id.layout_select_points, View.VISIBLE);
	}
	
	@Override
	protected void onMultiSelectExit() {
		setViewVisibility(R.id.layout_normal, View.VISIBLE);
		setViewVisibility(R.id.layout_select_points, View.GONE);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		
		// setupViews runs after the base onCreate and registers listeners and loads the store's
		// points.
		setupViews();
    }
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without an Intent is ignored whatever its code, so closing a sub-screen without
		// data changes nothing.
		if(data == null) {
			return ;
		}
		
		if(requestCode == R.id.button_Select || requestCode == R.id.button_cad_input) {
			// CAD input replaces the list, while library selection appends to it.
			if (requestCode == R.id.button_cad_input) {
				points.clear();
			}
			
			// The arrays are parallel, and SelectCount sets how many points are built; when it is
			// absent, -1 builds none. An array that is absent or too short leaves that field at
			// CadPoint's default, so SelectCount 3 with two names gives the third point the
			// default name.
			int selectCount = data.getIntExtra("SelectCount", -1);
			String[] nameList = data.getStringArrayExtra("NameList");
			double[] northList = data.getDoubleArrayExtra("NorthList");
			double[] eastList = data.getDoubleArrayExtra("EastList");
			double[] heightList = data.getDoubleArrayExtra("HeightList");              
			
			for(int i = 0; i < selectCount; i++) {
				CadPoint point = new CadPoint();
				if(nameList != null && nameList.length > i) {
					point.name = nameList[i];	
				}
				if(northList != null && northList.length > i) {
					point.north = northList[i];
				}
				if(eastList != null && eastList.length > i) {
					point.east = eastList[i];	
				}
				if(heightList != null && heightList.length > i) {
					point.elevation = heightList[i];	
				}

				points.addPoint(point);
			}
			refreshList();	
			
			// After CAD input, the area view is shown again with the new points.
			if (requestCode == R.id.button_cad_input) {
				setAreaViewVisible(true);
			}
		} else if(requestCode == R.id.button_Add) {
			CadPoint point = new CadPoint();
			point.name = data.getStringExtra("linename");
			point.north = data.getDoubleExtra("point_N", 0.0);
			point.east = data.getDoubleExtra("point_E", 0.0);
			point.elevation = data.getDoubleExtra("point_Z", 0.0);
			
			points.addPoint(point);
			refreshList();	
		} else if(requestCode == R.id.button_Edit) {
			// The result overwrites whichever row is selected now, built from the linename,
			// point_N, point_E and point_Z extras.
			int position = getSelectedPosition();
			
			CadPoint point = new CadPoint();
			point.name = data.getStringExtra("linename");
			point.north = data.getDoubleExtra("point_N", 0.0);
			point.east = data.getDoubleExtra("point_E", 0.0);
			point.elevation = data.getDoubleExtra("point_Z", 0.0);
			
			points.setPoint(position, point);
			refreshList();				
		} else if (requestCode == importRequestCode) {
			// Only result code 998 counts as a chosen file, and other codes leave the list
			// unchanged.
			if(resultCode == 998) {
				String rootPath = data.getStringExtra("RootPath");
				if (rootPath == null) {
					return;
				}
				
				// The file is read into a separate store first, so a failed load returns before
				// the working list is cleared.
				SurveyRangeStore pointStore = new SurveyRangeStore();
				if (!pointStore.loadFromFile(rootPath)) {
					return;
				}
				
				points.clear(); // 统一清除
				for (int i = 0; i < pointStore.getCount(); i++) {
					points.addPoint(pointStore.getPoint(i));
				}
				
				refreshList();
			}
		} else if (requestCode == R.id.button_more) {
			// The index is a position in the option list built for button_more, and -1 or any
			// other value does nothing.
			switch (data.getIntExtra("selectedIndex", -1)) {
			case 0: // 添加
				addPoint();
				break;
			case 1: // 选择
				selectFromLibrary();
				break;
			case 2: // 编辑
				editPoint();
				break;
			case 3: // 删除
				confirmDelete();
				break;
			case 4: // 多选
				enterMultiSelect();
				break;
			case 5: // 导入
				importFromFile();
				break;
			case 6: // 上移
				moveUp();
				break;
			case 7: // 下移
				moveDown();
				break;
			}	
		}
						
	}	
	
}
