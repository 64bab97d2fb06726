/*
 * Lists the lines held by ElectricLineManager through the base class hooks getItemCount and
 * getItemTexts, and shows the points of the selected line in a second ListView whose adapter reads
 * selectedLine directly. Picking a base row sets selectedLine in onItemSelected. The buttons open
 * EditLinePointActivity to add or edit a line's centre point, or send the centre, the tower sizes
 * and an angle to TowerCalculateActivity. Stakeout writes centre-to-point segments into
 * PolylineStakeout. Results come back through onActivityResult, which updates ElectricLineManager
 * and reloads ElectricLineStakeout. Horizontal scrolling of the header is copied into every point
 * row.
 */
package com.pellatec.survey.electric;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.CustomHScrollView;
import com.pellatec.cad.CadPoint;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.stakeout.EditLinePointActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with two lists: the base list shows one row per line from ElectricLineManager, and
 * pointListView shows the points of the line picked there.
 */
public class TowerStakeoutLibraryActivity extends CommonListActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView pointListView;
	private RelativeLayout headerLayout;
	private TowerListAdapter pointAdapter;
	/**
	 * Line picked in the base list, or null when none is picked; the point list's row count and
	 * contents come from it.
	 */
	private CirclePointGenerator selectedLine = null;

	/**
	 * Read from the launching intent; when true, stakeout only closes this screen and does not
	 * open UFOStakeoutActivity.
	 */
	private boolean returnToSurveyMain = false;

	/**
	 * Read once when the activity object is built; coordinates are stored in meters and converted
	 * to this unit only for display.
	 */
	UnitType units = SystemConfig.getInstance().getLengthUnit();

	/**
	 * Caches one row's views; it is stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	class RowHolder {

		HorizontalScrollView scrollView;

		TextView nameView;
		TextView northView;
		TextView eastView;
		TextView heightView;
		TextView mileageView;
	}

	class TowerListAdapter extends BaseAdapter {

		Context context;
		int layoutRes;
		LayoutInflater inflater;

		public List<RowHolder> items = new ArrayList<RowHolder>();
		/**
		 * -1 means no point is selected; the row at this position is drawn yellow.
		 */
		private int selectedIndex = -1;

		public void setSelectedIndex(int index) {
			selectedIndex = index;
			// Without this the list keeps its old highlight, because the row colours are only set
			// in getView.
			this.notifyDataSetChanged(); // 必须
		}

		private TowerListAdapter(Context _context, int layoutResourceId) {

			context = _context;
			layoutRes = layoutResourceId;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Read live from selectedLine, so changing that field and calling notifyDataSetChanged is
		 * enough to refill the list.
		 */
		public int getCount() {
			if (selectedLine == null)
				return 0;
			return selectedLine.getPointCount();
		}

		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView;
			RowHolder rowHolder = null;

			// A new row is inflated, its views are cached, and a listener is added to the header
			// scroll view so that header scrolls are copied to this row; recycled rows keep the
			// listener they already have.
			if (convertView == null) {

				rowView = inflater.inflate(layoutRes, null);

				CustomHScrollView hScrollView = (CustomHScrollView) rowView
						.findViewById(R.id.horizontalScrollView1);

				rowHolder = new RowHolder();
				rowHolder.scrollView = hScrollView;
				rowHolder.nameView = (TextView) rowView
						.findViewById(R.id.textView_Name);
				rowHolder.northView = (TextView) rowView
						.findViewById(R.id.textView_North);
				rowHolder.eastView = (TextView) rowView
						.findViewById(R.id.textView_East);
				rowHolder.heightView = (TextView) rowView
						.findViewById(R.id.textView_Height);
				rowHolder.mileageView = (TextView) rowView
						.findViewById(R.id.textView_Mileage);

				// 同步滚动
				CustomHScrollView headSrcrollView = (CustomHScrollView) headerLayout
						.findViewById(R.id.horizontalScrollView1);
				headSrcrollView
						.addOnScrollListener(new ScrollSyncListener(hScrollView));

				rowView.setTag(rowHolder);

				items.add(rowHolder);
			} else {
				rowView = convertView;
				rowHolder = (RowHolder) convertView.getTag();
			}

			// A line with no points draws nothing, so a reused row keeps its old texts.
			if (selectedLine != null && selectedLine.getPointCount() > 0) {

				CadPoint point = selectedLine.getPoint(position);

				rowHolder.nameView.setText(point.name);

				rowHolder.northView.setText(StringFormatter.format("%.3f",
						units.fromMeters(point.north)));
				rowHolder.eastView.setText(StringFormatter.format("%.3f",
						units.fromMeters(point.east)));
				rowHolder.heightView.setText(StringFormatter.format("%.3f",
						units.fromMeters(point.elevation)));

				rowHolder.mileageView.setText(point.label);

				if (selectedIndex == position) {
					rowView.setBackgroundColor(Color.YELLOW);
				} else {
					rowView.setBackgroundColor(Color.WHITE);
				}
				// Runs after drawing: a selection past the end, such as 5 when the line now has 3
				// points, is reset to -1, so startStakeout then reports that nothing is selected.
				if (selectedIndex >= selectedLine.getPointCount())
					selectedIndex = -1;
			}
			return rowView;
		}

		/**
		 * Copies the header's scroll position to one row by smooth-scrolling that row to the same
		 * left and top.
		 */
		class ScrollSyncListener implements CustomHScrollView.OnScrollListener {

			CustomHScrollView scrollView;

			public ScrollSyncListener(CustomHScrollView scrollView) {
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int left, int top, int oldLeft, int oldTop) {
				scrollView.smoothScrollTo(left, top);
			}
		}

	}

	/**
	 * Forwards touches on the header or the point list to the header's scroll view, which then
	 * drives the rows through ScrollSyncListener; returning false lets the touched view handle the
	 * event as well.
	 */
	class HeaderTouchListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			// 把触摸事件交给headerLayout
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) headerLayout
					.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(event);
			return false;
		}
	}

	/**
	 * The sizes come from selectedLine when it already has points, and from the manager's defaults
	 * otherwise; EightMode is sent only in the first case.
	 */
	private void startCalculate() {
		int lineIndex = getSelectedPosition();
		if (lineIndex < 0) {
			showToast(R.string.string_electric_not_select);
			return;
		}

		CadPoint center = ElectricLineManager.getInstance().getLine(lineIndex)
				.getCenter();

		Intent intent = new Intent();
		intent.setClass(this, TowerCalculateActivity.class);
		intent.putExtra("PointName", center.name);
		intent.putExtra("PointCoordN", center.north);
		intent.putExtra("PointCoordE", center.east);
		intent.putExtra("PointCoordH", center.elevation);
		intent.putExtra("PointCode", center.label);

		if (selectedLine != null && selectedLine.getPointCount() > 0) {
			intent.putExtra("TowerLength", selectedLine.getRadius());
			intent.putExtra("TowerWidth", selectedLine.getOffset());
			intent.putExtra("EightMode", selectedLine.isClosed() ? 1 : 0);
		} else {

			intent.putExtra("TowerLength", ElectricLineManager.getInstance()
					.getTowerLength());
			intent.putExtra("TowerWidth", ElectricLineManager.getInstance()
					.getTowerWidth());
		}

		// 将该点的两个方位角输入
		CadPoint p1 = null;
		// p1 is the previous line's centre and p2 the next one's; the first line has no p1 and the
		// last line has no p2.
		if (lineIndex > 0) {		
			p1 = ElectricLineManager.getInstance().getLine(lineIndex - 1).getCenter();
		}
		
		double az1 = 0.0;
		if (p1 != null) {
			// The argument order differs: az1 passes the centre first and then p1, while az2
			// passes p2 first and then the centre.
			az1 = GeoUtils.azimuth(center.north, center.east, p1.north, p1.east);
		}
		CadPoint p2 = null;
		if ((lineIndex + 1) < ElectricLineManager.getInstance().getLineCount()) {
			p2 = ElectricLineManager.getInstance().getLine(lineIndex + 1).getCenter();
		}
		
		double az2 = 0.0;
		if (p2 != null) {
			az2 = GeoUtils.azimuth(p2.north, p2.east, center.north, center.east);
		}
		// With only one neighbour, its azimuth is used for both; with none, both stay 0.
		if (p1 == null) {
			az1 = az2;
		} else if (p2 == null) {
			az2 = az1;
		} else {
			// Bisects the two azimuths the short way round: az1 350 and az2 30 give diff -320,
			// wrapped to 40, so az1 becomes 370 and is then folded to 10.
			double diff = az2 - az1;
			if (diff > 180.0) {
				diff = diff - 360.0;
			} else if (diff < -180.0) {
				diff = diff + 360.0;
			}
			az1 = az1 + diff / 2.0;
			while (az1 < 0) {
				az1 = az1 + 360.0;
			}
			while (az1 > 360) {
				az1 = az1 - 360.0;
			}
		}
		// Only the bisected az1 is sent.
		intent.putExtra("TowerAngle", az1);

		// The button id is used as the request code so onActivityResult can tell which screen
		// returned.
		startActivityForResult(intent, R.id.button_Calculate);
	}

	private void clearPoints() {
		int lineIndex = getSelectedPosition();
		if (lineIndex < 0) {
			showToast(R.string.string_electric_not_select);
			return;
		}
		ElectricLineManager.getInstance().resetLine(lineIndex);

		// With selectedLine cleared the point list shows no rows until a line is picked again.
		selectedLine = null;

		pointAdapter.notifyDataSetChanged();
	}

	private void editPoint() {
		int lineIndex = getSelectedPosition();
		if (lineIndex < 0) {
			showToast(R.string.string_electric_not_select);
			return;
		}

		CadPoint center = ElectricLineManager.getInstance().getLine(lineIndex)
				.getCenter();

		Intent intent = new Intent();
		intent.setClass(this, EditLinePointActivity.class);
		intent.putExtra("HeadTitle", getString(R.string.string_tower_point));
		// true marks an edit with the current centre passed in, while addPoint sends false and no
		// coordinates.
		intent.putExtra("ExistFlag", true);
		intent.putExtra("LineName", center.name);
		intent.putExtra("point_N", center.north);
		intent.putExtra("point_E", center.east);
		intent.putExtra("point_Z", center.elevation);
		startActivityForResult(intent, R.id.button_Edit);
	}

	private void startStakeout() {
		int index = pointAdapter.getSelectedIndex();
		// Checks the point list's selection, not the base list's; the count is 0 when no line is
		// picked, so every index fails then.
		if (index < 0 || index >= pointAdapter.getCount()) {
			showToast(R.string.string_tower_not_select);
			return;
		}
		// Segments are written in point order, so index i names the segment from the centre to
		// point i.
		exportPolylines();

		PolylineStakeout.getInstance().setSelectedIndex(index);
		ElectricLineStakeout.getInstance().reset();
		if (!returnToSurveyMain) {
			Intent intent = new Intent(this, UFOStakeoutActivity.class);
			intent.putExtra("SurveyWordModeId",
					WorkMode.WORK_MODE_ELECTRIC_TOWER.getCode());
			startActivity(intent);
		}
		// This screen closes whether or not the stakeout screen was opened.
		finish();
	}

	private void initTowerLibraryViews() {

		// set command click result
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_Edit, this);
		setClickListener(R.id.button_Delete, this);
		setClickListener(R.id.button_Calculate, this);
		setClickListener(R.id.button_Stakeout, this);
		setClickListener(R.id.button_Clear, this);
		setClickListener(R.id.button_ufo_back, this);

		headerLayout = (RelativeLayout) this
				.findViewById(R.id.listHeaderTitle_Electric);
		headerLayout.setFocusable(true);
		headerLayout.setClickable(true);
		headerLayout.setOnTouchListener(new HeaderTouchListener());

		pointListView = (ListView) this.findViewById(R.id.listViewData_Electric);
		// The point list also forwards its touches to the header, so a drag over the rows scrolls
		// every column together.
		pointListView.setOnTouchListener(new HeaderTouchListener());
		pointListView.setOnItemClickListener(this);

		// Uses the same row layout as the base list, so both share the header's columns.
		pointAdapter = new TowerListAdapter(this, R.layout.tower_list_head);
		pointListView.setAdapter(pointAdapter);
	}

	/**
	 * Clears PolylineStakeout and then adds one item per point of selectedLine, each running from
	 * the centre to that point with mileage 0 and named "centre-point"; with no line selected it
	 * stays empty.
	 */
	private void exportPolylines() {
		PolylineStakeout.getInstance().ClearFile();
		if (selectedLine != null) { // 导出当前塔点
			final CadPoint center = selectedLine.getCenter();
			PolylineStakeout.getInstance().setBasePoint(center);

			for (int i = 0; i < selectedLine.getPointCount(); i++) {

				final CadPoint endPoint = selectedLine.getPoint(i);

				tagPolylineItem item = new tagPolylineItem();
				item.setMileage(0.0);

				item.setStartName(selectedLine.getCenter().name);
				item.setEndName(endPoint.name);
				item.setName(StringFormatter.format("%s-%s", item.getStartName(), endPoint.name));

				item.setStartNorth(center.north);
				item.setStartEast(center.east);
				item.setStartHeight(center.elevation);

				item.setEndNorth(endPoint.north);
				item.setEndEast(endPoint.east);
				item.setEndHeight(endPoint.elevation);

				PolylineStakeout.getInstance().AddPolylineItem(item);
			}
		}
	}

	private void addPoint() {
		Intent intent = new Intent();
		intent.setClass(this, EditLinePointActivity.class);
		intent.putExtra("HeadTitle", getString(R.string.string_tower_point));
		intent.putExtra("ExistFlag", false);
		startActivityForResult(intent, R.id.button_Add);
	}

	@Override
	protected int getLayoutId() {		
		return R.layout.activity_tower_library_main;
	}

	@Override
	protected void loadData() {		
		// Empties the manager instead of loading anything, so the line list starts with no rows.
		ElectricLineManager.getInstance().clearLines();
	}

	@Override
	protected int getItemCount() {	
		return ElectricLineManager.getInstance().getLineCount();
	}

	@Override
	protected void deleteItem(int index) {		
		ElectricLineManager.getInstance().removeLine(index);
	    // reloadItems follows every change to the manager's lines here and in onActivityResult,
	    // keeping ElectricLineStakeout in step with them.
	    ElectricLineStakeout.getInstance().reloadItems();
	}

	@Override
	protected ArrayList<String> getItemTexts(int index) {
		ArrayList<String> list = new ArrayList<String>();
		CadPoint point = ElectricLineManager.getInstance().getLine(index).getCenter();
		list.add(point.name);
		list.add(StringFormatter.format("%.3f", units.fromMeters(point.north)));
		list.add(StringFormatter.format("%.3f", units.fromMeters(point.east)));
		list.add(StringFormatter.format("%.3f", units.fromMeters(point.elevation)));
		list.add(point.label);
		return list;
	}

	@Override
	protected int getItemTextColor(int index) {		
		// Lines that already have points are shown in blue and the others in black.
		if (ElectricLineManager.getInstance().getLine(index).getPointCount()>0) {
			 return Color.BLUE;
		}
		return Color.BLACK;	
	}

	@Override
	protected void onItemSelected(int index) {	
		// The Add button reads "add" when nothing is selected and "insert" otherwise, since a new
		// line is inserted at the selected position.
		boolean isEmpty = index == -1;		
		setTextValue(R.id.button_Add, getString(isEmpty ? R.string.button_add: R.string.button_insert));

		int lineIndex = getSelectedPosition();
		if (lineIndex >= 0)	{
			selectedLine = ElectricLineManager.getInstance().getLine(lineIndex);
		} else {
			selectedLine = null;
		}

		// pointAdapter only exists once initTowerLibraryViews has run, after super.onCreate.
		if (pointAdapter != null){
			pointAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View rowView) {
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add((TextView) rowView.findViewById(R.id.textView_Name));
		list.add((TextView) rowView.findViewById(R.id.textView_North));
		list.add((TextView) rowView.findViewById(R.id.textView_East));
		list.add((TextView) rowView.findViewById(R.id.textView_Height));
		list.add((TextView) rowView.findViewById(R.id.textView_Mileage));
		return list;
	}

	@Override
	protected int getItemLayoutId() {	
		return R.layout.tower_list_head;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == R.id.button_Calculate) {
			// Result code 998 from the calculate screen makes the selected line be re-read so its
			// new points show.
			if (resultCode == 998) {
				onItemSelected(getSelectedPosition());
			}
		} else if (requestCode == R.id.button_Edit) {
			// With no returned data the lists are left unchanged.
			if (data == null)
				return;

			CadPoint center = new CadPoint();
			center.name = data.getStringExtra("linename");
			center.north = data.getDoubleExtra("point_N", 0.0);
			center.east = data.getDoubleExtra("point_E", 0.0);
			center.elevation = data.getDoubleExtra("point_Z", 0.0);

			// Replaces the centre of the line at the selected position.
			ElectricLineManager.getInstance().setLine(getSelectedPosition(), center);

			ElectricLineStakeout.getInstance().reloadItems();
			this.refreshList();
		} else if (requestCode == R.id.button_Add) {
			if (data == null)
				return;

			CadPoint center = new CadPoint();
			center.name = data.getStringExtra("linename");
			center.north = data.getDoubleExtra("point_N", 0.0);
			center.east = data.getDoubleExtra("point_E", 0.0);
			center.elevation = data.getDoubleExtra("point_Z", 0.0);
			// Inserts at the selected position, which is -1 when nothing is selected.
			ElectricLineManager.getInstance().insertLine(getSelectedPosition(), center);

			ElectricLineStakeout.getInstance().reloadItems();
			this.refreshList();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_ufo_back:
			finish();
			break;
		case R.id.button_Add:
			addPoint();
			break;
		case R.id.button_Edit:
			editPoint();
			break;
		case R.id.button_Delete:
			confirmDelete();
			break;
		case R.id.button_Calculate:
			startCalculate();
			break;
		case R.id.button_Stakeout:
			startStakeout();
			break;
		case R.id.button_Clear:
			clearPoints();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run first; initTowerLibraryViews needs the layout that the base class sets up.
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		this.returnToSurveyMain = intent.getBooleanExtra("ReturnToSurveyMain",
				false);

		this.initTowerLibraryViews();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
		// Tapping the selected point again clears the selection; tapping another point moves it.
		if (pointAdapter.getSelectedIndex() == index) {
			pointAdapter.setSelectedIndex(-1);
		} else {
			pointAdapter.setSelectedIndex(index);
		}
	}

}
