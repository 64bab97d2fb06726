/*
 * Editor for one custom file format template, opened either empty or with a template to edit, and
 * returning the finished template to its caller. onCreate takes the FormatManager for the intent's
 * data type, whose getFields supplies every field the user may pick. The user builds an ordered
 * field list: the list view shows only fields not yet chosen, Add appends the highlighted one and
 * Delete drops the last one. Each change redraws the list and the format description. OK checks
 * that a field and a name are given, then packs the form into a new template as the result.
 */
package com.pellatec.project.format;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.TextListAdapter;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

//*************格式导入和导出**************************
public class UserCustomFileFormatActivity extends GeoBaseActivity implements View.OnClickListener {

	private ArrayList<FormatField> allFields = null;
	/**
	 * The chosen fields in output order. refreshAvailableFields hides a field only when this list
	 * holds the same object (compared with ==), so entries must be the objects from allFields.
	 */
	private ArrayList<FormatField> selectedFields = new ArrayList<>();
	TextListAdapter listAdapter;
	private boolean isEditMode;
	private int editFormatId;
	private ArrayList<String> listLabels = new ArrayList<>();
	private ArrayList<Integer> listIndices = new ArrayList<>();//listLabels对应的总allFields中的索引
	private FormatManager formatManager = null;

	/**
	 * Joins the chosen fields' values with commas in their chosen order, so values 1, 5 and 3 give
	 * "1,5,3", and an empty selection gives an empty string. This string becomes the template's
	 * fieldList.
	 */
	private String buildIndexList() {
		if (selectedFields == null)
			return "";

		String nametmp = "";
		for (int i = 0; i < selectedFields.size(); ++i) {
			if (i != 0) {
				nametmp += ",";
			}
			int v = selectedFields.get(i).getValue();
			nametmp += v;
		}
		return nametmp;
	}

