/*
 * Collects DXF export settings, keeps them between runs, asks the user for a target file and runs
 * the export on a worker thread. loadConfig reads a 13-field pipe-separated string from
 * SharedPreferences into exportOptions and the form widgets. chooseExportPath writes the form back
 * in the same field order and then launches FileSelectActivity. The picked path comes back through
 * onActivityResult to startExport, which starts ExportRunnable and shows a loading dialog.
 * ExportHandler later hides that dialog and reports the result. exportOptions, handler and
 * loadingDialog are shared with these helper classes in the same package.
 */
package com.pellatec.cad.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutColor;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.cad.DrawStyle;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * 功能描述：导出CAD，cad存参保存 
 */ 
public class CADExportActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Settings shared with ExportRunnable, which overwrites every field from the form just before
	 * exporting. Here the object is filled from preferences and the intent only to seed the
	 * widgets.
	 */
	DrawStyle exportOptions = new DrawStyle();
	/**
	 * Receives the code posted by ExportRunnable: 0 for failure and 1 for success. It is created
	 * with the activity, so it is bound to the looper of the thread that constructs the activity.
	 */
	Handler handler = new ExportHandler(this);
	/**
	 * Non-null only while the export dialog is showing. setLoadingVisible creates it and clears
	 * it.
	 */
	Dialog loadingDialog = null; 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data); 
		// Result code 998 is the only one treated as a chosen path.
		if(resultCode == 998){
			if(R.id.button_Export == requestCode){
				if(data == null){
					return;
				} 
				Bundle bundle = data.getExtras();
				if(bundle != null){
					// The picker returns the chosen file under the same RootPath key that
					// chooseExportPath used to pass in the starting directory.
					String filename = bundle.getString("RootPath");
					startExport(filename);
				} 
			}
		}else{
			//不管是用户取消还是运行异常都结束
			if(R.id.button_Export == requestCode){
				this.finish();
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(R.id.button_Export == v.getId()){
			chooseExportPath();
		}
		else if(R.id.button_ufo_back == v.getId()){
			this.finish();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cad_export);
        loadConfig();
    }
	
	private void loadConfig() {
		//获取参数：
		SharedPreferences cfg = this.getSharedPreferences("CADExport_Config", MODE_PRIVATE);
		String configStr = cfg.getString("ExportConfig", "");
		// The stored layout follows chooseExportPath: seven 0/1 flags, four colour integers, the
		// line width id and the scale. A missing or shorter string leaves the DrawStyle defaults
		// untouched.
		String argvs[] = configStr.split("\\|");
		if(null != argvs && argvs.length >= 13) {
			// A flag is on only when its field parses to exactly 1.
			exportOptions.showPoints = (1 == GeoUtils.parseIntSafe(argvs[0]));
			exportOptions.showPolylines = (1 == GeoUtils.parseIntSafe(argvs[1]));
			exportOptions.showText = (1 == GeoUtils.parseIntSafe(argvs[2]));
			exportOptions.showHatch = (1 == GeoUtils.parseIntSafe(argvs[3]));
			exportOptions.showDimensions = (1 == GeoUtils.parseIntSafe(argvs[4]));
			exportOptions.showBounds = (1 == GeoUtils.parseIntSafe(argvs[5]));
			exportOptions.showLabels = (1 == GeoUtils.parseIntSafe(argvs[6]));
			exportOptions.pointColor = GeoUtils.parseIntSafe(argvs[7]);
			exportOptions.lineColor = GeoUtils.parseIntSafe(argvs[8]);
			exportOptions.textColor = GeoUtils.parseIntSafe(argvs[9]);
			exportOptions.polygonColor = GeoUtils.parseIntSafe(argvs[10]);
			exportOptions.lineWidth = GeoUtils.parseIntSafe(argvs[11]);
			exportOptions.scale = GeoUtils.parseDoubleSafe(argvs[12]);
		}
		
		// A TextHeight extra, when present, replaces the saved scale. Without it, the saved or
		// default value stays.
		Intent intent = this.getIntent();
		//外部传入的样式：
		exportOptions.scale = intent.getDoubleExtra("TextHeight", exportOptions.scale);

		// 联动
		GeoCheckButton mapCheck = findViewById(R.id.checkButton_PointLibrary);
		// Turning the point-library check on or off shows or hides the name, code and height
		// checks.
		mapCheck.setOnCheckedChangeListener(new ExportCadMapCheckListener(this)); 
		
		// 联动
		GeoCheckButton layerCheck = findViewById(R.id.checkButton_Attribute_Layer);
		// Turning the layer check on or off shows or hides the three extra colour fields.
		layerCheck.setOnCheckedChangeListener(new ExportLayerCheckListener(this)); 
		
		// 点/点库
		this.setCheckedValue(R.id.checkButton_CadMap, exportOptions.showPoints);
		// These seven checks and the four colour fields below map in order onto saved fields 0 to
		// 10. chooseExportPath writes them in this order and ExportRunnable reads them in this
		// order.
		this.setCheckedValue(R.id.checkButton_PointLibrary, exportOptions.showPolylines);
		this.setCheckedValue(R.id.checkButton_Name, exportOptions.showText);
		this.setCheckedValue(R.id.checkButton_Code, exportOptions.showHatch);
		this.setCheckedValue(R.id.checkButton_Height, exportOptions.showDimensions);
		
		this.setCheckedValue(R.id.checkButton_AutoConnectLine, exportOptions.showBounds);
		this.setCheckedValue(R.id.checkButton_Attribute_Layer, exportOptions.showLabels);
		
		//图层颜色
		this.setTextValue(R.id.textView_layer_color, String.valueOf(exportOptions.pointColor));
		// Colours are shown as their integer values. The three fields from here on are the ones
		// the layer check hides.
		this.setTextValue(R.id.textView_layer_color_name, String.valueOf(exportOptions.lineColor));
		this.setTextValue(R.id.textView_layer_color_code, String.valueOf(exportOptions.textColor));
		this.setTextValue(R.id.textView_layer_color_height, String.valueOf(exportOptions.polygonColor));
		
		//图层颜色--名字
		((GeoTextViewLayoutColor)this.findViewById(R.id.textView_layer_color_name)).setTitle(this.getString(R.string.title_layer_color) 
				+ "[" + this.getString(R.string.label_point_detail_name) + "]");
		//图层颜色--编码
		((GeoTextViewLayoutColor)this.findViewById(R.id.textView_layer_color_code)).setTitle(this.getString(R.string.title_layer_color) 
				+ "[" + this.getString(R.string.label_point_detail_code) + "]");
		//图层颜色--高程
		((GeoTextViewLayoutColor)this.findViewById(R.id.textView_layer_color_height)).setTitle(this.getString(R.string.title_layer_color) 
				+ "[" + this.getString(R.string.label_point_detail_elevation) + "]");
		
	 	// 可选 1,2,3,4，超出范围时取 3
		GeoTextViewLayoutSelect decimal =(GeoTextViewLayoutSelect)findViewById(R.id.spinner_height_digit);
		// Each item's id equals its number, so selectById and getSelectedId exchange the width
		// value directly.
		decimal.addItemWithId("1", 1);
		decimal.addItemWithId("2", 2);
		decimal.addItemWithId("3", 3);
		decimal.addItemWithId("4", 4);
		// For example, a saved width of 0 or 7 is reset to 3 here before selection, so the
		// selector always has a matching item.
		if(exportOptions.lineWidth <= 0 || exportOptions.lineWidth > 4){
			exportOptions.lineWidth = 3;
		}
		decimal.selectById(exportOptions.lineWidth);
		
		// 文字高度
		GeoTextViewLayoutSelectEdit height = (GeoTextViewLayoutSelectEdit)findViewById(R.id.editText_TextHeight);
		// These are preset text heights offered in the drop-down. The field stays editable, and
		// the current scale is written into it formatted by StringFormatter.
		String []options = {"0.5","1.0","2.0","3.0","5.0","8.0","10.0"};
		height.clearOptions();
		height.addOptions(options);
		height.setValue(StringFormatter.formatNumber(exportOptions.scale));
		
		this.setClickListener(R.id.button_Export, this);
		this.setClickListener(R.id.button_ufo_back, this);
	}
	 
	 /**
	  * 保存导出参数并选择导出路径
	  */
	 private void chooseExportPath(){
		// Values are read from the widgets rather than from exportOptions, so the saved string
		// reflects the user's current edits.
		GeoTextViewLayoutSelect decimal =(GeoTextViewLayoutSelect)findViewById(R.id.spinner_height_digit);
		GeoTextViewLayoutSelectEdit  height = (GeoTextViewLayoutSelectEdit)findViewById(R.id.editText_TextHeight);
		//保存设置
		String value = StringFormatter.format("%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%s", 
				this.isCheckedValue(R.id.checkButton_CadMap) ? 1 : 0,
				this.isCheckedValue(R.id.checkButton_PointLibrary) ? 1 : 0, 
				this.isCheckedValue(R.id.checkButton_Name) ? 1 : 0, 
				this.isCheckedValue(R.id.checkButton_Code) ? 1 : 0, 
				this.isCheckedValue(R.id.checkButton_Height) ? 1 : 0,
				this.isCheckedValue(R.id.checkButton_AutoConnectLine) ? 1 : 0, 
				this.isCheckedValue(R.id.checkButton_Attribute_Layer) ? 1 : 0,
				GeoUtils.parseIntSafe(this.getTextValue(R.id.textView_layer_color)), 
				GeoUtils.parseIntSafe(this.getTextValue(R.id.textView_layer_color_name)), 
				GeoUtils.parseIntSafe(this.getTextValue(R.id.textView_layer_color_code)), 
				GeoUtils.parseIntSafe(this.getTextValue(R.id.textView_layer_color_height)),
				decimal.getSelectedId(), 
				StringFormatter.formatNumber(height.getDoubleValue())
				);
		
		SharedPreferences settings =  this.getSharedPreferences("CADExport_Config", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ExportConfig", value); 
 		// commit() writes synchronously, so the settings are stored before the picker opens.
 		editor.commit();
		
 		// Only one entry is offered to the picker: the DXF format.
 		ArrayList<String> list = new ArrayList<String>();
		list.add(StringFormatter.format("%s(*.%s)", 
				this.getString(R.string.label_format_export_name_cad), "dxf"));
		
		Intent intent = new Intent();
		// The picker starts in the project's export directory and lets the user type a file name.
		// The request code is the export button id, which onActivityResult matches.
		intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
		//选择输出的格式
		intent.putStringArrayListExtra("FileFormatList", list);
		intent.putExtra("InputNameEnable", true);
		intent.setClass(this, FileSelectActivity.class);
		startActivityForResult(intent, R.id.button_Export);
	 }
	
	void setLoadingVisible(boolean visible){
		if(visible){
			// The dialog cannot be closed by touching outside it. ExportHandler hides it once the
			// export reports back.
			loadingDialog = new Dialog(this,R.style.new_circle_progress);
	        loadingDialog.setCanceledOnTouchOutside(false);
	        loadingDialog.setContentView(R.layout.layout_loadingdata);// 布局
	        loadingDialog.show();
		}
		else{
			if(loadingDialog != null){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
	
	/**
	 * 开始导出
	 * @param pathName
	 */
	private void startExport(String pathName) {
		File file = new File(pathName);
		// An existing file is never overwritten. The user gets a toast and stays on the form to
		// pick again.
		if(file.exists()) {
			//文件已存在：
			this.showToast(R.string.toast_export_file_exist_error, Gravity.CENTER);
			return;
		}
		
		// The export runs on a new thread. The dialog is shown right after the thread starts, and
		// ExportHandler dismisses it on either result.
		new Thread(new ExportRunnable(this, pathName)).start();
		setLoadingVisible(true);
	}
	
	
	
	
	
}
