/*
 * Imports survey data from a file using one of the format templates held by FormatImporter. The OK
 * button stores the chosen angle format in the project and opens FileSelectActivity, limited to
 * the template's file extensions; its result code 998 starts the import. For formats other than PD
 * with the preview box checked, the file first goes to ImportPreviewActivity, and a result of 100
 * from there calls startImport again with the preview turned off. The import itself runs on a
 * background thread through ImportFormatRunnable while a modal progress dialog is shown. The Edit
 * button opens the custom format manager, and its result of 100 rebuilds the format list.
 */
package com.pellatec.project.data;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.format.CustomFormatManageActivity;
import com.pellatec.project.format.DataFormatType;
import com.pellatec.project.format.FormatImporter;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.project.format.FormatType;
import com.pellatec.survey.record.PointTypeFilter;
import com.pellatec.ufopad.R;

import java.io.File;
import java.util.ArrayList;

public class ProjectDataImportActivity extends GeoBaseActivity implements View.OnClickListener {
	
	/// 进度框
	Dialog progressDialog = null;
	
	/** 消息处理器定义 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ImportResultHandler(this);
	
	/// 显示等待框
	void showProgress(boolean show){
		// Each show creates a new dialog. Hiding dismisses it and clears the reference, and hiding
		// when no dialog is open does nothing.
		if (show){
			progressDialog = new Dialog(this, R.style.new_circle_progress);
			// 点击加载框以外的区域不能取消
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setContentView(R.layout.layout_loadingdata);
			progressDialog.show();
		} else {
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	
	private void initImportForm() {
		GeoTextViewLayoutSelect importFormatSelect = 
			(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_format_type);
		// The format selector's listener is attached before the templates are added below.
		importFormatSelect.setOnItemSelectListener(
				new ImportFormatSelectListener(this));

		// 添加弧度格式
		GeoTextViewLayoutSelect angleFormatSelect = 
				(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_angle_format_type);
		angleFormatSelect.addItemWithId(getString(R.string.radio_angle_format_dd_mmssss),
				AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.getCode());
		angleFormatSelect.addItemWithId(getString(R.string.radio_angle_format_dd_mm_ssss),
				AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON.getCode());
		angleFormatSelect.addItemWithId(getString(R.string.radio_angle_format_dd_mm_ssss_),
				AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getCode());
		angleFormatSelect.addItemWithId(getString(R.string.radio_angle_format_dd_dddddd),
				AngleFormatter.FORMAT_ANGLE_DECIMAL_DU.getCode());
		angleFormatSelect.addItemWithId(getString(R.string.radio_angle_format_radian),
				AngleFormatter.FORMAT_ANGLE_RADIAN.getCode());
		// The angle selector starts at the project's saved format. Item ids are AngleFormatter
		// codes, which openFileSelect turns back into a formatter with fromCode.
		angleFormatSelect.selectById(ProjectManager.getInstance().getAngleFormatType().getCode());
		
		// 添加模板导入字段
		for (int i = 0 ; i < FormatImporter.getInstance().count(); ++i){
			// Null templates are skipped. Each remaining template is listed under its formatCode,
			// which findById later resolves back to the template.
			FormatTemplate ft = FormatImporter.getInstance().getFormat(i);
			if (ft == null){
				continue;
			}
			importFormatSelect.addItemWithId(ft.name, ft.formatCode);
		}
		importFormatSelect.selectById(FormatType.FormatType_CASS.getCode()); // 默认为cass文件类型
		
		// 属性类型
		GeoTextViewLayoutSelect propertyTypeSelect = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_property_type);
		propertyTypeSelect.addItemWithId(getString(R.string.label_property_type_assistant),
				PointType.POINT_TYPE_ASSISTANT.getCode());
		propertyTypeSelect.addItemWithId(getResources().getString(R.string.string_control_point), 
				PointType.POINT_TYPE_CONTROL.getCode());
		propertyTypeSelect.addItemWithId(getString(R.string.label_property_type_input), 
				PointType.POINT_TYPE_INPUT.getCode());
		propertyTypeSelect.addItemWithId(getResources().getString(R.string.string_stakeout_point), 
				PointType.POINT_TYPE_STAKEOUT.getCode());
		// Control is the default property type, and the survey type is not offered here.
		propertyTypeSelect.selectById(PointType.POINT_TYPE_CONTROL.getCode());
		
		setClickListener(R.id.button_Edit, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);

		// The checkboxes show the shared PointTypeFilter state. In this screen startImport writes
		// them back only for PD imports.
		PointTypeFilter ptFilter = PointTypeFilter.getInstance();
		setCheckedValue(R.id.checkButton_Assistant, ptFilter.assistantEnabled);
		setCheckedValue(R.id.checkButton_Survey, ptFilter.surveyEnabled);
		setCheckedValue(R.id.checkButton_Control, ptFilter.controlEnabled);
		setCheckedValue(R.id.checkButton_Input, ptFilter.inputEnabled);
		setCheckedValue(R.id.checkButton_Calculate, ptFilter.calculateEnabled);
		setCheckedValue(R.id.checkButton_Stakeout, ptFilter.stakeoutEnabled);
		setCheckedValue(R.id.checkButton_Screen, ptFilter.screenEnabled);
		setCheckedValue(R.id.checkButton_Base, ptFilter.baseEnabled);
	}
	
	/// 打开文件选择
	private void openFileSelect(){
		// 获取导入文件模板
		GeoTextViewLayoutSelect importFormatSelect = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_format_type);
		// If the selected id resolves to no template, nothing opens.
		FormatTemplate formatTemplate = FormatImporter.getInstance().findById(importFormatSelect.getSelectedId());
		if (formatTemplate == null){
			return ;
		}
		GeoTextViewLayoutSelect angleFormatSelect = 
				(GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_angle_format_type);
		AngleFormatter angleFormat = AngleFormatter.fromCode(angleFormatSelect.getSelectedId());
		// The chosen angle format is stored and the project file saved here, before any file is
		// picked, so it persists even if the file choice is cancelled.
		ProjectManager.getInstance().setAngleFormatType(angleFormat);
		ProjectManager.getInstance().saveProjectFile();
		// 打开文件选择框，只能选择特定类型文件
		String fileFormat = "";
		// Extensions are separated by a vertical bar and empty entries are skipped, so dat||txt
		// gives *.dat,*.txt.
		String[] formats = formatTemplate.extension.split("\\|");
		if (formats != null){
			for (int i = 0 ; i < formats.length; ++i){
				if (formats[i].isEmpty()){
					continue;
				}
				if (!fileFormat.isEmpty()){
					fileFormat += ",";
				}
				fileFormat += ("*." + formats[i]);
			}
		}
		// 获取rootPath，根据情况打开路径
		String rootPath = "";
		// PD files are browsed from the project root, and every other format from the project's
		// input directory.
		if (formatTemplate.formatCode == FormatType.FormatType_PD.getCode()){
			rootPath = ProjectManager.getInstance().getRootPath();
		}else{
			rootPath = ProjectManager.getInstance().getInputDir();
		}
		Intent intent = new Intent();
		intent.putExtra("RootPath", rootPath);
		ArrayList<String> formatList = new ArrayList<String>();
		// The single filter entry is the template name followed by the pattern list in
		// parentheses, for example name(*.dat,*.txt).
		formatList.add(StringFormatter.format("%s(%s)", formatTemplate.name, fileFormat));
		intent.putStringArrayListExtra("FileFormatList", formatList);
		intent.setClass(this, FileSelectActivity.class);
		// The OK button id serves as the request code; onActivityResult expects result code 998
		// with the chosen path under RootPath.
		startActivityForResult(intent, R.id.button_OK);
	}

	/**
	 * 选择文件返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 100 from the format manager means the templates may have changed, so the
		// list is cleared and refilled from FormatImporter.
		if (resultCode == 100 &&
				R.id.geo_spinner_format_type == requestCode){
			// 重新加载列表
			GeoTextViewLayoutSelect importFormatSelect = (GeoTextViewLayoutSelect)
					findViewById(R.id.geo_spinner_format_type);
			importFormatSelect.clear();
			// 添加模板导入字段
			for (int i = 0 ; i < FormatImporter.getInstance().count(); ++i){
				FormatTemplate ft = FormatImporter.getInstance().getFormat(i);
				if (ft == null){
					continue;
				}
				importFormatSelect.addItemWithId(ft.name, ft.formatCode);
			}
			// After the refill, the id reported by getSelectedId is selected again, and that
			// template's description is shown if the id resolves.
			importFormatSelect.selectById(importFormatSelect.getSelectedId());
			FormatTemplate ft = FormatImporter.getInstance().findById(
				importFormatSelect.getSelectedId());
			if (ft != null){
				setTextValue(R.id.textView_Description, ft.getDescription());
			}
		}else if (resultCode == 998 && R.id.button_OK == requestCode){
			if (data == null) return ;
			Bundle bundle = data.getExtras();
			if (bundle != null){
				String filePath = bundle.getString("RootPath");
				// The picked path starts an import with asknum set, so it may still be sent to the
				// preview screen.
				startImport(filePath, true);
			}
		}else if (resultCode == 100 && R.id.check_preview == requestCode){
			if (data == null) return ;
			Bundle bundle = data.getExtras();
			if (bundle != null){
				String filePath = bundle.getString("filePath");
				if (filePath  != null && !filePath.isEmpty()){
					startImport(filePath, false);
				}
			}
		}
	}
	
	/**
	 * 按钮点击
	 */
	@Override
	public void onClick(View v) {
		if(R.id.button_OK == v.getId()){
			// 选择导入文件，不直接导入
			openFileSelect();
		} else if (R.id.button_ufo_back == v.getId()){
			finish();
		} else if (R.id.button_Edit == v.getId()){
			Intent intent = new Intent(this, CustomFormatManageActivity.class);
			intent.putExtra("DataFormatType", DataFormatType.DataFormatType_SurveyImport.getCode());
			// The request code equals the format selector id, which onActivityResult matches to
			// reload the template list.
			startActivityForResult(intent, R.id.geo_spinner_format_type);
		}
	}

