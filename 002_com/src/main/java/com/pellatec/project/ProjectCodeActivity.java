/*
 * Lists the code libraries held by CodeLibraryManager and lets the user create, edit, delete,
 * import and pick one. loadData is empty; each row is read from the manager through getItemCount
 * and getItemTexts. New and Edit open ProjectCodeManageActivity with a library index, where -1
 * means a new library. More opens GeoInputActivity as an option menu whose answer comes back to
 * onActivityResult, and Import opens FileSelectActivity and adds the picked file as a library. OK
 * stores the selected row as the manager's used index and returns it with result 998.
 */
package com.pellatec.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.surpad.config.FileUtils;
import com.pellatec.ufopad.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ProjectCodeActivity extends CommonListActivity implements
		View.OnClickListener {
	/**
	 * Separates file-picker results from the option menu, whose request code is R.id.button_more.
	 */
	private final int fileSelectRequestCode = 123;
	
	private void openFileSelector() {
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fileFormatList = new ArrayList<>();
		// The picker starts at the project's input directory and gets one filter entry covering
		// .dat and .txt files.
		fileFormatList.add(StringFormatter.format("%s(*.dat,*.txt)", new Object[]{getString(R.string.label_format_name_code)}));
		intent.putExtra("RootPath",
				ProjectManager.getInstance().getInputDir());
		intent.putStringArrayListExtra("FileFormatList",
				fileFormatList);
		startActivityForResult(intent, fileSelectRequestCode);
	}
	
	private void finishWithSelection() {
		// The manager's used index is set before finishing, so it matches the SelectedIndex
		// returned with result 998.
		CodeLibraryManager.getInstance().setUsedIndex(getSelectedPosition());
		Intent intent = new Intent();
		intent.putExtra("SelectedIndex", getSelectedPosition());
		setResult(998, intent);
		finish();
	}
	private void bindButtons() {
		setClickListener(R.id.button_New, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_more, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	private void openManageActivity(int libraryIndex) {
		Intent intent = new Intent();
		intent.setClass(this, ProjectCodeManageActivity.class);
		intent.putExtra("LibraryIndex", libraryIndex);
		// Neither of the manage screen's results is 998: it returns 100 after a save and sets no
		// result after Back. So on return only the list refresh runs.
		startActivityForResult(intent, 0);
	}

	private void editSelected() {
		if (getSelectedPosition() < 0) {
			showToast(R.string.toast_select_item_edit);
			return;
		}
		openManageActivity(getSelectedPosition());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_code_library_manage;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_road_library;
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View itemView) {
		ArrayList<TextView> columns = new ArrayList<>();
		columns.add((TextView) itemView.findViewById(R.id.textView_ID));
		columns.add((TextView) itemView.findViewById(R.id.textView_LineName));
		columns.add((TextView) itemView.findViewById(R.id.textView_PathName));
		return columns;
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected int getItemCount() {
		return CodeLibraryManager.getInstance().getLibraryCount();
	}

	@Override
	protected void deleteItem(int position) {
		CodeLibraryManager.getInstance().removeLibrary(position);
	}

	@Override
	protected ArrayList<String> getItemTexts(int position) {
		CodeLibrary library = CodeLibraryManager.getInstance().getLibrary(
				position);
		ArrayList<String> itemValues = new ArrayList<String>();

		// Rows are numbered from 1. A path that starts with '@' and is longer than four characters
		// is shown under the project directory, so "@/codes/a.txt" becomes projectDir +
		// "/codes/a.txt".
		itemValues.add(String.valueOf(position + 1));
		itemValues.add(library.name);
		String libraryPath = library.path;
		if(libraryPath.length() > 4 && library.path.charAt(0) == '@'){
			libraryPath = ProjectManager.getInstance().getProjectDir() + library.path.substring(1);
		}
		itemValues.add(libraryPath);
		return itemValues;
	}	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			 Intent data) {
		 // Both the picker and the option menu must answer with 998; any other result only
		 // refreshes the list.
		 if ( resultCode == 998) {
			 if(requestCode == fileSelectRequestCode){
				 String filePathName = data.getStringExtra("RootPath");
				 if (filePathName != null && !filePathName.isEmpty()) {
					 File file = new File(filePathName);
					 // When the picked file does not exist, the method returns here and skips
					 // refreshList and the super call.
					 if(!file.exists())
						 return;

					 String fileName = file.getName();
					 String newFilePathName = ProjectManager.getInstance().getStorageConfigDir() + "/" + fileName;
					// A file of the same name already in the config dir is kept, not overwritten.
					// On a copy failure the library keeps the picked file's path. Codes are read
					// from the picked file.
					if(!new File(newFilePathName).exists()) {
						try {
							FileUtils.copyFile(filePathName, newFilePathName);
						} catch (IOException e) {
							e.printStackTrace();
							newFilePathName = filePathName;
						}
					}

					 // Picking ".../in/trees.txt" gives a library named "trees.txt" whose path in
					 // the usual case is configDir + "/trees.txt".
					 CodeLibrary cl = new CodeLibrary();
					 cl.name = file.getName();
					 cl.path = newFilePathName;
					cl.items.clear();
					 ArrayList<CodeEntry> codes = new ArrayList<>();
					CodeLibraryManager.getInstance().readCodeFile(filePathName, codes);
					cl.items.addAll(codes);

					CodeLibraryManager.getInstance().addOrReplaceLibrary(cl);
				 }
			 }else if (requestCode == R.id.button_more && data != null) {
				// The index is the position in the menu list built in onClick: 0 is edit, 1 is
				// delete and 2 is import.
				int selectedIndex = data.getIntExtra("selectedIndex", -1);
				switch (selectedIndex){
					case 0:{
						editSelected();
						break;
					}
					case 1:{
						// With no selection or an out-of-range one, the method returns here
						// without refreshing the list.
						if(getSelectedPosition() < 0 || getSelectedPosition() >= getItemCount()){
							return;
						}
						confirmDelete();
						break;
					}
					case 2:{
						// Falls into default, which only breaks.
						openFileSelector();
					}
					default:{break;}
					}
			}
		 }
		// Runs after every result that did not return early, so changes made on the manage screen
		// and by imports appear in the list.
		refreshList();
		 super.onActivityResult(requestCode, resultCode, data);
	 }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_New: {
			openManageActivity(-1);
			break;
		}
		case R.id.button_OK: {
			finishWithSelection();
			break;
		}
		case R.id.button_ufo_back: {
			finish();
			break;
		}
			case R.id.button_more: {
				Intent intent = new Intent();
				intent.putExtra("title", getString(R.string.button_option));
				// The chosen position comes back in the selectedIndex extra under this request
				// code.
				intent.putExtra("mode", 2);
				ArrayList<String> valueList = new ArrayList<>();
				valueList.add(getString(R.string.button_edit));
				valueList.add(getString(R.string.button_delete));
				valueList.add(getString(R.string.button_import));
				intent.putStringArrayListExtra("valueList", valueList);
				intent.setClass(this, GeoInputActivity.class);
				startActivityForResult(intent, R.id.button_more);
				break;
			}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindButtons();
	}

}
