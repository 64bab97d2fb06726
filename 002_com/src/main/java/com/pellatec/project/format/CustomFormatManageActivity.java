/*
 * Lists the custom format templates of one data format type and lets the user create, edit, import
 * or delete them. onCreate reads the type from the launching intent and takes the matching
 * FormatManager. The list shows only templates whose code is at or above the custom code, and
 * itemIds maps each row to its template id. Creating and editing go through
 * UserCustomFileFormatActivity, the options menu through GeoInputActivity and importing through
 * FileSelectActivity. Each returned result is applied to the manager, saved to its config file and
 * followed by reloadTemplateList, so rows and ids stay in step.
 */
package com.pellatec.project.format;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

//***********格式管理***************************
public class CustomFormatManageActivity extends CommonListActivity implements View.OnClickListener {

	/**
	 * Set once in onCreate from FormatManager.create. Methods other than reloadTemplateList use it
	 * without a null check, which holds because onCreate finishes the screen before any of them
	 * can run when the type is unknown.
	 */
	private FormatManager formatManager = null;
	/**
	 * Ids of the custom templates in row order, so a list position maps to a template id.
	 * reloadTemplateList rebuilds it after every change.
	 */
	private ArrayList<Integer> itemIds = new ArrayList<Integer>();
	/**
	 * Request code for the .ded file picker; onActivityResult tells it apart from the button ids
	 * that serve as request codes for the other screens.
	 */
	private final byte fileSelectRequestCode = 5;

	/**
	 * Opens the file picker limited to .ded files, starting in the project's input directory; the
	 * chosen path comes back in the RootPath extra and is imported in onActivityResult.
	 */
	private void launchFileSelect() {
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> formats = new ArrayList<String>();
		formats.add(StringFormatter.format("%s(*.ded)", getString(R.string.label_format_name_ded)));
		intent.putStringArrayListExtra("FileFormatList", formats);
		intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
		startActivityForResult(intent, fileSelectRequestCode);
	}