	/**
	 * 界面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_data_import);
		initImportForm();
	}
	
	/// 开始导入
	private void startImport(String filePath, boolean asknum){
		// 获取导入文件模板
		GeoTextViewLayoutSelect importFormatSelect = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_format_type);
		// The template is looked up again from the current selection, so the import uses whatever
		// format is selected at this moment.
		FormatTemplate formatTemplate = FormatImporter.getInstance().findById(importFormatSelect.getSelectedId());
		if (formatTemplate == null){
			return ;
		}
		// 判断文件路径是否存在
		File file = new File(filePath);
		// A path that no longer exists shows a toast and stops before any thread starts.
		if (!file.exists()){
			showToast(R.string.toast_file_select_not_exist);
			return ;
		}
		
		// 获取属性字段
		GeoTextViewLayoutSelect propertySelect = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_property_type);
		int propertyType = propertySelect.getSelectedId();
		
		// PD格式导入时保存点类型过滤设置，其他格式可先预览
		if (formatTemplate.formatCode == FormatType.FormatType_PD.getCode()){
			// PD imports never go to the preview; the eight checkbox states are stored into the
			// shared filter instead.
			PointTypeFilter ptFilter = PointTypeFilter.getInstance();
			ptFilter.assistantEnabled = isCheckedValue(R.id.checkButton_Assistant);
			ptFilter.surveyEnabled = isCheckedValue(R.id.checkButton_Survey);
			ptFilter.controlEnabled = isCheckedValue(R.id.checkButton_Control);
			ptFilter.inputEnabled = isCheckedValue(R.id.checkButton_Input);
			ptFilter.calculateEnabled = isCheckedValue(R.id.checkButton_Calculate);
			ptFilter.stakeoutEnabled = isCheckedValue(R.id.checkButton_Stakeout);
			ptFilter.screenEnabled = isCheckedValue(R.id.checkButton_Screen);
			ptFilter.baseEnabled = isCheckedValue(R.id.checkButton_Base);
		}else{
			// The preview is offered only on the first pass (asknum true) and only when its
			// checkbox is ticked. The preview screen receives the format id, file path and
			// property type.
			if (asknum && isCheckedValue(R.id.check_preview)){
				Intent intent = new Intent(this, ImportPreviewActivity.class);
				intent.putExtra("formatId", importFormatSelect.getSelectedId());
				intent.putExtra("filePath", filePath);
				intent.putExtra("propertyType", propertyType);
				startActivityForResult(intent, R.id.check_preview);
				return ;
			}
		}
		//导入
		Thread importThread = new Thread(new ImportFormatRunnable(this, importFormatSelect, filePath, propertyType));
		importThread.start();
		// 显示等待框
		this.showProgress(true);
	}
}
