/*
 * Shows the control points held by the ConvertPointStore singleton as a table and drives the
 * calculation of a coordinate transformation from them. Every change to the store (add, edit,
 * delete, import, calculation) is followed by reloadPoints, which copies the store into the local
 * list that the CommonListActivity callbacks read. Calculation pushes the current coordinate
 * system into the store, runs the steps chosen by the convert mode, then opens a result screen; a
 * result code of 100 from that screen applies and saves the calculated system. The pendingApply
 * flag links calculate and finish: while it is set and points exist, leaving the screen asks
 * whether to apply instead of closing, and closing otherwise recreates the store's file.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.coordconvert.CCoordinateCalculate;
import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.ConvertSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class TransformParameterActivity extends CommonListActivity implements View.OnClickListener{
	// 输入的控制点,坐标点数据源对象
	ArrayList<ControlCoordinateLibraryData> controlPoints = new ArrayList<ControlCoordinateLibraryData>();
	// 计算后的参数标识
	boolean pendingApply = false;

	// 请求码常量（导入点、选项菜单）
	private final byte importRequestCode = 5;
	/**
	 * Import and option results come back under these two small fixed codes, while add, edit,
	 * calculate, export and the more menu use view ids as request codes; onActivityResult tells
	 * them apart by these values.
	 */
	private final byte optionRequestCode = 6;

	// 使用自定义的包含option监听的长按监听器
	private AdapterView.OnItemLongClickListener itemLongClickListener = new TransformParameterItemLongClickListener(this);

	/**
	 * 设置点击监听器
	 */
	private void setClickListeners() {
		// Each listed button routes to onClick below; this runs once from onCreate, after the list
		// is first loaded.
		setClickListener(R.id.button_Calculate, this);
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_Edit, this);
		setClickListener(R.id.button_Delete, this);
		setClickListener(R.id.button_more, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	/**
	 * Left empty: the rows come from reloadPoints, called in onCreate and after each result.
	 */
	@Override
	protected void loadData() {

	}

	/**
	 * 重写CommonListActivity 的getter方法， 获取列表的条数
	 * 
	 * @return 控制点的个数
	 */
	@Override
	protected int getItemCount() {
		// Counts the local copy, so it reflects the store only as of the last reloadPoints.
		return controlPoints.size();
	}

	/**
	 * 重写CommonListActivity 的createItemLongClickListener()方法 重新加载长按事件监听器
	 * 
	 * @return ItemLongClickListener 列表的长按单击监听器
	 */
	@Override
	protected AdapterView.OnItemLongClickListener createItemLongClickListener() {
		return itemLongClickListener;
	}

	/*
	 * 重写CommonListActivity 的getItemTexts(int position)， 获取列表一行的数据
	 * 
	 * @param position 列表中的位置
	 * 
	 * @return ArrayList<String>型的一行列表数据
	 */
	@Override
	protected ArrayList<String> getItemTexts(int position) {
		// Builds the twelve cells of one row in the same order as findColumnTextViews: index,
		// name, known north/east/height, source latitude/longitude/height, plane and height
		// residuals, and the two use flags. The first cell is the zero-based list position, not a
		// stored point number.
		ControlCoordinateLibraryData point = controlPoints.get(position);
		ArrayList<String> texts = new ArrayList<String>();

		// 添加控制点序号
		texts.add(position + "");
		// 添加控制点名称
		texts.add(point.getStrKnownName());

		// Lengths are converted from meters into the configured unit, and angles use the
		// configured angle format. Both are read on every call, so a settings change shows on the
		// next refresh.
		UnitType unitType = SystemConfig.getInstance().getLengthUnit();
		AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();

		// 添加控制点北(Y/纬度)

		texts.add(StringFormatter.format("%.3f", unitType.fromMeters(point.getDKnownx())));
		// 添加控制点东(X/经度)
		texts.add(StringFormatter.format("%.3f", unitType.fromMeters(point.getDKnowny())));

		// 添加控制点高程
		texts.add(StringFormatter.format("%.3f", unitType.fromMeters(point.getDKnownh())));

		// 添加控制点源纬度
		texts.add(formatter.format(point.getDSourceB(), AngleFormatter.LATITUDE));
		// 添加控制点源经度
		texts.add(formatter.format(point.getDSourceL(), AngleFormatter.LONGITUDE));
		// 添加控制点源高程
		texts.add(StringFormatter.format("%.3f", unitType.fromMeters(point.getDSourceH())));

		// 添加控制点平面位误差
		if (point.getBUsePlane() && Math.abs(point.getDResidualPlane()) > ConvertSettings.getInstance().getDLimitH()) {
			// A plane residual gets the over-limit prefix only if the point is used for plane
			// fitting and its absolute value exceeds the horizontal limit. For example, with a
			// limit of 0.050 m, a residual of -0.080 m is prefixed, while 0.030 m, or -0.080 m on
			// an unused point, is shown plain.
			texts.add("<" + getString(R.string.string_over_limit_info) + ">" + StringFormatter.format("%.3f", unitType.fromMeters(point.getDResidualPlane())));
		} else {
			texts.add(StringFormatter.format("%.3f", unitType.fromMeters(point.getDResidualPlane())));
		}

		// 添加控制点高程位误差
		if (point.getBUseHeight() && Math.abs(point.getDResidualHeight()) > ConvertSettings.getInstance().getDLimitV()) {
			// Same test for heights, using the height-use flag and the vertical limit.
			texts.add("<" + getString(R.string.string_over_limit_info) + ">" + StringFormatter.format("%.3f", unitType.fromMeters(point.getDResidualHeight())));
		} else {
			texts.add(StringFormatter.format("%.3f", unitType.fromMeters(point.getDResidualHeight())));
		}

		// 添加控制点源 水平点是否使用及垂直点是否使用 到列表项上
		texts.add(point.getBUsePlane() ? "Y" : "N");
		texts.add(point.getBUseHeight() ? "Y" : "N");

		return texts;
	}

	@Override
	protected int getItemTextColor(int position) {
		// Uses the same used-and-over-limit tests as the row text, so a row is red when either its
		// plane or its height residual is flagged; otherwise it is black.
		ControlCoordinateLibraryData point = controlPoints.get(position);
		// 残差超限的行显示为红色
		if (point.getBUsePlane() && Math.abs(point.getDResidualPlane()) > ConvertSettings.getInstance().getDLimitH()) {
			return Color.RED;
		} else if (point.getBUseHeight() && Math.abs(point.getDResidualHeight()) > ConvertSettings.getInstance().getDLimitV()) {
			return Color.RED;
		} else {
			return Color.BLACK;
		}
	}

	/**
	 * 系统调用的回调方法，参数变化需要调用该方法
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The calculate result screen reports back under this code; the list is reloaded first
		// because the calculation changed the stored residuals.
		if (requestCode == R.id.button_Calculate) {
			// 刷新列表
			reloadPoints();
			// Result code 100 means accept: the calculated system is saved and pendingApply is
			// cleared before finish, so finish closes directly instead of asking again.
			if (100 == resultCode) {
				applyCalculatedSystem();
				pendingApply = false;
				finish();
				return;
			}
		} else if (requestCode == R.id.button_Add) {
			// 刷新列表
			reloadPoints();
		} else if (requestCode == R.id.button_Edit) {
			// 刷新列表
			reloadPoints();
		}
		// 获取数据为空，即返回
		if (null == data) {
			return;
		}

		// Import, export and both menus act only on result code 998 with non-null data; any other
		// code just falls through after the reloads above.
		final int returnFlag = 998;
		if (resultCode == returnFlag) {

			if (requestCode == importRequestCode) {
				// 获取控制坐标点cot文件名
				String fileName = data.getStringExtra("RootPath");
				if (fileName != null) {
					// The extension test uses contains, so any path containing .cot or .loc (in
					// these two letter cases) matches. A .cot file is read by loadFromCsv and a
					// .loc file by loadFromXml; other files are ignored without a message.
					if (fileName.contains(".COT") || fileName.contains(".cot")) {
						ConvertPointStore.getInstance().loadFromCsv(fileName);
						reloadPoints();
					} else if (fileName.contains(".loc") || fileName.contains(".LOC")) {
						ConvertPointStore.getInstance().loadFromXml(fileName);
						reloadPoints();
					}
				}
			} else if (requestCode == R.id.button_Export) {
				// 获取导出的控制坐标点cot文件名
				String fileWholeName = data.getStringExtra("RootPath");
				// Writes the store's points to the chosen path.
				if (fileWholeName != null) {
					// 导出cot格式坐标文件
					ConvertPointStore.getInstance().saveToFile(fileWholeName);
				}
			} else if (requestCode == R.id.button_more) {
				if (null == data) {
					return;
				}

				// Indices follow the order of valueList built in onClick: 0 import, 1 export, 2
				// settings, 3 edit, 4 delete. A value of -1 or any other value does nothing.
				switch (data.getIntExtra("selectedIndex", -1)) {
				case 0:
					importParameters();
					break;
				case 1:
					exportParameters();
					break;
				case 2:
					openSettings();
					break;
				case 3:
					editSelectedPoint();
					break;
				case 4:
					confirmDeletePoints();
					break;
				}
			} else if (requestCode == optionRequestCode) {
				if (null == data) {
					return;
				}

				// Results returned under optionRequestCode offer only edit (0) and delete (1).
				switch (data.getIntExtra("selectedIndex", -1)) {
				case 0:
					editSelectedPoint();
					break;
				case 1:
					confirmDeletePoints();
					break;
				}
			}

		}
	}

	/**
	 * 删除list的选中项的回调方法
	 * 
	 * @param index 要删除的控制点序号
	 */
	@Override
	protected void deleteItem(int index) {
		// Removes from the store by index, which matches the list position because reloadPoints
		// copies the store in order.
		ConvertPointStore.getInstance().ControlCoordinateLibrary_RemoveAt(index);
		reloadPoints();
	}

	/**
	 * 重写CommonListActivity的findColumnTextViews(View view)，寻找列表项上的控件
	 * 
	 * @param view
	 *            列表项的视图
	 * @return ArrayList<TextView> 列表的一行上的控件的ArrayList
	 */
	@Override
	protected ArrayList<TextView> findColumnTextViews(View view) {
		// The order of these views must match the cell order in getItemTexts, since each text is
		// placed by position.
		ArrayList<TextView> columnTextViews = new ArrayList<TextView>();

		TextView editText = null;
		editText = (TextView) view.findViewById(R.id.textView_ID);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.textView_Name);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.textView_North);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.textView_East);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.textView_Height);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.textView_Latitude);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.textView_Longitude);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.textView_Altitude);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.hdop);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.vdop);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.useh);
		columnTextViews.add(editText);
		editText = (TextView) view.findViewById(R.id.usev);
		columnTextViews.add(editText);
		return columnTextViews;
	}

	/**
	 * 重写CommonListActivity的getItemLayoutId()方法，获取列表项的Layout的id
	 * 
	 * @return int 列表项的Layout的id
	 */
	@Override
	protected int getItemLayoutId() {
		return R.layout.header_transform_parameter;
	}

	/**
	 * 重写CommonListActivity的getLayoutId()方法，获取该页面的Layout的id
	 * 
	 * @return int 该页面的Layout的id
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_transform_param_calculate;
	}

	/**
	 * Called when a view has been clicked，响应的页面按钮的点击事件
	 * 
	 * @param v 触发点击事件的view
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 按下计算按扭
		case R.id.button_Calculate:
			calculate();
			break;
		// 按下增加按扭
		case R.id.button_Add:
			startAddPoint();
			break;
		// 按下编辑按扭
		case R.id.button_Edit:
			editSelectedPoint();
			break;
		// 按下删除按扭
		case R.id.button_Delete:
			confirmDeletePoints();
			break;
		case R.id.button_more:
			// 导入|导出|设置|编辑|删除
			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.button_option));
			intent.putExtra("mode", 2);
			// The order of these entries defines the indices handled for R.id.button_more in
			// onActivityResult; reordering one requires reordering the other.
			final ArrayList<String> valueList = new ArrayList<String>();
			valueList.add(getString(R.string.button_import));
			valueList.add(getString(R.string.button_export));
			valueList.add(getString(R.string.button_setting));
			valueList.add(getString(R.string.button_edit));
			valueList.add(getString(R.string.button_delete));
			intent.putStringArrayListExtra("valueList", valueList);
			intent.setClass(this, GeoInputActivity.class);
			startActivityForResult(intent, R.id.button_more);
			break;
		// 按下返回按扭
		case R.id.button_ufo_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 系统调用的回调方法onCreate(Bundle savedInstanceState)
	 * 
	 * @param savedInstanceState
	 *            上一次的状态
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Loads the list before the listeners are set, so the first draw already shows the stored
		// points.
		super.onCreate(savedInstanceState);
		// 刷新控制点列表
		reloadPoints();
		// 设置各个控件的点击监听器
		setClickListeners();
	}

	/** 事件处理 ***/
	/**
	 * 增加控制点的事件
	 */
	private void startAddPoint() {
		Intent intent = new Intent();
		intent.setClass(this, EditTransformParameterPointActivity.class);
		// Opens the point editor in add mode; its result comes back under R.id.button_Add and only
		// triggers a reload.
		intent.putExtra("EditMode", false);
		intent.putExtra("Position", "-1");
		startActivityForResult(intent, R.id.button_Add);
	}

	/**
	 * 计算按钮按下执行的方法
	 */
	private void calculate() {
		// The store must hold the current coordinate system before any calculation, so it is
		// synced even when the store turns out to be empty.
		syncCoordinateSystem();
		if (ConvertPointStore.getInstance().ControlCoordinateLibrary_GetSize() < 1) {

			// 提示“控制点库为空，请先增加控制点”
			showToast(R.string.toast_control_point_empty);
		} else {
			// 检查七参数是否已经被使用
			if (ConvertSettings.getInstance().getNConvertMode() == 0
					&& CoordinateSystemManager.getInstance().getSevenPar().getBUse()) {
				// In convert mode 0 with seven parameters already in use, the calculation is not
				// run here; a confirmation dialog is shown instead, and its callback decides what
				// follows.
				showSevenParameterWarning();
			} else if (calculateParameters(false)) {
				// calculateParameters always returns true, so pendingApply is set after each
				// calculation run from here.
				pendingApply = true;
			}

		}
	}

	/**
	 * 编辑按钮按下事件
	 */
	private void editSelectedPoint() {
		// A position of -1 is treated as no selection and only shows a hint; otherwise the editor
		// opens in edit mode for that row.
		int position = getSelectedPosition();
		if (position == -1) {
			// 提示“请先选择一个控制点”
			showToast(R.string.toast_select_point_first);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, EditTransformParameterPointActivity.class);
			intent.putExtra("EditMode", true);
			intent.putExtra("Position", position);
			startActivityForResult(intent, R.id.button_Edit);
		}
	}

	/**
	 * 导出按钮按下事件
	 */
	private void exportParameters() {
		// Refuses to export an empty list. Otherwise it opens the file picker in the export
		// directory, with name entry enabled and a single .cot format.
		if (getItemCount() == 0) {
			showToast(R.string.toast_no_data_export);
		} else {
			Intent intent = new Intent(this, FileSelectActivity.class);
			ArrayList<String> fileFormatList = new ArrayList<String>();
			fileFormatList.add(StringFormatter.format("%s(*.cot)",
					getString(R.string.label_format_name_coord)));
			intent.putExtra("InputNameEnable", true);
			intent.putExtra("RootPath", ProjectManager.getInstance()
					.getExportDir());
			intent.putStringArrayListExtra("FileFormatList", fileFormatList);
			startActivityForResult(intent, R.id.button_Export);
		}
	}

	/**
	 * 导入按钮按下事件
	 */
	private void importParameters() {
		// The picker starts in the project's coordinate directory; its result returns under
		// importRequestCode and is dispatched by file extension.
		Intent intentFileSelect = new Intent(this, FileSelectActivity.class);
		// 取控制坐标点文件
		ArrayList<String> fileFormatList = new ArrayList<String>();

		fileFormatList.add(StringFormatter.format("%s(*.cot,*.loc)",
				getString(R.string.label_format_name_coord)));
		intentFileSelect.putExtra("RootPath", ProjectManager.getInstance()
				.getCoordinateDir());
		intentFileSelect.putStringArrayListExtra("FileFormatList",
				fileFormatList);
		startActivityForResult(intentFileSelect, importRequestCode);
	}

	/**
	 * 设置按钮按下事件
	 */
	private void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, TransformParameterSettingActivity.class);
		// Started without a request code, so returning from settings does not reload the list or
		// recalculate.
		startActivity(intent);
	}

	/**
	 * 提示对话框，计算方式为已使用七参数，询问是否重新计算
	 */
	private void showSevenParameterWarning() {
		GeoDialogHelper dialog = new GeoDialogHelper(this,
				R.string.dialog_prompt,
				R.string.dialog_message_seven_parameter_already_used,
				R.string.button_ok, R.string.button_cancel);
		dialog.setCallback(new TransformParameterFlagListener(this));
		dialog.show2();
	}

	/**
	 * 获取并显示控制点数据
	 */
	final void reloadPoints() {
		// 清空原有数据
		controlPoints.clear();
		// 重新加载该功能输入的控制点数据
		for (int i = 0; i < ConvertPointStore.getInstance()
				.ControlCoordinateLibrary_GetSize(); i++) {
			// Each entry is copied into a new object filled by GetAt, so the list holds its own
			// objects rather than the store's; refreshList then redraws the table from them.
			ControlCoordinateLibraryData p = new ControlCoordinateLibraryData();
			ConvertPointStore.getInstance().ControlCoordinateLibrary_GetAt(i, p);
			controlPoints.add(p);
		}

		// 刷新控制点块
		refreshList();
	}

	/**
	 * 计算后自动返回本页面,提示应用此参数
	 */
	private void confirmApplyParameter() {
		// Shown by finish when a calculated result has not yet been applied; the exit listener
		// handles the user's choice.
		GeoDialogHelper dialog = new GeoDialogHelper(this,
				R.string.dialog_prompt,
				R.string.dialog_message_apply_calculated_parameter,
				R.string.button_ok, R.string.button_cancel);
		dialog.setCallback(new TransformParameterExitListener(this));
		dialog.show2();
	}

	/**
	 * 关闭页面时调用的方法，计算后提醒应用新的参数，未计算则直接销毁页面
	 */
	@Override
	public void finish() {
		// With pendingApply set and at least one point, finish only shows the apply dialog, and
		// the activity stays open. For example, after calculating with 3 points, pressing back
		// asks first instead of closing.
		if (pendingApply && getItemCount() > 0) {
			confirmApplyParameter();
		} else {
			// 销毁计算的控制点参数
			ConvertPointStore.getInstance().recreateFile();
			// Reached when nothing is pending or the list is empty: the store's file is recreated,
			// then the activity closes.
			super.finish();
		}
	}

	/**
	 * 删除按钮按下事件
	 */
	private void confirmDeletePoints() {
		// 区分处理是删除一个点还是删除所有点
		if (getSelectedPosition() >= 0
				&& getSelectedPosition() < getItemCount()) {
			// A selection from 0 up to count minus 1 asks to delete that one point; no selection,
			// or an out-of-range one, asks to delete all points.
			GeoDialogHelper dialog = new GeoDialogHelper(this,
					R.string.dialog_prompt,
					R.string.dialog_message_delete_coor_point,
					R.string.button_ok, R.string.button_cancel);
			dialog.setCallback(new TransformParameterApplyListener(this));
			dialog.show2();
		} else {
			GeoDialogHelper dialog = new GeoDialogHelper(this,
					R.string.dialog_prompt, R.string.dialog_message_delete_all,
					R.string.button_ok, R.string.button_cancel);
			dialog.setCallback(new TransformParameterClearListener(this));
			dialog.show2();
		}
	}

	/**
	 * 将当前坐标系统参数设置到计算对象
	 */
	private void syncCoordinateSystem() {
		// Builds the parameter from the project's current coordinate system and hands it to the
		// store as the starting system.
		CoordinateSystem_Parameter parameter = CoordinateSystemManager.getInstance().buildCurrentParameter();
		ConvertPointStore.getInstance().SetCoordinateSystem(parameter);
	}

	/**
	 * 应用计算后的坐标系统参数
	 */
	final void applyCalculatedSystem() {
		// Takes the system produced by the last calculation, renames it "default", makes it
		// current and persists it.
		CoordinateSystem_Parameter system_Parameter = ConvertPointStore.getInstance().GetCalculateCoordinateSystem();
		system_Parameter.setStrName("default");
		CoordinateSystemManager.getInstance().setParameter(system_Parameter);
		CoordinateSystemManager.getInstance().saveParameters();
	}

	/**
	 * 实际做计算的方法
	 * 
	 * @param isWarning 是否使用七参数
	 * @return 是否已经计算
	 */
	boolean calculateParameters(boolean isWarning) {
		// 获取计算对象
		CCoordinateCalculate calculate = ConvertPointStore.getInstance();
		// 设置计算参数
		calculate.SetConvertCalculatePar(ConvertSettings.getInstance());

		// The convert mode picks the steps. Mode 1 runs the seven-parameter solve and the height
		// fit, mode 2 runs only the seven-parameter solve, and any other value (such as 0) runs
		// only the height fit.
		int iConvertMode = ConvertSettings.getInstance().getNConvertMode();
		if ((iConvertMode == 1) || (iConvertMode == 2)) {
			if (calculate.Calculate_SevernPar()) {
				// On a successful solve, the solved system becomes the store's working system, so
				// the later height fit and precision steps build on it. The flag passed to the
				// height fit also becomes true.
				calculate.SetCoordinateSystem(calculate
						.GetCalculateCoordinateSystem());

				isWarning = true;
			}
		}

		// 修改高程拟合计算
		if (iConvertMode != 2) {
			// isWarning is true here either because the caller passed true or because the
			// seven-parameter solve above succeeded in mode 1.
			calculate.Calculate_HAndVPar(isWarning);
		}

		// 根据计算的转换参数重算坐标并计算精度
		calculate.Calculate_Precision();
		// 重新获取控制点列表
		reloadPoints();
		// The list is reloaded so the new residuals show, and then the result screen opens; its
		// answer arrives in onActivityResult under R.id.button_Calculate.
		openResultActivity();
		return true;
	}

	/**
	 * 打开计算成功的对话框
	 */
	private void openResultActivity() {
		Intent intent = new Intent();
		intent.setClass(this, TransformParameterResultActivity.class);
		startActivityForResult(intent, R.id.button_Calculate);
	}

}
