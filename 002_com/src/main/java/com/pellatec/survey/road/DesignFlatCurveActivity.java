/*
 * Lists and edits the horizontal alignment items for one of three design methods: intersection,
 * coordinate or element. The items live in the RoadDesignManager singleton. Every list callback
 * branches on designType, and any value other than intersection or coordinate falls through to the
 * element method. Add and edit open child editors with startActivityForResult, using button ids as
 * request codes. onActivityResult refreshes the list when a child returns 100, and may chain
 * straight into another add. Calculation runs DesignCalculate, and only on success stores the
 * design type and then closes the screen or opens the stake list.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagCoordinateItem;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

//平曲线设计
public class DesignFlatCurveActivity extends CommonListActivity implements View.OnClickListener {

	//设计方案
	com.pellatec.roadlib.eRoadDesignType designType = null;

	/**
	 * 关闭时返回结果码100
	 */
	@Override
	public void finish() {
		// Every exit path sets 100, including the back button and a successful calculation, so the
		// caller always sees this code.
		setResult(100);
		super.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_road_design_flat_curve;
	}

	@Override
	protected void loadData() {
		
		//清空数据
		if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
			// Only the active method's items are cleared; the lists of the other two methods stay
			// in the manager.
			RoadDesignManager.getInstance().IntersectClear(); //导线法
		} else if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType) {
			RoadDesignManager.getInstance().CoordinateClear(); //坐标法
		} else {
			RoadDesignManager.getInstance().ElementClear(); //元素法
		}
		// Redraws the list so it shows zero rows after the clear.
		refreshList();
	}

	@Override
	protected int getItemCount() {
		
		//导线法
		if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
			// The row count comes straight from the manager, so the list always reflects its
			// current contents.
			return RoadDesignManager.getInstance().GetIntersectCount();
		}
		
		//坐标法
		else if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType) {
			return RoadDesignManager.getInstance().GetCoordinateCount();
		}
		
		//元素法
		else {
			return RoadDesignManager.getInstance().GetElementCount();
		}
	}

	//获取LAYOUT ID
	@Override
	protected int getItemLayoutId() {
		
		//导线法
		if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
			// Each method has its own header layout, and its column views must line up with the
			// cells built by the matching build*Row method.
			return R.layout.header_road_design_cross_point;
		}
		
		//坐标法
		else if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType) {
			return R.layout.header_road_design_coordinate;
		}
		
		//元素法
		else {
			return R.layout.header_road_design_element;
		}
	}

	//删除选中项
	@Override
	protected void deleteItem(int selectedPosition) {
		
		//导线法
		if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
			// Deletes by list index in the manager, then redraws so later rows shift up and
			// renumber.
			RoadDesignManager.getInstance().DeleteIntersectItem(selectedPosition);
		}
		
		//坐标法
		else if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType) {
			RoadDesignManager.getInstance().DeleteCoordinateItem(selectedPosition);
		}
		
		//元素法
		else {
			RoadDesignManager.getInstance().DeleteElementItem(selectedPosition);
		}

		refreshList();
	}

	//获取数据
	@Override
	protected ArrayList<String> getItemTexts(int position) {


		//导线法
		if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
			return buildIntersectRow(position);
		}
		
		//坐标法
		else if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType) {
			return buildCoordinateRow(position);
		}

		//元素法
		else {
			return buildElementRow(position);
		}
	}

	@Override
	protected int getItemTextColor(int position) {

		//导线法
		if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
			// A new item object is filled by the manager on each call, so the colour follows the
			// item's current error flag.
			tagIntersectItem intersectItem = new tagIntersectItem();
			RoadDesignManager.getInstance().GetIntersectItem(position, intersectItem);

			if (intersectItem.getError()) {
				// Error flags are read per row, so only the faulty rows turn red.
				return Color.RED; //设置有错误的标签字体变为红色，给客户提示。
			}
		}
		
		//坐标法
		else if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType) {
			tagCoordinateItem coordinateItem = new tagCoordinateItem();
			RoadDesignManager.getInstance().GetCoordinateItem(position, coordinateItem);

			if (coordinateItem.getError()) {
                return Color.RED; //设置有错误的标签字体变为红色，给客户提示。
			}
		}

		//元素法
		else {
			tagElementItem elementItem = new tagElementItem();
			RoadDesignManager.getInstance().GetElementItem(position, elementItem);

			if (elementItem.getError()) {
                return Color.RED; //设置有错误的标签字体变为红色，给客户提示。
			}
		}

        //默认为黑色
        return Color.BLACK;
	}

	//创建表头
	@Override
	protected ArrayList<TextView> findColumnTextViews(View header) {
		// The order of views here must match the order of strings in the build*Row methods.
		// Intersection rows have 13 cells, and coordinate and element rows have 8 each.
		ArrayList<TextView> views = new ArrayList<TextView>();

		//导线法
		if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
			// The intersection header uses textView_Name for its second column, while the other
			// two methods use textView2.
			views.add((TextView)header.findViewById(R.id.textView_ID));
			views.add((TextView)header.findViewById(R.id.textView_Name));
			views.add((TextView)header.findViewById(R.id.textView3));
			views.add((TextView)header.findViewById(R.id.textView4));
			views.add((TextView)header.findViewById(R.id.textView5));
			views.add((TextView)header.findViewById(R.id.textView6));
			views.add((TextView)header.findViewById(R.id.textView7));
			views.add((TextView)header.findViewById(R.id.textView8));
			views.add((TextView)header.findViewById(R.id.textView9));
			views.add((TextView)header.findViewById(R.id.textView10));
			views.add((TextView)header.findViewById(R.id.textView11));
			views.add((TextView)header.findViewById(R.id.textView12));
			views.add((TextView)header.findViewById(R.id.textView13));
		}
		
		//坐标法
		else if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType) {
			views.add((TextView)header.findViewById(R.id.textView_ID));
			views.add((TextView)header.findViewById(R.id.textView2));
			views.add((TextView)header.findViewById(R.id.textView3));
			views.add((TextView)header.findViewById(R.id.textView4));
			views.add((TextView)header.findViewById(R.id.textView5));
			views.add((TextView)header.findViewById(R.id.textView6));
			views.add((TextView)header.findViewById(R.id.textView7));
			views.add((TextView)header.findViewById(R.id.textView8));
		}

		//元素法
		else {
			views.add((TextView)header.findViewById(R.id.textView_ID));
			views.add((TextView)header.findViewById(R.id.textView2));
			views.add((TextView)header.findViewById(R.id.textView3));
			views.add((TextView)header.findViewById(R.id.textView4));
			views.add((TextView)header.findViewById(R.id.textView5));
			views.add((TextView)header.findViewById(R.id.textView6));
			views.add((TextView)header.findViewById(R.id.textView7));
			views.add((TextView)header.findViewById(R.id.textView8));
		}

		return views;
	}
	
	private ArrayList<String> buildIntersectRow(int index){
		// Units and mileage format are read on every row build, so a configuration change shows on
		// the next refresh.
		UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
		MileageType mileageFormatter = SystemConfig.getInstance().getMileageType();
		
		//获得数据对象
		tagIntersectItem intersectItem = new tagIntersectItem();
		RoadDesignManager.getInstance().GetIntersectItem(index, intersectItem);
		
		ArrayList<String> values = new ArrayList<String>();
		// The row number shown to the user is one-based: index 0 is displayed as "1".
		values.add(String.valueOf(index + 1));
		values.add(intersectItem.getName());
		// Lengths are stored in meters and converted to the configured unit, then printed with
		// three decimals.
		values.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(intersectItem.getNorth())));
		values.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(intersectItem.getEast())));
		// The yes or no cell shows whether the extra parameters filled in below are present.
		values.add(intersectItem.getFullParam() ? getString(R.string.button_yes) : getString(R.string.button_no));
		values.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(intersectItem.getA1())));
		values.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(intersectItem.getRadius())));
		values.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(intersectItem.getA2())));
		values.add(mileageFormatter.format(intersectItem.getMileage()));
		
		// Without full parameters, four empty strings keep the row at 13 cells. The count is 9
		// fixed cells plus 4, so the cells stay aligned with the header.
		if(intersectItem.getFullParam()) {
			values.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(intersectItem.getLength())));
			values.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(intersectItem.getRadius2())));
			values.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(intersectItem.getLength2())));
			values.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(intersectItem.getA3())));
		} else {
			values.add("");
			values.add("");
			values.add("");
			values.add("");
		}
		
		return values;
		
	}
	
	private ArrayList<String> buildElementRow(int index){
		// One string is reused for every cell in turn, and each branch overwrites it before
		// adding.
		String TextString = "";
		
		UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
		AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();
		MileageType mileageFormatter = SystemConfig.getInstance().getMileageType();
		
		//获得数据对象
		tagElementItem elementItem = new tagElementItem();
		RoadDesignManager.getInstance().GetElementItem(index, elementItem);

		ArrayList<String> data = new ArrayList<String>();
		data.add(String.valueOf(index + 1));
		// An element type outside these four leaves the type cell empty.
		if (elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_POINT) {
			TextString = getString(R.string.string_element_start_point);
		}else if (elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_LINE) {
			TextString = getString(R.string.string_element_straight_line);
		}else if (elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE) {
			TextString = getString(R.string.string_element_circle_curve);
		}else if (elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE) {
			TextString = getString(R.string.string_element_gradual_curve);
		}
		
		//后退桩号时追加标注
		if (elementItem.getAfterMileage()) {
			// The back-mileage label is appended in parentheses after the type name.
			TextString = TextString+StringFormatter.format("(%s)", getString(R.string.string_stake_mileage_back));
		}
		data.add(TextString);
		
		// Only circle and ease elements have a turn direction; point and line elements get an
		// empty cell.
		if (elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE
				|| elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE) {
			if(elementItem.getDirectionR()){
				TextString = getString(R.string.string_right);
			}else {
				TextString = getString(R.string.string_left);
			}
		}else {
			TextString = "";
		}
		data.add(TextString);
		
		// Point and line elements have no radius, so both radius cells are empty to keep the row
		// at 8 cells.
		if (elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_POINT 
				|| elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_LINE) {
			
			TextString = "";
			data.add(TextString);
			data.add(TextString);
			
		}else if (elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE) {
			// Circle radii are printed as stored, with no check for a negative value.
			TextString = StringFormatter.format("%.3f", lengthUnit.fromMeters(elementItem.getStartRadius()));
			data.add(TextString);
			TextString = StringFormatter.format("%.3f", lengthUnit.fromMeters(elementItem.getEndRadius()));
			data.add(TextString);
			
		}else if(elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE) {
			//半径为负表示无穷大
			if (elementItem.getStartRadius() < 0) {
				// An ease starting from a straight line with start radius -1 shows the infinity
				// sign. If its end radius is 500 m, that cell shows "500.000" in meters.
				TextString = "\u221e";
			}else {
				TextString = StringFormatter.format("%.3f", lengthUnit.fromMeters(elementItem.getStartRadius()));
			}
			data.add(TextString);
			if (elementItem.getEndRadius() < 0) {
				TextString = "\u221e";
			}else {
				TextString = StringFormatter.format("%.3f", lengthUnit.fromMeters(elementItem.getEndRadius()));
			}
			data.add(TextString);
		}else {
			TextString = "";
			data.add(TextString);
			data.add(TextString);
		}
		
		// A start point has no length, so its length cell is empty; all other types show their
		// length.
		if (elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_POINT) {
			TextString = "";
			data.add(TextString);
		}else {
			TextString = StringFormatter.format("%.3f", lengthUnit.fromMeters(elementItem.getLength()));
			data.add(TextString);
		}
		
		// The azimuth is rendered with the configured angle format.
		TextString = formatter.format(elementItem.getAzimuth());
		data.add(TextString);
		// The mileage is rendered with the configured mileage format.
		data.add(mileageFormatter.format(elementItem.getMileage()));
		
		return data;
	}

	private ArrayList<String> buildCoordinateRow(int index) {
		String TextString = "";
		UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
		MileageType mileageFormatter = SystemConfig.getInstance().getMileageType();

		//获得数据对象
		tagCoordinateItem coordinateItem = new tagCoordinateItem();
		RoadDesignManager.getInstance().GetCoordinateItem(index, coordinateItem);

		ArrayList<String> data = new ArrayList<String>();
		data.add(String.valueOf(index + 1));
		if (coordinateItem.getType() == tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_POINT) {
			TextString = getString(R.string.string_element_start_point);
		}else if (coordinateItem.getType() == tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_LINE) {
			TextString = getString(R.string.string_element_straight_line);
		}else if (coordinateItem.getType() == tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_CIRCLE) {
			TextString = getString(R.string.string_element_circle_curve);
		}
		
		data.add(TextString);
		// Unlike the other rows, coordinate values use the formatter's default overload rather
		// than an explicit "%.3f" pattern.
		TextString = StringFormatter.format(lengthUnit.fromMeters(coordinateItem.getNorth()));
		data.add(TextString);
		TextString = StringFormatter.format(lengthUnit.fromMeters(coordinateItem.getEast()));
		data.add(TextString);
		
		if (coordinateItem.getType() == tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_POINT
				|| coordinateItem.getType() == tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_LINE) {
			TextString = "";
			data.add(TextString);
			data.add(TextString);
		}else if(coordinateItem.getType() == tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_CIRCLE) {
			// Direction and radius apply only to circle items, and take two cells so the row stays
			// at 8 cells.
			if(coordinateItem.getDirectionR()){
				TextString = getString(R.string.string_right);
			}else {
				TextString = getString(R.string.string_left);
			}
			data.add(TextString);
			TextString = StringFormatter.format(lengthUnit.fromMeters(coordinateItem.getRadius()));
			data.add(TextString);
		}else {
			TextString = "";
			data.add(TextString);
			data.add(TextString);
		}
		// As with element rows, the start point has no length cell.
		if (coordinateItem.getType() == tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_POINT) {
			TextString = "";
			data.add(TextString);
		}else {
			TextString = StringFormatter.format(lengthUnit.fromMeters(coordinateItem.getLength()));
			data.add(TextString);
		}
		// The mileage cell is always last, matching the last header column.
		data.add(mileageFormatter.format(coordinateItem.getMileage()));

        return data;
	}

	//选择选项改变时的处理函数
	@Override
	protected void onItemSelected(int selectedPosition) {
		// A selected position of -1 means nothing is selected, and the button reads Add. Any other
		// position makes it read Insert, which matches the position passed to the editor by
		// addElement.
		setTextValue(R.id.button_Add, getString(selectedPosition == -1 ? R.string.button_add : R.string.button_insert));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//获取路线设计方案
		designType = RoadDesignManager.getInstance().getDesignType();
		
		//未获取有效的设计方案时
		if (null == designType) {
			// With no stored type, the element method is the default.
			designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;
		}

		setupViews();
		refreshList();
	}

	//添加/插入(内部会判断是插入还是添加)
	private void addElement() {
		boolean bAdd = false;
		// Only the element and coordinate methods begin with a start point. When their list is
		// empty, the first add opens the start-point editor; the intersection method never takes
		// this path.
		if (eRoadDesignType.DESIGN_TYPE_ELEMENT == designType && 0 == RoadDesignManager.getInstance().GetElementCount()) bAdd = true;
		if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType && 0 == RoadDesignManager.getInstance().GetCoordinateCount()) bAdd = true;

		if (bAdd) {
			//添加起点
			Intent intent = new Intent();
			if (eRoadDesignType.DESIGN_TYPE_ELEMENT == designType) intent.setClass(this, EditElementStartPointActivity.class);
			else intent.setClass(this, EditCoordinateStartPointActivity.class);
			// Using button_Add as the request code lets onActivityResult refresh the list and
			// chain the next add.
			startActivityForResult(intent, R.id.button_Add);
		} else {
			//获取选中项的下标
			int position = getSelectedPosition();
			//插入或添加
			Intent intent = new Intent();
			// EditMode false tells the editor to create an item. Position is the selected index,
			// which is -1 when nothing is selected.
			intent.putExtra("EditMode", false);
			intent.putExtra("Position", position);
			
			//导线法
			if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
				intent.setClass(this, EditCrossPointActivity.class); 
			}
			
			//坐标法
			else if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType) {
				intent.setClass(this, EditCoordinateElementActivity.class);
			}
			
			//元素法
			else {
				intent.setClass(this, EditElementActivity.class);
			}
			// Element, coordinate and intersection adds all share the button_Add request code.
			startActivityForResult(intent, R.id.button_Add);

		}
	}

	//编辑选中的要素
	private void editItem() {
		
		//获取选中项的下标
		int position = getSelectedPosition();
		// A negative position means no row is selected, so nothing is opened.
		if (position < 0) {
			
			//若未选中内容则提示
			showToast(R.string.toast_select_item_edit);
			return;
		}

		//对于元素法和坐标法的第一个要素(起点)，独立处理
		if (
				((eRoadDesignType.DESIGN_TYPE_ELEMENT == designType) ||
				(eRoadDesignType.DESIGN_TYPE_COORDINATE == designType)) &&
				0 == position
			) {
			// Index 0 of the element and coordinate lists is the start point, and it has its own
			// editor. That editor is started with button_Add, so on return the selection is kept
			// and a NextElement flag can chain an add.
			Intent intent = new Intent();
			if (eRoadDesignType.DESIGN_TYPE_ELEMENT == designType) {
				intent.setClass(this, EditElementStartPointActivity.class);
			} else {
				intent.setClass(this, EditCoordinateStartPointActivity.class);
			}
			startActivityForResult(intent, R.id.button_Add);
		} else {
			//当前要素为其它时
			//编辑数据
			Intent intent = new Intent();
			// EditMode true with the selected Position tells the editor to change that existing
			// item.
			intent.putExtra("EditMode", true);
			intent.putExtra("Position", position);

			//导线法
			if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
				intent.setClass(this, EditCrossPointActivity.class);
			}
			//坐标法
			else if (eRoadDesignType.DESIGN_TYPE_COORDINATE == designType) {
				intent.setClass(this, EditCoordinateElementActivity.class);
			}
			//元素法
			else {
				intent.setClass(this, EditElementActivity.class);
			}

			// The button_Edit request code makes the return clear the selection before refreshing.
			startActivityForResult(intent, R.id.button_Edit);
		}
	}
	
	//子界面返回结果处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the success code that child editors return, the same code this screen's finish
		// sets.
		if (100 == resultCode) {
			if (requestCode == R.id.button_Add) {
				refreshList();
				// An editor returning NextElement true chains straight into another add, so items
				// can be entered one after another.
				if (data != null && data.getBooleanExtra("NextElement", false)) {
					addElement();
				}
			}
			else if (requestCode == R.id.button_Edit) {
				// Clearing the selection puts the screen back to its no-selection state after an
				// edit.
				setSelectedPosition(-1);
				refreshList();
			}
		} else {
			// Any other result code is checked for the option menu's answer. Index 0 means edit
			// and 1 means delete, following the order the options are added in showItemOptions;
			// other indexes are ignored.
			if ((requestCode == R.id.button_more) && (data != null)) {
				int selectedIndex = data.getIntExtra("selectedIndex", -1);
				switch (selectedIndex) {
					case 0:
						editItem();
						break;
					case 1:
						confirmDelete();
						break;
				}
			}
		}
	}

	//列表过程中按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_Add:
				addElement();
				break;
			case R.id.button_Right:
			// The right button and the OK button both run the same calculation.
			case R.id.button_OK:
				calculateDesign();
				break;
			case R.id.button_more:
				showItemOptions();
				break;
			case R.id.button_Calculate:
				calculateAndOpenList();
				break;
			case R.id.button_ufo_back:
				finish();
				break;
		}
	}


	//进行计算
	private void calculateDesign()
	{
		//进行计算
		if (eStakeErrorType.SUCCEED != RoadDesignManager.getInstance().DesignCalculate(designType))
		{
			// On failure the screen stays open and the stored design type is left unchanged.
			showToast(R.string.toast_line_calculate_error, Gravity.CENTER);
			return;
		}

		//保存方案
		RoadDesignManager.getInstance().setDesignType(designType);

		//关闭界面
		finish();
	}

	//初始化界面
	private void setupViews() {
		//添加按钮
		setClickListener(R.id.button_Add, this);
		//计算按钮
		setClickListener(R.id.button_Calculate, this);
		//右侧按钮
		setClickListener(R.id.button_Right, this);
		//返回按钮
		setClickListener(R.id.button_ufo_back, this);
		//更多
		setClickListener(R.id.button_more, this);

		//平面设计类型
		final GeoTextViewLayoutSelect layout_RoadDesignType = (GeoTextViewLayoutSelect)findViewById(R.id.linearLayout_RoadDesignType);
		// Item ids are the enum's swig values, so the selection listener can map a choice back to
		// a design method.
		layout_RoadDesignType.addItemWithId(getString(R.string.title_line_element_method), eRoadDesignType.DESIGN_TYPE_ELEMENT.swigValue());
		layout_RoadDesignType.addItemWithId(getString(R.string.title_intersection_method), eRoadDesignType.DESIGN_TYPE_INTERSECT.swigValue());
		layout_RoadDesignType.addItemWithId(getString(R.string.title_line_coordinate_method), eRoadDesignType.DESIGN_TYPE_COORDINATE.swigValue());
		// The current method is selected both before and after the listener is attached.
		layout_RoadDesignType.selectById(designType.swigValue());
		// The listener receives this activity so a method change can act on it.
		layout_RoadDesignType.setOnItemSelectListener(new DesignFlatCurveSelectListener(this));

		//设置当前的平面设计类型
		layout_RoadDesignType.selectById(designType.swigValue());
	}

	//显示选项菜单
	private void showItemOptions() {
		Intent intent = new Intent();
		intent.putExtra("title", getString(R.string.button_option));
		// The mode value is passed unchanged to GeoInputActivity.
		intent.putExtra("mode", 2);

		ArrayList<String> valueList = new ArrayList<String>();
		// The order of these two entries sets the index that onActivityResult maps to edit and
		// delete.
		valueList.add(getString(R.string.button_edit));
		valueList.add(getString(R.string.button_delete));
		intent.putStringArrayListExtra("valueList", valueList);
		intent.setClass(this, GeoInputActivity.class);
		// The request code button_more routes the answer to the option branch in onActivityResult.
		startActivityForResult(intent, R.id.button_more);
	}

	//计算后打开桩列表
	private void calculateAndOpenList()
	{
		//进行计算
		if (eStakeErrorType.SUCCEED != RoadDesignManager.getInstance().DesignCalculate(designType))
		{
			showToast(R.string.toast_line_calculate_error, Gravity.CENTER);
			// Refreshing after a failed calculation redraws each row with its current error flag,
			// which getItemTextColor shows in red.
			refreshList();
			return;
		}

		//保存方案
		RoadDesignManager.getInstance().setDesignType(designType);

		//打开桩列表
		Intent intent = new Intent();
		// The stake list opens only after a successful calculation and after the design type has
		// been saved.
		intent.setClass(this, RoadNodeListActivity.class);
		startActivity(intent);
		// This screen closes once the stake list is started, and as with every close its result is
		// 100.
		finish();
	}

}
