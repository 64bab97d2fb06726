/*
 * Keeps an ordered list of plane points (north, east, elevation) and either reports the area and
 * perimeter of the polygon they form or, in edit mode, saves them to a file. Points come from the
 * point editor, the point library or an import, each started with startActivityForResult;
 * onActivityResult tells the results apart by request code. The "more" menu is a GeoInputActivity
 * list whose returned index picks an action, so the menu order and the switch in onActivityResult
 * must match. Row order is vertex order, so moving a point changes the shape. The view tab draws
 * the list, triangulated first when the SJWFile flag was passed.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.CadElement3;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.CadPolygon;
import com.pellatec.cad.Point3D;
import com.pellatec.project.CoordDataImportActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.format.PointDataFormat;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.stakeout.EditLinePointActivity;
import com.pellatec.ufopad.R;

import java.io.File;
import java.util.ArrayList;

public class ToolsAreaCalculateActivity extends CommonListActivity implements View.OnClickListener
{
	/**
	 * Read once when the activity is created, so a unit changed elsewhere while it is open is not
	 * picked up.
	 */
	UnitType unitFormat = SystemConfig.getInstance().getLengthUnit();
	private final byte pointsMode = 0x05;
	
	/**
	 * True when started with "EditFile"; Calculate then saves the list instead of showing the
	 * area.
	 */
	private boolean editMode;
	private boolean sjwFile;
	/**
	 * File format code from "FileMode", used for both loading and saving; it is set only in edit
	 * mode and is otherwise 0.
	 */
	private int fileMode;
	/**
	 * An empty path means a new file whose name must be typed in editText_FileName before saving.
	 */
	private String filePath = "";

	/**
	 * Vertices in drawing order; each list row is one point at the same index.
	 */
	private PointList pointList = new PointList();
	
	//显示面积计算结果
	private void showAreaResult()
	{
		// A polygon needs at least three vertices.
		if(pointList.size() < 3)
		{
			showToast(R.string.toast_calculate_area_point_must_more_than_three, Gravity.CENTER);
			return;
		}
				
		CadPolygon polygon = new CadPolygon();
		
		for(int i = 0; i < pointList.size(); i++)
		{
			Point3D p3d = new Point3D();
			// The polygon's x holds north and y holds east.
			p3d.x = pointList.getPoint(i).north;
			p3d.y = pointList.getPoint(i).east;
			p3d.z = pointList.getPoint(i).elevation;
			
			polygon.addElement((CadElement3) p3d);
		}
		
		// The polygon is finished before its perimeter and area are read: the first point again
		// closes the ring that the area is taken from.
		polygon.addElement(polygon.getElement(0));
		polygon.markClosed();
		
		// The perimeter uses the 3D length, so height differences between vertices lengthen it,
		// while the area is taken in the plane.
		double fPerimeter = unitFormat.fromMeters(polygon.get3DLength());
		double fArea = unitFormat.convertArea(polygon.getArea());
		
		String titleArea = getResources().getString(R.string.textview_area);
		String titlePerimeter = getResources().getString(R.string.textview_perimeter);
		
		// The area is listed in the configured unit and in hectares; the factor 0.0001 turns
		// square meters into hm², so 25,000 m² shows as 2.5 hm². Both lines use the area title.
		String msg = StringFormatter.format("%s:%.6f%s\r\n%s:%.6f%s\r\n", titleArea, fArea, unitFormat.getAreaUnitLabel(), titleArea, 0.0001 * polygon.getArea(), "hm²");

		if(AppUtils.isLegacyLanguage())
		{
			// For the legacy language the area is also given in mu at 0.0015 per square meter, so
			// 10,000 m² shows as 15 mu.
			msg += StringFormatter.format("%s:%.6f亩\r\n", titleArea, polygon.getArea() * 0.0015);
		}

		msg += StringFormatter.format("%s:%.3f%s\r\n", titlePerimeter, fPerimeter, unitFormat.getLengthUnitLabel());
		
		GeoDialogHelper dlg = new GeoDialogHelper(this, getString(R.string.button_result), msg, getString(R.string.button_ok), null);
		dlg.setCallback(new AreaCalculateListener(this));
		dlg.show2();	
	}
	
	private void movePointUp()
	{
		int position = getSelectedPosition();
		if(position < 0)
		{
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}
		// The move is cyclic: with four points, moving up from position 0 swaps with position 3.
		// The selection follows the moved point so repeated moves keep acting on it.
		if(position < pointList.size() && pointList.size() > 1)
		{
			//循环上移，位置0上移到位置ListSize--1
			CadPoint item=pointList.getPoint(position);
			int nPositionDst = position - 1;
			if( nPositionDst < 0 )
				nPositionDst = pointList.size() - 1;	
			//交换内容
			pointList.setPoint(position, pointList.getPoint(nPositionDst));
			pointList.setPoint(nPositionDst,item);
			setSelectedPosition(nPositionDst);
			refreshList();
		}
	}
	
	private void movePointDown()
	{
		int position = getSelectedPosition();
		if(position < 0)
		{
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}

		if(position < pointList.size() && pointList.size() > 1)
		{
			//循环下移，位置ListSize--1下移到位置0
			CadPoint item = pointList.getPoint(position);
			
			// Wraps the other way: with four points, position 3 moves to position 0.
			int nPositionDst = position + 1;
			if( nPositionDst >= pointList.size() )
				nPositionDst = 0;	
			//交换内容
			pointList.setPoint(position, pointList.getPoint(nPositionDst));
			pointList.setPoint(nPositionDst, item);
			setSelectedPosition(nPositionDst);
			refreshList();
		}
	}
	
	/**
	 * The edited point returns under R.id.button_Edit and replaces whatever row is selected when
	 * the result arrives.
	 */
	private void editSelectedPoint()
	{
		int position = getSelectedPosition();
		if(position == -1)
		{
			showToast(R.string.toast_select_point_first, Gravity.CENTER);
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(this, EditLinePointActivity.class);
		intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
		intent.putExtra("ExistFlag", true);
		
		CadPoint point = pointList.getPoint(position);
		intent.putExtra("LineName", point.name);
		intent.putExtra("point_N", point.north);
		intent.putExtra("point_E", point.east);
		intent.putExtra("point_Z", point.elevation);
		
		startActivityForResult(intent, R.id.button_Edit);
	}
	
	private void selectFromLibrary()
	{
		// 坐标库选择点
		Intent intent = new Intent();
		intent.setClass(this, PointLibraryActivity.class);
		// In this mode the library returns the chosen points as parallel name, north, east and
		// height arrays plus a count.
		intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT_LIST.getCode());	
		startActivityForResult(intent, R.id.button_Select);
	}
	
	private void openImport()
	{
		Intent intent = new Intent(this, CoordDataImportActivity.class);
		// Request code 5 is matched in onActivityResult together with result code 100.
		startActivityForResult(intent, 5);
	}
	
	private void addPoint()
	{
		Intent intent = new Intent();
		intent.setClass(this, EditLinePointActivity.class);
		intent.putExtra("HeadTitle", getString(R.string.title_library_coordinate_point));
		intent.putExtra("ExistFlag", false);
		startActivityForResult(intent, R.id.button_Add);
	}
	
	/**
	 * Besides the checked state, the text colour marks the active tab: highlight when checked,
	 * default otherwise.
	 */
	private void setRadioChecked(int id, boolean check)
	{
		RadioButton button = (RadioButton)findViewById(id);
		if(button != null)
		{
			button.setChecked(check);
			if(check)
			{
				button.setTextColor(getResources().getColor(R.color.highlight));
			}
			else
			{
				button.setTextColor(getResources().getColor(R.color.default_text_color));
			}
		}
	}
	
	private void setAreaViewVisible(boolean visible)
	{
		AreaCalculateView cadView = (AreaCalculateView)findViewById(R.id.area_calculate_view);
		if(cadView != null)
		{
			cadView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			if(visible)
			{
				PointList plist = null;
				if(sjwFile)
				{
					// For an SJW file the view is given the triangulated list rather than the raw
					// vertices.
					plist = pointList.triangulate();
				}
				else
				{
					plist = pointList;
				}
				
				// The current selection is passed with the points each time the view is shown.
				cadView.setData(plist, getSelectedPosition());
				cadView.invalidate();
			}
		}
	}
	
	private void saveFile()
	{
		// A new file needs a name; the path becomes the data directory plus the typed name plus
		// ".csv", and an existing file of that name stops the save.
		if (filePath.isEmpty())
		{
			if (isFieldEmpty(R.id.editText_FileName)) {
				showToast(R.string.toast_input_name, Gravity.CENTER);
				requestFocusOn(R.id.editText_FileName);
				return;
			}
			
			final String PATH = ProjectManager.getInstance().getDataDir();

			String strPathFileName = PATH + "/";
			strPathFileName += getTextValue(R.id.editText_FileName);
			strPathFileName += ".csv";

			File file = new File(strPathFileName);
			if (file.exists()) {
				showToast(R.string.string_save_fail, Gravity.CENTER);
				requestFocusOn(R.id.editText_FileName);
				return;
			}
			
			filePath = strPathFileName;
		}

		// An existing path, from the launching intent or set just above, is written with the same
		// fileMode it was loaded with.
		pointList.saveFile(filePath, fileMode);
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("FilePathName", filePath);

		// Result code 100 carries the written path back under "FilePathName".
		setResult(100, resultIntent);
		finish();
	}

	/***************************CommonListActivity********************************/
	@Override
	protected void onMultiSelectEnter()
	{		
		// Multi-select swaps the normal button bar for the select bar, and exit swaps them back.
		setViewVisibility(R.id.layout_normal, View.GONE);
		setViewVisibility(R.id.layout_select_points, View.VISIBLE);
	}
	
	@Override
	protected void onMultiSelectExit()
	{
		setViewVisibility(R.id.layout_normal, View.VISIBLE);
		setViewVisibility(R.id.layout_select_points, View.GONE);
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_tools_area_calculate;
	}
	
	@Override
	protected int getItemLayoutId()
	{
		return R.layout.header_volume_calculate;
	}
		
	@Override
	protected boolean isMultiSelectEnabled()
	{
		return true; // 支持多选
	}
	
	private boolean allSelected = false; // 设计思路：全选之后自动变成 全不选
	
	@Override
	protected void onSelectAllChanged(boolean isSelectAll)
	{
		// Mirrors the base class's select-all state so the same button alternates between
		// selecting and clearing all.
		this.allSelected = isSelectAll;

		setButtonTopIcon(R.id.button_select_all, isSelectAll ? R.drawable.icon_ufo_select_none : R.drawable.icon_ufo_select_all);
		setTextValue(R.id.button_select_all, getString(isSelectAll ? R.string.button_select_none : R.string.button_select_all));
	}
	
	@Override
	protected ArrayList<TextView> findColumnTextViews(View itemView)
	{
		ArrayList<TextView> array = new ArrayList<TextView>();
		array.add((TextView) itemView.findViewById(R.id.textView_ID));
		array.add((TextView) itemView.findViewById(R.id.textView_Name));
		array.add((TextView) itemView.findViewById(R.id.textView_North));
		array.add((TextView) itemView.findViewById(R.id.textView_East));
		array.add((TextView) itemView.findViewById(R.id.textView_Height));
		return array;
	}
	
	@Override
	protected void loadData()
	{
		pointList.clear();
		
		refreshList();
	}
	
	@Override
	protected int getItemCount()
	{
		return pointList.size();
	}
	
	@Override
	protected void deleteItem(int position)
	{
		pointList.removePoint(position);
		refreshList();
	}
	
	@Override
	protected ArrayList<String> getItemTexts(int position)
	{
		ArrayList<String> array = new ArrayList<String>();
		if(position > pointList.size())
			return array;
		
		// The ID column shows the zero-based row position, not an id stored with the point.
		final int pointId = position;
		
		CadPoint data = pointList.getPoint(position);
		array.add("" + pointId);
		array.add(data.name);
		array.add(StringFormatter.format("%.3f", unitFormat.fromMeters(data.north)));
		array.add(StringFormatter.format("%.3f", unitFormat.fromMeters(data.east)));
		array.add(StringFormatter.format("%.3f", unitFormat.fromMeters(data.elevation)));
		
		return array;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == R.id.button_Select)
		{
			if(data == null) return;
			
			// A missing count gives -1, so nothing is added; an array shorter than the count
			// leaves that field at its CadPoint default.
			int selectCount = data.getIntExtra("SelectCount", -1);
			String[] namelist = data.getStringArrayExtra("NameList");
			double[] northlist = data.getDoubleArrayExtra("NorthList");
			double[] eastlist = data.getDoubleArrayExtra("EastList");
			double[] heightlist = data.getDoubleArrayExtra("HeightList");
			
			for(int i = 0; i < selectCount; i++)
			{
				CadPoint point = new CadPoint();
				if(namelist != null && namelist.length > i) point.name = namelist[i];
				if(northlist != null && northlist.length > i) point.north = northlist[i];
				if(eastlist != null && eastlist.length > i) point.east = eastlist[i];
				if(heightlist != null && heightlist.length > i) point.elevation = heightlist[i];
				
				pointList.addPoint(point);
			}
			refreshList();
		}
		else if(requestCode == R.id.button_Edit)
		{
			if(data == null) return;
			
			CadPoint point = new CadPoint();
			point.name = data.getStringExtra("linename");
			point.north = data.getDoubleExtra("point_N", 0);
			point.east = data.getDoubleExtra("point_E", 0);
			point.elevation = data.getDoubleExtra("point_Z", 0);
			
			// Replaces the point at the current selection, which is expected to be the row
			// editSelectedPoint opened.
			pointList.setPoint(getSelectedPosition(), point);
			refreshList();
		}
		else if(requestCode == 5 && resultCode == 100)
		{	
			// An import replaces the whole list. Only a finished import (result 100) does so; a
			// cancelled one leaves the list as it is.
			pointList.clear();
			// The import fills the PointDataFormat instance, and its points replace the whole list
			// in their stored order.
			for (int i = 0; i < PointDataFormat.getInstance().getCount(); i++) {
				pointList.addPoint(PointDataFormat.getInstance().getPoint(i));
			}
			
			refreshList();
		}
		else if(requestCode == R.id.button_Add)
		{
			if(data == null) return;
			
			CadPoint point = new CadPoint();
			point.name = data.getStringExtra("linename");
			point.north = data.getDoubleExtra("point_N", 0);
			point.east = data.getDoubleExtra("point_E", 0);
			point.elevation = data.getDoubleExtra("point_Z", 0);
			
			pointList.addPoint(point);
			refreshList();
		}
		else if(requestCode == R.id.button_more && data != null) 
		{
			// The index follows the order of valueList built in onClick: 0 select, 1 edit, 2
			// import, 3 delete, 4 multi-delete, 5 move up, 6 move down.
			int selectedIndex = data.getIntExtra("selectedIndex", -1);
			switch(selectedIndex)
			{
			case 0:
				selectFromLibrary();
				break;
			case 1:
				editSelectedPoint();
				break;
			case 2:
				openImport();
				break;
			case 3:
				confirmDelete();
				break;
			case 4:
				enterMultiSelect();
				break;
			case 5:
				movePointUp();
				break;
			case 6:
				movePointDown();
				break;
			}
		}
		
		// Any result may have changed the points, so the drawing is refreshed when the view tab is
		// active.
		if(((RadioButton)findViewById(R.id.radio_button_view)).isChecked())
		{
			setAreaViewVisible(true);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.button_ufo_back:
			finish();
			break;
		case R.id.radio_button_points:
			setRadioChecked(R.id.radio_button_points, true);
			setRadioChecked(R.id.radio_button_view, false);
			setAreaViewVisible(false);
			break;
		case R.id.radio_button_view:
			setRadioChecked(R.id.radio_button_points, false);
			setRadioChecked(R.id.radio_button_view, true);
			setAreaViewVisible(true);
			break;
		case R.id.button_Calculate:
			// In edit mode the Calculate button, relabelled OK in onCreate, saves instead.
			if(editMode)
			{
				saveFile();
			}
			else
			{
				showAreaResult();
			}
			break;
		case R.id.button_Add:
			addPoint();
			break;
		case R.id.button_more:
			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.button_option));
			intent.putExtra("mode", 2);
			ArrayList<String> valueList = new ArrayList<String>();
			valueList.add(getString(R.string.button_select));
			valueList.add(getString(R.string.button_edit));
			valueList.add(getString(R.string.button_import));
			valueList.add(getString(R.string.button_delete));
			valueList.add(getString(R.string.button_multi_delete));
			valueList.add(getString(R.string.button_move_up));
			valueList.add(getString(R.string.button_move_down));
			intent.putStringArrayListExtra("valueList", valueList);
			intent.setClass(this, GeoInputActivity.class);	
			startActivityForResult(intent, R.id.button_more);
			break;
		case R.id.button_select_cancel:
			exitMultiSelect();
			break;
		case R.id.button_select_all:
			if(allSelected){
				deselectAll();
			}
			else{
				selectAll();
			}
			break;
		case R.id.button_select_ok:
			ArrayList<Integer> indexList = getSelectedPositions();
			// Removal runs from the end of the position list so earlier removals do not shift
			// later targets: for [a,b,c,d] with positions 1 and 3, removing 3 then 1 leaves [a,c],
			// whereas removing 1 first would leave index 3 out of range.
			for(int i = indexList.size() - 1; i >= 0; i--)
			{
				pointList.removePoint(indexList.get(i));
			}
			
			refreshList();
			exitMultiSelect();
			break;
		}
	}
	
	/**********************************Activity***********************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Both flags default to false when the launching intent does not set them.
		editMode = (boolean)getIntent().getBooleanExtra("EditFile", false);
		sjwFile = (boolean)getIntent().getBooleanExtra("SJWFile", false);
		filePath = getIntent().getStringExtra("PathFileName");
		
		// A missing path becomes empty, so saveFile treats the list as a new file.
		if(filePath == null)
			filePath = "";
		
		setClickListener(R.id.button_Calculate, this);
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_more, this);
		setClickListener(R.id.radio_button_points, this);
		setClickListener(R.id.radio_button_view, this);
	
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_select_cancel, this);
		setClickListener(R.id.button_select_all, this);
		setClickListener(R.id.button_select_ok, this);
		
		if(editMode)
		{
			fileMode = getIntent().getIntExtra("FileMode", 0);
			setTextValue(R.id.button_Calculate, getString(R.string.button_ok));
			setViewVisibility(R.id.editText_FileName, View.VISIBLE);
			
			if(!filePath.isEmpty())
			{
				// The field shows the last path segment, extension included, and is locked, since
				// saving then goes to the existing path.
				String strFliename = filePath.substring(filePath.lastIndexOf('/') + 1);
				setTextValue(R.id.editText_FileName, strFliename);
				setViewEnabled(R.id.editText_FileName, false);
				
				pointList.loadFile(filePath, fileMode);
				
				refreshList();
				
				// A closed polygon from the file hides the linearLayout_Button group.
				if(pointList.isClosed())
					setViewVisibility(R.id.linearLayout_Button, View.GONE);
			}
		}
		else
		{
			// In calculate mode no file name is needed, so its field is hidden.
			setTextValue(R.id.button_Calculate, getString(R.string.button_calculate));
			setViewVisibility(R.id.editText_FileName, View.GONE);
		}
	}
}