	// ---------------------------------Init---------------------------------------
	private void initView() {
		// allFields must be set before refreshAvailableFields runs at the end of this method.
		allFields = formatManager.getFields();

		//----------------文件头----------------
		switch (formatManager.getDataFormatType()) {
			case DataFormatType_SurveyExport:
				setViewVisibility(R.id.linearLayout_FileHeader, View.VISIBLE);
				break;
			case DataFormatType_LineData:
			case DataFormatType_PointData:
				//不导出角度值
				setViewVisibility(R.id.linearLayout_AngleFormat, View.GONE);
				break;
		}
		//---------------------------------
		ListView listViewAvailable = (ListView) findViewById(R.id.listView_DataList);

		listAdapter = new TextListAdapter(this);
		listViewAvailable.setAdapter(listAdapter);
		listAdapter.setValues(listLabels);
		listViewAvailable.setOnItemClickListener(new FormatItemClickListener(this));
		//-------------角度样式---------------
		GeoDropDownSpinner angleFormat = (GeoDropDownSpinner) this.findViewById(R.id.geo_spinner_angle_format);
		angleFormat.addItem(getString(R.string.radio_angle_format_dd_mmssss), AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.getCode());
		angleFormat.addItem(getString(R.string.radio_angle_format_dd_mm_ssss), AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON.getCode());
		angleFormat.addItem(getString(R.string.radio_angle_format_dd_mm_ssss_), AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getCode());
		angleFormat.addItem(getString(R.string.radio_angle_format_dd_dddddd), AngleFormatter.FORMAT_ANGLE_DECIMAL_DU.getCode());
		angleFormat.addItem(getString(R.string.radio_angle_format_radian), AngleFormatter.FORMAT_ANGLE_RADIAN.getCode());
		angleFormat.selectById(0);
		//-----------文件头---------------------
		GeoDropDownSpinner spinnerFileHeader = (GeoDropDownSpinner) this.findViewById(R.id.geo_spinner_file_header);
		// Id 0 means write the header and 1 means don't; returnResult and the edit branch below
		// both map writeHead this way.
		spinnerFileHeader.addItem(getResources().getString(R.string.button_yes));
		spinnerFileHeader.addItem(getResources().getString(R.string.button_no));
		spinnerFileHeader.selectById(0);
		//----------------扩展名----------
		GeoEditDropdownSpinner spinnerExtension = (GeoEditDropdownSpinner) this.findViewById(R.id.geo_spinner_extension);
		spinnerExtension.addItem("dat");
		spinnerExtension.addItem("csv");
		spinnerExtension.addItem("txt");
		spinnerExtension.selectById(0);
		//----------分隔符---------------------
		GeoEditDropdownSpinner spinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_splitor);
		spinner.addItem(",");
		spinner.addItem("@");
		// The word Space stands for a single space. returnResult and refreshAvailableFields turn
		// it, or an empty entry, back into " ".
		spinner.addItem("Space");
		spinner.setOnItemChosenListener(new FormatSpinnerListener(this));
		spinner.selectById(0);//默认选中第一个
		//------------已选择的字段
		selectedFields = new ArrayList<>();
		//-------------------------

		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Delete, this);
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_ufo_back, this);
		//-------------根据是否是编辑模式设置-----------------
		isEditMode = false;
		Intent intent = getIntent();
		FormatTemplate edit = (FormatTemplate) intent.getSerializableExtra("InputFormatParameter");
		// A template in the intent means edit mode. The form is filled from it, and its id is kept
		// so returnResult can send it back for the manager's update; the id defaults to 0 if
		// absent.
		if (edit != null) {
			String listSeparator = edit.separator;
			if (listSeparator.equals(" ")) {
				listSeparator = "Space";
			}
			setTextValue(R.id.editText_Name, edit.name);
			spinner.setText(listSeparator);
			spinnerExtension.setText(edit.extension);
			angleFormat.selectById(edit.angleFormat.getCode());
			spinnerFileHeader.selectById(edit.writeHead ? 0 : 1);
			editFormatId = intent.getIntExtra("IdFormatParameter", 0);
			isEditMode = true;
			//根据模板中的格式字段设置selectedFields
			selectedFields = edit.getFields();
		}
		//-------------------------------------------------
		refreshAvailableFields();
		// Preselects row 0, which Add reads through getSelectedPosition.
		listAdapter.setSelectedPosition(0);
	}

	/**
	 * A fresh template is built from the form rather than changing the one passed in. Its code is
	 * left for the manager to assign in add or to set from the id in update. The id extra is
	 * included only in edit mode, result code 100 is set, and the OK branch calls finish
	 * afterwards.
	 */
	private void returnResult() {
		GeoDropDownSpinner angleFormat = (GeoDropDownSpinner) this.findViewById(R.id.geo_spinner_angle_format);
		GeoDropDownSpinner spinnerFileHeader = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_file_header);
		GeoEditDropdownSpinner spinnerExtension = (GeoEditDropdownSpinner) this.findViewById(R.id.geo_spinner_extension);
		GeoEditDropdownSpinner spinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_splitor);

		//返回自定义格式
		String listSeparator = spinner.getText();
		// Space and an empty entry both become one space, the form that writeXml and loadXml
		// translate to and from the word Space.
		if (listSeparator.equals("Space") || listSeparator.isEmpty())
			listSeparator = " ";
		FormatTemplate customTemplate = new FormatTemplate();
		customTemplate.name = this.getTextValue(R.id.editText_Name);
		customTemplate.extension = spinnerExtension.getText();
		customTemplate.separator = listSeparator;
		customTemplate.fieldList = buildIndexList();
		customTemplate.angleFormat = AngleFormatter.fromCode(angleFormat.getSelectedId());
		customTemplate.writeHead = spinnerFileHeader.getSelectedId() == 0;
		customTemplate.dataFormatType = formatManager.getDataFormatType();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ReturnFormatParameter", customTemplate);//序列化
		intent.putExtras(bundle);
		if (isEditMode)
			intent.putExtra("IdFormatParameter", editFormatId);
		setResult(100, intent);
	}

	//刷新显示的可选的数据列表，根据selectedFields取不同的集合
	final void refreshAvailableFields() {
		//获取当前ListSeparator
		GeoEditDropdownSpinner spinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_splitor);
		String listSeparator = spinner.getText();
		if (listSeparator.equals("Space") || listSeparator.isEmpty())
			listSeparator = " ";
		if (listSeparator.isEmpty())
			return;

		FormatTemplate template = new FormatTemplate();
		template.separator = listSeparator;
		template.fieldList = buildIndexList();
		//将此partten的说明显示出来
		String desc = template.getDescription();
		setTextValue(R.id.textView_Format_Descr_Display, desc);

		listLabels.clear();
		listIndices.clear();
		//把可选的数据显示出来
		for (int i = 0; i < allFields.size(); ++i) {
			FormatField formatField = allFields.get(i);
			boolean findField = false;
			for (int j = 0; j < selectedFields.size(); ++j) {
				if (selectedFields.get(j) == formatField)
					findField = true;
			}
			if (!findField) {
				listLabels.add(formatField.toString());
				listIndices.add(i);
			}
		}
		listAdapter.setValues(listLabels);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_Add: {
				// sel is a row of the available list, so listIndices maps it back to allFields.
				int sel = listAdapter.getSelectedPosition();
				if (sel < 0)
					return;
				FormatField field = allFields.get(listIndices.get(sel));
				selectedFields.add(field);
				refreshAvailableFields();
				break;
			}
			case R.id.button_Delete:
				if (selectedFields.size() > 0) {
					// Delete always takes the last chosen field, not the highlighted row; an empty
					// selection is left alone.
					selectedFields.remove(selectedFields.size() - 1);
					refreshAvailableFields();
				}
				break;
			case R.id.button_OK:
				// OK needs at least one field and a name; otherwise a toast is shown and the
				// screen stays open.
				if (selectedFields.size() <= 0) {
					showToast(R.string.project_file_export_format_define_select_null, Gravity.CENTER);
					return;
				}
				if (this.getTextValue(R.id.editText_Name).isEmpty()) {
					showToast(R.string.toast_input_name, Gravity.CENTER);
					return;
				}
				returnResult();
				finish();
				break;
			case R.id.button_ufo_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_define_format_item);

		DataFormatType dataFormatType = DataFormatType.fromCode(getIntent().getIntExtra("DataFormatType", -1));
		// An unknown type closes the screen before the manager or the form is set up, so no result
		// is set.
		if (dataFormatType == DataFormatType.DataFormatType_NULL) {
			super.finish();
			return;
		}
		formatManager = FormatManager.create(dataFormatType);
		initView();

	}

}
//-------------------格式导入和导出。-------------------
