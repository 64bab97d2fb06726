/*
 * Shows the project's point library as a list tab and a map tab. Depending on the mode in the
 * launching intent, it lets the user browse, edit, add, delete, sort and search points, start a
 * stakeout, or pick one or several points to hand back to the caller. Points are loaded on a
 * background thread while a loading dialog is shown, then kept in one list that refreshList passes
 * to both fragments. Editing, adding, sorting and the option menu all go through
 * startActivityForResult, and onActivityResult writes the outcome back into that list, re-sorts it
 * by sortMode and refreshes both views. Selections handed back to the caller use result code 998.
 */
package com.pellatec.project.data;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.stakeout.StakeoutSession;
import com.pellatec.survey.stakeout.TotalStationStakeoutActivity;
import com.pellatec.surpad.ActionCallback;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the list fragment's item and selection listener and as the click handler for every
 * button registered in onCreate. As an ActionCallback, its perform closes the screen when it was
 * opened from the float button.
 */
public class PointLibraryActivity extends GeoBaseFragmentActivity implements
		PointListFragment.ItemActionListener, View.OnClickListener,
		PointListFragment.SelectionListener, ActionCallback {

	/**
	 * Both fragments are created in onCreate; refreshList, finish and the item callbacks
	 * dereference them, so none of those may run before it.
	 */
	PointListFragment listFragment = null;
	PointMapFragment graphicalFragment = null;
	/**
	 * Set in onCreate from the PointLibraryMode extra; it decides which bars and buttons show,
	 * what OK does and whether multi-select is the screen's whole purpose.
	 */
	PointMode mode = PointMode.MODE_NULL;
	/**
	 * When true, stakeout actions open no UFOStakeoutActivity and finish leaves the stakeout
	 * manager's selected index as it is.
	 */
	private boolean returnToSurveyMain = false;

	/**
	 * Filter of the latest load; searchPoints assigns it before starting the loading thread.
	 */
	String searchText = "";

	/**
	 * The one list behind both tabs; positions reported by the list fragment index straight into
	 * it, so its order must match what the list shows.
	 */
	ArrayList<CadPoint> points = new ArrayList<>();

	/**
	 * Position in points of the point being edited, kept from startEditPoint until its result
	 * arrives; -1 before any edit.
	 */
	private int editingIndex = -1;

	// Shared by the name comparators, created on first use
	private NaturalNameComparator nameComparator = null;

	/**
	 * Survey points open the project-data editor, and every other type reuses the add screen with
	 * EditMode true. The result is written back into points at editingIndex, so the list must keep
	 * its order until the editor returns.
	 */
	private void startEditPoint(int index) {
		editingIndex = index;
		CadPoint record = points.get(index);
		Intent detailIntent = new Intent();
		if (record.pointType == PointType.POINT_TYPE_SURVEY) {
			detailIntent.setClass(this, ProjectDataPointEditActivity.class);
		} else {
			detailIntent.setClass(this, PointLibraryPointAddActivity.class);
			detailIntent.putExtra("EditMode", true);
		}
		detailIntent.putExtra("PointID", record.getId());
		detailIntent.putExtra("PointName", record.name);
		startActivityForResult(detailIntent, editPointRequestCode);
	}

	/**
	 * Registers the point with StakeoutManager before opening anything. With a total-station RTK
	 * type it opens TotalStationStakeoutActivity; otherwise it opens UFOStakeoutActivity in
	 * point-stakeout work mode, and only when returnToSurveyMain is false.
	 */
	private void startStakeout(int index) {
		CadPoint pointRecord = points.get(index);
		StakeoutManager.getInstance().selectPoint(pointRecord);

		if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
			Intent stakeoutIntent = new Intent(this,
					TotalStationStakeoutActivity.class);
			startActivity(stakeoutIntent);
		} else {
			if (!returnToSurveyMain) {
				Intent intent = new Intent(this, UFOStakeoutActivity.class);
				intent.putExtra("SurveyWordModeId",
						WorkMode.WORK_MODE_STAKEOUT_POINT.getCode());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * With nothing checked it only shows a toast; otherwise deletion waits for confirmation, and
	 * DeleteSelectedListener receives the checked positions.
	 */
	private void confirmDeleteSelected() {
		ArrayList<Integer> selected = listFragment.getCheckedPositions();
		if (selected.size() == 0) {

			showToast(R.string.toast_no_selected_element);
			return;
		}

		GeoDialogHelper deleteConfirmDialog = new GeoDialogHelper(this,
				R.string.dialog_prompt,
				R.string.dialog_message_delete_coor_point, R.string.button_ok,
				R.string.button_cancel);
		deleteConfirmDialog.setCallback(new DeleteSelectedListener(this,
				selected));
		deleteConfirmDialog.show2();
	}
	
	/**
	 * Uses the list fragment's selected index rather than a row position. The detail screen opens
	 * in simple mode for every point type except survey points.
	 */
	private void showPointDetail() {
		int index = listFragment.getSelectedIndex();
		if (index < 0) {
			showToast(R.string.toast_select_point_first);
		} else {

			CadPoint record = points.get(index);
			Intent detailIntent = new Intent();
			detailIntent.setClass(this, PointDetailActivity.class);
			detailIntent.putExtra("SimpleMode",
					(record.pointType != PointType.POINT_TYPE_SURVEY));
			detailIntent.putExtra("PointID", record.getId());
			detailIntent.putExtra("PointName", record.name);
			startActivity(detailIntent);
		}
	}
	
	/**
	 * Last text submitted with the search button.
	 */
	private String searchKeyword = "";
	
	/**
	 * Entry order must stay aligned with functionId cases 0, 1 and 2 handled for optionMenuRequestCode in
	 * onActivityResult.
	 */
	private void showOptionMenu() {
		Intent intent = new Intent();
		ArrayList<String> data = new ArrayList<String>();
		data.add(getString(R.string.button_import));
		data.add("筛选");
		data.add(getString(R.string.button_delete_all_points));
		intent.putExtra("title", getString(R.string.button_option));
		// The optionMenuRequestCode handler reads the picked position from the selectedIndex extra
		// of the result.
		intent.putExtra("mode", 2);
		intent.putStringArrayListExtra("valueList", data);
		intent.setClass(this, GeoInputActivity.class);
		startActivityForResult(intent, optionMenuRequestCode);

	}
	
	/**
	 * Acts on the selected row according to mode and then closes the screen. With nothing
	 * selected, it shows a toast and the screen stays open.
	 */
	private void finishWithSelection() {
		int index = listFragment.getSelectedIndex();
		if (index == -1) {
			showToast(R.string.toast_not_selected);
			return;
		}

		// Adds the point as a stake to the shared stakeout session, then opens point stakeout
		// unless returnToSurveyMain is set.
		if (mode == PointMode.MODE_ADD_PEG_STAKEOUT) {
			CadPoint pointRecord = points.get(index);
			StakeoutSession stakeoutSession = StakeoutSession.getInstance();
			stakeoutSession.addStake(pointRecord.name, pointRecord.north,
					pointRecord.east, pointRecord.elevation);
			if (!returnToSurveyMain) {
				Intent intent = new Intent(this, UFOStakeoutActivity.class);
				intent.putExtra("SurveyWordModeId",
						WorkMode.WORK_MODE_STAKEOUT_POINT.getCode());
				startActivity(intent);
			}
		} else if (mode == PointMode.MODE_POINT_STAKEOUT) {
			// Same steps as startStakeout for the selected point.
			CadPoint pointRecord = points.get(index);
			StakeoutManager.getInstance().selectPoint(pointRecord);
			if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
				Intent stakeoutIntent = new Intent(this,
						TotalStationStakeoutActivity.class);
				startActivity(stakeoutIntent);
			} else {
				if (!returnToSurveyMain) {
					Intent intent = new Intent(this, UFOStakeoutActivity.class);
					intent.putExtra("SurveyWordModeId",
							WorkMode.WORK_MODE_STAKEOUT_POINT.getCode());
					startActivity(intent);
				}
			}
		} else if (mode == PointMode.MODE_SELECT_POINT) {
			CadPoint pointRecord = points.get(index);
			// The stored record is looked up by ID. When it exists, its north, east and height are
			// also returned under point_B, point_L and point_H; otherwise only the name and N, E,
			// Z are sent.
			PointRecord storedRecord = SurveyDatabase.getInstance().getPoint(pointRecord.getId());
			Intent intent = new Intent();
			intent.putExtra("point_name", pointRecord.name);
			intent.putExtra("point_N", pointRecord.north);
			intent.putExtra("point_E", pointRecord.east);
			intent.putExtra("point_Z", pointRecord.elevation);
			if(storedRecord!=null)
			{
				intent.putExtra("point_B",storedRecord.getNorth());
				intent.putExtra("point_L", storedRecord.getEast());
				intent.putExtra("point_H", storedRecord.getHeight());
			}
			setResult(998, intent);
		}else if (mode == PointMode.MODE_SELECT_POINT_WGS84) {
			CadPoint pointRecord = points.get(index);
			BLHCoord wgs84Coord=SurveyDatabase.getInstance().getPointCoord(pointRecord.getId());
			// Without a stored WGS84 coordinate, it returns before finishing, so no result is set
			// and the screen stays open.
			if(wgs84Coord==null)return;
			Intent intent = new Intent();
			intent.putExtra("point_name", pointRecord.name);
			intent.putExtra("point_B",wgs84Coord.getDLatitude());
			intent.putExtra("point_L", wgs84Coord.getDLongitude());
			intent.putExtra("point_H", wgs84Coord.getDAltitude());
			setResult(998, intent);
		}
		else if (mode == PointMode.MODE_SELECT_SURVEY_POINT) {
			CadPoint pointRecord = points.get(index);
			Intent intent = new Intent();
			intent.putExtra("point_name", pointRecord.name);
			intent.putExtra("point_N", pointRecord.north);
			intent.putExtra("point_E", pointRecord.east);
			intent.putExtra("point_Z", pointRecord.elevation);
			// Also returns the point's database ID under index.
			intent.putExtra("index", pointRecord.getId());
			setResult(998, intent);
		}
		// Calls the base finish directly, so the override below is bypassed: the stakeout
		// selection made above is kept and the map view is not deactivated here.
		super.finish();
	}

	/**
	 * Opened from option-menu entry 1; its result arrives under the literal request code 1112 and
	 * is handled together with importRequestCode.
	 */
	private void openSelectedOptions() {
		Intent intent = new Intent(this, PointSelectedOptionActivity.class);
		startActivityForResult(intent, 1112);
	}

	/**
	 * Lists the four orders in the same order as the sortMode cases, so the picked position can be
	 * stored as sortMode unchanged. The current sortMode is passed as selectedIndex.
	 */
	private void showSortMenu() {
		Intent intent = new Intent();
		ArrayList<String> data = new ArrayList<String>();
		data.add(getString(R.string.label_sort_time_pos));
		data.add(getString(R.string.label_sort_time_neg));
		data.add(getString(R.string.label_sort_name_pos));
		data.add(getString(R.string.label_sort_name_neg));
		intent.putExtra("title",
				getString(R.string.spinner_item_export_format_sort));
		intent.putExtra("mode", 2);
		intent.putStringArrayListExtra("valueList", data);
		intent.putExtra("selectedIndex", sortMode);
		intent.setClass(this, GeoInputActivity.class);
		startActivityForResult(intent, sortMenuRequestCode);
	}

	/**
	 * Starts at 1, which sorts by remark in descending order.
	 */
	private int sortMode = 1;

	/**
	 * Sorts points in place. Modes 0 and 1 compare remark strings ascending and descending, while
	 * 2 and 3 use the natural name order; any other value leaves the order alone. Callers follow
	 * it with refreshList.
	 */
	final void sortPoints() {
		switch (sortMode) {
		case 0:
			Collections.sort(points, new AscendingRemarkComparator());
			break;
		case 1:
			Collections.sort(points, new DescendingRemarkComparator());
			break;
		case 2:
			Collections.sort(points, new NameAscComparator());
			break;
		case 3:
			Collections.sort(points, new NameDescComparator());
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the same list to the list and map fragments and shows its size; called after each sort
	 * or change to points made here.
	 */
	final void refreshList() {

		listFragment.setPoints(points);
		graphicalFragment.setPoints(points);
		setDecimalText(R.id.text_point_list_size, points.size());
	}

	/**
	 * Clears the stakeout manager's selected index unless returnToSurveyMain is set, and
	 * deactivates the map before the base finish.
	 */
	@Override
	public void finish() {
		if (!returnToSurveyMain) {
			StakeoutManager.getInstance().setSelectedIndex(-1);
		}

		graphicalFragment.deactivateMapView();

		super.finish();
	}

	/**
	 * Request codes for screens started from here; the selected-options screen uses the literal
	 * 1112 instead.
	 */
	private final byte editPointRequestCode = 0x01, addPointRequestCode = 0x02, sortMenuRequestCode = 0x03,
			optionMenuRequestCode = 0x04, importRequestCode = 0x05;

	/**
	 * For editPointRequestCode and addPointRequestCode only a null result is ignored, and resultCode is not checked. The
	 * menus (sortMenuRequestCode and optionMenuRequestCode) act only on 998, which is also the code this screen returns
	 * for a completed selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == editPointRequestCode) {
			if (data == null)
				return;

			// The editor returns the saved PointRecord under PointNode, and its fields are copied
			// onto the point at editingIndex. Unlike the add branch, pointType and remark are not
			// copied. The list is re-sorted because the name may have changed.
			PointRecord pointRecord = (PointRecord) data
					.getSerializableExtra("PointNode");
			CadPoint editedPoint = points.get(editingIndex);
			editedPoint.setId(pointRecord.getId());
			editedPoint.name = pointRecord.getName();
			editedPoint.label = pointRecord.getDescription();
			editedPoint.north = pointRecord.getDeltaH();
			editedPoint.east = pointRecord.getDeltaN();
			editedPoint.elevation = pointRecord.getDeltaE();
			sortPoints();
			refreshList();
		} else if (requestCode == addPointRequestCode) {
			if (data == null)
				return;

			PointRecord pointRecord = (PointRecord) data
					.getSerializableExtra("PointNode");
			// Builds a new CadPoint from the returned record and appends it; sortPoints then moves
			// it into place.
			CadPoint newPoint = new CadPoint();
			newPoint.setId(pointRecord.getId());
			newPoint.name = pointRecord.getName();
			newPoint.label = pointRecord.getDescription();
			newPoint.north = pointRecord.getDeltaH();
			newPoint.east = pointRecord.getDeltaN();
			newPoint.elevation = pointRecord.getDeltaE();
			newPoint.pointType = pointRecord.getPointType();
			newPoint.remark = pointRecord.getNote();
			points.add(newPoint);
			sortPoints();
			refreshList();

		} else if (requestCode == sortMenuRequestCode) {
			// sort
			if (resultCode != 998)
				return;
			if (data == null)
				return;

			// The picked menu position becomes sortMode directly; a missing extra gives 0.
			sortMode = data.getIntExtra("selectedIndex", 0);

			sortPoints();
			refreshList();

		} else if (requestCode == optionMenuRequestCode) {
			if (resultCode != 998)
				return;
			if (data == null)
				return;
			// Positions follow showOptionMenu: 0 starts the import screen, 1 the selected-options
			// screen, and 2 a confirm dialog whose ClearAllListener handles deleting all points.
			int functionId = data.getIntExtra("selectedIndex", 0);
			switch (functionId) {
			case 0:
				Intent intentImport = new Intent(this,
						ProjectDataImportActivity.class);
				startActivityForResult(intentImport, importRequestCode);
				break;

			case 1:
				openSelectedOptions();
				break;
			case 2:
				GeoDialogHelper deleteConfirmDialog = new GeoDialogHelper(this,
						R.string.dialog_prompt,
						R.string.dialog_message_delete_all, R.string.button_ok,
						R.string.button_cancel);
				deleteConfirmDialog.setCallback(new ClearAllListener(this));
				deleteConfirmDialog.show2();
				break;

			default:
				break;
			}
		} else if (requestCode == importRequestCode
				|| requestCode == 1112
				) {
			// After import or the selected-options screen, the search box is always cleared. Only
			// result code 100 triggers an unfiltered reload with keepSel true; any other code
			// keeps the current list.
			setTextValue(R.id.editText_select,"");
			if(resultCode== 100){
				searchPoints("",true);
			}
		}
	}

	/**
	 * Dispatches the toolbar and selection-bar buttons registered in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ufo_back:
			// In browse mode the selection is cleared here even when returnToSurveyMain would make
			// finish keep it.
			if (mode == PointMode.MODE_NULL) {
				StakeoutManager.getInstance().setSelectedIndex(-1);
			}
			finish();
			break;
		case R.id.button_function:
			showOptionMenu();
			break;
		case R.id.button_add:
			addPoint();
			break;
		case R.id.button_OK:
			finishWithSelection();
			break;
		case R.id.button_sort:
			showSortMenu();
			break;
		case R.id.button_search:
			// Each search reloads from the box text with keepSel false.
			searchKeyword = getTextValue(R.id.editText_select);
			searchPoints(searchKeyword,false);
			break;
		case R.id.button_select_cancel:
			// In list-pick mode, cancelling leaves the screen; elsewhere it only leaves
			// multi-select.
			if (mode == PointMode.MODE_SELECT_POINT_LIST) {
				finish();
			} else {
				listFragment.setMultiSelectMode(false);
			}
			break;
		case R.id.button_select_all:
			// allSelected is true whenever any row is checked, so with a partial selection this
			// button clears it rather than completing it.
			if (allSelected) {
				listFragment.clearSelection();
			} else {
				listFragment.selectAll();
			}
			break;
		case R.id.button_select_ok:
			// In list-pick mode, the checked points go back as parallel arrays plus SelectCount;
			// entry i of each array belongs to the i-th checked position, and an empty selection
			// does nothing. In other modes, the button deletes the checked points after
			// confirmation.
			if (mode == PointMode.MODE_SELECT_POINT_LIST) {
				// 获取需要返回的点索引
				ArrayList<Integer> selIndexes = listFragment
						.getCheckedPositions();
				if (selIndexes.size() <= 0)
					return;

				Intent retIntent = new Intent();
				retIntent.putExtra("SelectCount", selIndexes.size());
				String[] nameList = new String[selIndexes.size()];
				double[] NList = new double[selIndexes.size()];
				double[] EList = new double[selIndexes.size()];
				double[] ZList = new double[selIndexes.size()];
				for (int i = 0; i < selIndexes.size(); i++) {
					CadPoint record = points.get(selIndexes.get(i));
					nameList[i] = record.name;
					NList[i] = record.north;
					EList[i] = record.east;
					ZList[i] = record.elevation;
				}
				retIntent.putExtra("NameList", nameList);
				retIntent.putExtra("NorthList", NList);
				retIntent.putExtra("EastList", EList);
				retIntent.putExtra("HeightList", ZList);
				setResult(998, retIntent);
				finish();
			} else {
				confirmDeleteSelected();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Set by onMultiSelectChanged; true when at least one row is checked.
	 */
	private boolean allSelected = false;
	/**
	 * Dialog created by the latest setLoading(true).
	 */
	private Dialog loadingDialog = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new LibraryHandler(this);

	/**
	 * Each call with true builds and shows a new dialog that a tap outside cannot close. Calling
	 * it with false dismisses only the most recent dialog, and does nothing if none was made.
	 */
	void setLoading(boolean loading) {
		if (loading) {
			loadingDialog = new Dialog(this, R.style.new_circle_progress);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(R.layout.layout_loadingdata);
			loadingDialog.show();
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	// Loads the points on a background thread while the loading dialog is shown
	private void searchPoints(String text,boolean keepSel) {
		searchText = text;
		// The task receives keepSel: onCreate and searches pass false, while the reload after
		// import or filtering passes true.
		new Thread(new LoadPointsTask(this, keepSel)).start();
		setLoading(true);
	}

	private TabPagerAdapter pagerAdapter;
	
	/**
	 * Wires the buttons and builds the tabs, with the list at position 0 and the map at 1;
	 * onItemButtonClick switches to 1 to show a point. It then reads the mode and return flag,
	 * sets up the normal or selection bar, and starts the first unfiltered load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ufo_point_library);

		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_function, this);
		setClickListener(R.id.button_add, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_sort, this);
		setClickListener(R.id.button_search, this);
		setClickListener(R.id.button_select_cancel, this);
		setClickListener(R.id.button_select_all, this);
		setClickListener(R.id.button_select_ok, this);

		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
		listFragment = new PointListFragment();
		listFragment.setItemClickCallback(this);
		pagerAdapter.addFragment(listFragment, getString(R.string.label_location));
		graphicalFragment = new PointMapFragment();
		pagerAdapter.addFragment(graphicalFragment,
				getString(R.string.string_survey_type_graphical));

		ViewPager pager = (ViewPager) findViewById(R.id.viewPager_Fragment);
		pager.setAdapter(pagerAdapter);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_Fragment);
		tabLayout.setupWithViewPager(pager);
		pager.setOnPageChangeListener(new PagerPageListener(this));

		// A missing extra passes -1 to PointMode.fromCode.
		mode = PointMode.fromCode(getIntent().getIntExtra("PointLibraryMode",
				-1));
		returnToSurveyMain = getIntent().getBooleanExtra("ReturnToSurveyMain",
				false);

		switch (mode) {
		case MODE_POINT_STAKEOUT:
			setHeaderTitle(getString(R.string.title_point_stakeout));
			break;
		case MODE_NULL:
			// Browse mode has no selection to confirm, so OK is hidden.
			setViewVisibility(R.id.button_OK, View.GONE);
			break;
		default:
			break;
		}

		// List-pick mode opens straight into multi-select with the selection bar; every other mode
		// starts with the normal bar.
		if (mode == PointMode.MODE_SELECT_POINT_LIST) {
			setViewVisibility(R.id.layout_normal, View.GONE);
			setViewVisibility(R.id.layout_select_points, View.VISIBLE);
			listFragment.setMultiSelectMode(true);
		} else {
			setViewVisibility(R.id.layout_normal, View.VISIBLE);
			setViewVisibility(R.id.layout_select_points, View.GONE);
			listFragment.setMultiSelectMode(false);
		}

		listFragment.setSelectionListener(this);

		searchPoints("",false);
	}

	/**
	 * Outside list-pick mode, the confirm button is relabelled as delete, matching onClick, which
	 * sends it to confirmDeleteSelected.
	 */
	@Override
	public void onMultiSelectEntered() {
		setViewVisibility(R.id.layout_normal, View.GONE);
		setViewVisibility(R.id.layout_select_points, View.VISIBLE);
		if (mode != PointMode.MODE_SELECT_POINT_LIST) {
			setTextValue(R.id.button_select_ok, getString(R.string.button_delete));
			setButtonTopIcon(R.id.button_select_ok, R.drawable.icon_ufo_clear);
		}
	}

	@Override
	public void onMultiSelectExited() {

		// Leaving multi-select in list-pick mode ends the screen without setting a result.
		if (mode == PointMode.MODE_SELECT_POINT_LIST) {
			finish();
		} else {
			setViewVisibility(R.id.layout_normal, View.VISIBLE);
			setViewVisibility(R.id.layout_select_points, View.GONE);
		}

	}

	/**
	 * Switches the select-all button to select-none as soon as any row is checked, and back when
	 * none is.
	 */
	@Override
	public void onMultiSelectChanged(boolean anySelected) {
		allSelected = anySelected;
		setButtonTopIcon(R.id.button_select_all,
				anySelected ? R.drawable.icon_ufo_select_none
						: R.drawable.icon_ufo_select_all);
		setTextValue(R.id.button_select_all, (anySelected ? getString(R.string.button_select_none)
				: getString(R.string.button_select_all)));
	}

	/**
	 * Sorts a copy with PointNameComparator so the displayed order is untouched, then takes the
	 * name that sorts last. StringFormatter.format builds the suggested name from it; an empty
	 * library passes an empty base.
	 */
	private void addPoint() {
		String baseText = "";
		if (points.size() > 0) {
			// sort
			ArrayList<CadPoint> l = (ArrayList<CadPoint>) points.clone();
			Collections.sort(l, new PointNameComparator(this));

			baseText = l.get(l.size() - 1).name;
		}

		String newPtName = StringFormatter.format(baseText, 1, false);

		Intent detailIntent = new Intent();
		detailIntent.setClass(this, PointLibraryPointAddActivity.class);
		detailIntent.putExtra("EditMode", false);
		detailIntent.putExtra("PtName", newPtName);
		startActivityForResult(detailIntent, addPointRequestCode);
	}

	/**
	 * Asks for confirmation before DeletePointListener acts on the point at index.
	 */
	private void confirmDeleteAt(int index) {
		GeoDialogHelper dialog = new GeoDialogHelper(this,
				R.string.dialog_prompt,
				R.string.dialog_message_delete_coor_point, R.string.button_ok,
				R.string.button_cancel);
		dialog.setCallback(new DeletePointListener(this, index));
		dialog.show2();
	}

	/**
	 * Handles the per-row buttons from the list fragment; every branch that reads points uses
	 * index as a position in it.
	 */
	@Override
	public void onItemButtonClick(View sender, int index) {
		switch (sender.getId()) {
		//删除
		case R.id.button_delete:
			confirmDeleteAt(index);
			break;
		//编辑
		case R.id.button_Edit:
			startEditPoint(index);
			break;
		//放样
		case R.id.button_stakeout:
			startStakeout(index);
			break;
		case R.id.button_detail:
			showPointDetail(); 
			break;
		// Selects the point on the map, then switches the pager to the map tab at position 1.
		case R.id.button_display_in_view: {
			onItemSelected(index);
			ViewPager pager = (ViewPager) findViewById(R.id.viewPager_Fragment);
			pager.setCurrentItem(1);
		}
			break;
		case R.id.button_send_to: {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "发送到");
			CadPoint rec = points.get(index);
			// Shares the point as plain text; if no WGS84 coordinate is stored, B, L and H are
			// written as NaN.
			BLHCoord coord=SurveyDatabase.getInstance().getPointCoord(rec.getId());
			sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("Name:%s, Code:%s\nN:%.4f, E:%.4f, H:%.4f\nB:%.10f, L:%.10f, H:%.10f", 
					rec.name, rec.label, rec.north, rec.east, rec.elevation,
					(coord==null?Double.NaN:coord.getDLatitude()), (coord==null?Double.NaN:coord.getDLongitude()), (coord==null?Double.NaN:coord.getDAltitude())));
			startActivity(sendIntent);
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Mirrors a row selection on the map by the same position.
	 */
	@Override
	public void onItemSelected(int index) {
		graphicalFragment.selectPoint(index);
	}

	/**
	 * Natural order for point names: all-digit names compare by value and sort before all others,
	 * and other names are split into a prefix and trailing digits. For example, PT9 and PT10 share
	 * the prefix PT, then 9 < 10, so PT9 comes first, whereas a plain string compare puts PT10
	 * first.
	 */
	private class NaturalNameComparator {
		private Pattern namePattern = null;
		private Matcher nameMatcher = null;

		private Pattern digitsPattern = null;
		private Matcher digitsMatcher = null;

		public NaturalNameComparator() {
			// Group 1 runs up to and including the last non-digit; group 2 holds the trailing
			// digits, possibly empty.
			namePattern = Pattern.compile("^(\\w*[^\\d\\n]+)(\\d*)$");
			nameMatcher = namePattern.matcher("");

			digitsPattern = Pattern.compile("^\\d+$");
			digitsMatcher = namePattern.matcher("");
		}

		private boolean isNumeric(String str) {
			digitsMatcher.reset();
			// True only when the whole name is one or more ASCII digits.
			digitsMatcher = digitsPattern.matcher(str);
			return digitsMatcher.matches();
		}

		/**
		 * Parses both as doubles and returns the sign of the difference. Very long digit strings
		 * lose precision in the parse, so distinct values can compare equal.
		 */
		private int compareNumeric(String name1, String name2) {
			double v1 = Double.parseDouble(name1);
			double v2 = Double.parseDouble(name2);
			v1 = v1 - v2;

			return v1 == 0 ? 0 : (v1 > 0 ? 1 : -1);
		}

		/**
		 * Null or empty names become a single space, which is not numeric, so they sort after
		 * every all-digit name.
		 */
		public int compareNames(String name1, String name2) {
			if (name1 == null || name1.isEmpty()) {
				name1 = " ";
			}

			if (name2 == null || name2.isEmpty()) {
				name2 = " ";
			}

			boolean isNumericName1 = isNumeric(name1);
			boolean isNumericName2 = isNumeric(name2);

			if (isNumericName1 && isNumericName2) {
				return compareNumeric(name1, name2);
			} else if (isNumericName1 && !isNumericName2) {
				return -1;
			} else if (!isNumericName1 && isNumericName2) {
				return 1;
			} else {

				// 分离数字部分
				String name1Prefix = "", name1Number = "";
				nameMatcher.reset();
				nameMatcher = namePattern.matcher(name1);
				// A name that fails to match keeps an empty prefix and number.
				if (nameMatcher.matches()) {
					name1Prefix = nameMatcher.group(1);
					name1Number = nameMatcher.group(2);
				}

				String name2Prefix = "", name2Number = "";
				nameMatcher.reset();
				nameMatcher = namePattern.matcher(name2);
				if (nameMatcher.matches()) {
					name2Prefix = nameMatcher.group(1);
					name2Number = nameMatcher.group(2);
				}

				// With the same prefix, a name with no trailing number comes first, e.g. PT before
				// PT1. Different prefixes fall back to String.compareTo on the whole names, so
				// character codes decide.
				if (name1Prefix.equals(name2Prefix)) {
					if (name1Number.isEmpty() && name2Number.isEmpty()) {
						return 0;
					} else if (name1Number.isEmpty()) {
						return -1;
					} else if (name2Number.isEmpty()) {
						return 1;
					} else {
						return compareNumeric(name1Number, name2Number);
					}
				} else {
					return name1.compareTo(name2);
				}
			}
		}
	}

	/**
	 * Descending name order, obtained by calling the shared natural comparator with the arguments
	 * swapped.
	 */
	private class NameDescComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			CadPoint from = (CadPoint) arg0;
			CadPoint to = (CadPoint) arg1;

			if (nameComparator == null) {
				nameComparator = new NaturalNameComparator();
			}

			return nameComparator.compareNames(to.name, from.name);
		}

	}

	/**
	 * Ascending natural name order; both name comparators create the shared NaturalNameComparator
	 * on first use.
	 */
	private class NameAscComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			CadPoint from = (CadPoint) arg0;
			CadPoint to = (CadPoint) arg1;

			if (nameComparator == null) {
				nameComparator = new NaturalNameComparator();
			}

			return nameComparator.compareNames(from.name, to.name);
		}

	}

	/**
	 * Orders by remark text with null treated as empty, largest first; with sortMode 1 this is the
	 * starting order.
	 */
	private class DescendingRemarkComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			CadPoint from = (CadPoint) arg0;
			CadPoint to = (CadPoint) arg1;

			String remark1 = from.remark;
			if (remark1 == null)
				remark1 = "";
			String remark2 = to.remark;
			if (remark2 == null)
				remark2 = "";

			return remark2.compareTo(remark1);
		}

	}

	/**
	 * Orders by remark text ascending with null treated as empty, so points without a remark come
	 * first.
	 */
	private class AscendingRemarkComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			CadPoint from = (CadPoint) arg0;
			CadPoint to = (CadPoint) arg1;

			String remark1 = from.remark;
			if (remark1 == null)
				remark1 = "";
			String remark2 = to.remark;
			if (remark2 == null)
				remark2 = "";

			return remark1.compareTo(remark2);
		}

	}

	/**
	 * Closes the screen only when it was launched with is_call_by_float_button set.
	 */
	@Override
	public void perform() {
		if(getIntent().getBooleanExtra("is_call_by_float_button", false)==true){
			finish();			
		}
	}

}