	/**
	 * Wires the four buttons to onClick and fills the list once; onCreate calls it only after
	 * formatManager is set.
	 */
	private void bindButtons() {
		setClickListener(R.id.button_New, this);
		setClickListener(R.id.button_Delete, this);
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_more, this);
		reloadTemplateList();
	}

	/**
	 * The manager's index covers its own formats first, then the shared ones. getFormat gives null
	 * for shared entries of another data type, which are skipped, and only codes at or above the
	 * custom code are kept, so built-in templates never get a row. Example: with C as the custom
	 * code and shared codes C+1 and C+2 of this type, itemIds becomes [C+1, C+2].
	 */
	private void reloadTemplateList() {
		itemIds.clear();
		if (formatManager == null)
			return;

		for (int i = 0; i < formatManager.count(); ++i) {
			FormatTemplate formatTemplate = formatManager.getFormat(i);
			if (formatTemplate == null)
				continue;
			if (formatTemplate.formatCode >= FormatType.FormatType_CUSTOM.getCode()) {
				itemIds.add(formatTemplate.formatCode);
			}
		}
		this.refreshList();
	}

	/**
	 * Opens the editor on the selected row's template and passes its id, so the result can be
	 * matched back in onActivityResult, with R.id.button_Edit as the request code. With no
	 * selection it only shows a toast; if the id no longer resolves it does nothing.
	 */
	private void editSelectedItem() {
		if (getSelectedPosition() < 0) {
			showToast(R.string.toast_select_item_edit);
			return;
		}
		int id = itemIds.get(getSelectedPosition());
		FormatTemplate formatTemplate = formatManager.findById(id);
		if (formatTemplate == null)
			return;

		Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
		intent.putExtra("DataFormatType", formatManager.getDataFormatType().getCode());
		intent.putExtra("InputFormatParameter", formatTemplate);
		intent.putExtra("IdFormatParameter", id);
		startActivityForResult(intent, R.id.button_Edit);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_custom_format_manage;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_format_manage;
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View header) {
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		textViews.add((TextView) header.findViewById(R.id.textView_ID));
		textViews.add((TextView) header.findViewById(R.id.textView_Name));
		textViews.add((TextView) header.findViewById(R.id.textView_Extension));
		return textViews;
	}

	/**
	 * Result code 100 is set on every finish, whichever way the screen is left.
	 */
	@Override
	public void finish() {
		setResult(100);
		super.finish();
	}

	@Override
	protected int getItemCount() {
		return itemIds.size();
	}

	/**
	 * Drops the row's id first so itemIds stays aligned with the rows, then removes the template
	 * and writes the config file. removeCustom refuses ids below the custom code, and
	 * reloadTemplateList never puts such ids in the list.
	 */
	@Override
	protected void deleteItem(int position) {
		int id = itemIds.get(position);
		itemIds.remove(position);
		formatManager.removeCustom(id);
		formatManager.save();
	}

	/**
	 * The first column is the 1-based row number, not the template id, followed by name and
	 * extension to match the three header columns. An empty list is returned if the id no longer
	 * resolves.
	 */
	@Override
	protected ArrayList<String> getItemTexts(int position) {
		int id = itemIds.get(position);
		FormatTemplate formatTemplate = formatManager.findById(id);
		ArrayList<String> values = new ArrayList<String>();
		if (formatTemplate == null)
			return values;
		values.add("" + (position + 1));
		values.add(formatTemplate.name);
		values.add(formatTemplate.extension);
		return values;
	}

	/**
	 * Every branch that changes the manager saves to disk and then reloads the list. A null data
	 * intent, as from a cancelled screen, changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//导入ded
		if (requestCode == fileSelectRequestCode) {
			if (data != null) {
				String fileName = data.getStringExtra("RootPath");
				// A failed load only shows a toast; the save and reload below still run. Imported
				// entries pass through add, so each gets a fresh code.
				if (!formatManager.loadXml(fileName)) {
					showToast(R.string.project_file_export_format_define_analysis_ded_error);
				}
				formatManager.save();
				reloadTemplateList();
			}
		} else if (requestCode == R.id.button_New) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The editor's new template; add gives it a code one past the last shared
					// entry's.
					FormatTemplate formatTemplate = (FormatTemplate) bundle.getSerializable("ReturnFormatParameter");
					formatManager.add(formatTemplate);
					formatManager.save();
					reloadTemplateList();
				}
			}
		} else if (requestCode == R.id.button_Edit) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					FormatTemplate formatTemplate = (FormatTemplate) bundle.getSerializable("ReturnFormatParameter");
					// The id sent to the editor comes back in the result. update keeps it as the
					// template's code and does nothing for an id it cannot find.
					int id = data.getIntExtra("IdFormatParameter", -1);
					formatManager.update(id, formatTemplate);
					formatManager.save();
					reloadTemplateList();
				}
			}
		} else if (requestCode == R.id.button_more) {
			if (data != null) {
				// The option index follows the order the options were added in onClick: 0 imports,
				// 1 edits. Any other value, including the -1 default, is ignored.
				int selectedIndex = data.getIntExtra("selectedIndex", -1);
				switch (selectedIndex) {
					case 0:
						launchFileSelect();
						break;
					case 1:
						editSelectedItem();
						break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The editor is started without a template, so it opens in create mode.
		if (R.id.button_New == v.getId()) {
			Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
			intent.putExtra("DataFormatType", formatManager.getDataFormatType().getCode());
			startActivityForResult(intent, R.id.button_New);
		} else if (R.id.button_Delete == v.getId()) {
			// Nothing is selected, so there is nothing to delete.
			if (getSelectedPosition() < 0)
				return;
			confirmDelete();
		} else if (R.id.button_ufo_back == v.getId()) {
			finish();
		} else if (R.id.button_more == v.getId()) {
			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.button_option));
			intent.putExtra("mode", 2);
			ArrayList<String> options = new ArrayList<>();
			options.add(getString(R.string.button_import));
			options.add(getString(R.string.button_edit));
			intent.putStringArrayListExtra("valueList", options);
			intent.setClass(this, GeoInputActivity.class);
			startActivityForResult(intent, R.id.button_more);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A type that maps to DataFormatType_NULL closes the screen at once, before formatManager
		// or the buttons are set up.
		DataFormatType dataFormatType = DataFormatType.fromCode(getIntent().getIntExtra("DataFormatType", -1));
		if (dataFormatType == DataFormatType.DataFormatType_NULL) {
			this.finish();
			return;
		}
		formatManager = FormatManager.create(dataFormatType);
		bindButtons();
	}

	@Override
	protected void loadData() {

	}
}
//---------------------格式管理---------------------
