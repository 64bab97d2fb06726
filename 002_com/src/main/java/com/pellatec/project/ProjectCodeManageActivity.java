/*
 * Edits one code library: its name and its list of name/code entries. onCreate reads LibraryIndex,
 * where -1 means a new library, and loadCodeLibrary copies that library's entries into the local
 * codes list that the rows show. Add and the menu's Edit open CodeEditActivity, whose result 176
 * appends an entry or replaces one. Nothing reaches CodeLibraryManager until OK runs
 * saveCodeLibrary, which writes the entries to a text file and stores them in the manager. Back
 * finishes without saving.
 */
package com.pellatec.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.ufopad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ProjectCodeManageActivity extends CommonListActivity implements
		View.OnClickListener {
	/**
	 * A separate list filled from the library's items, so edits reach the manager only through
	 * saveCodeLibrary.
	 */
	private ArrayList<CodeEntry> codes = new ArrayList<>();
	private int libraryIndex = -1;
	/**
	 * The two request codes tell onActivityResult whether a returned entry is appended or replaces
	 * the selected one.
	 */
	private final int addRequestCode = 189;
	private final int editRequestCode = 188;
	
	/**
	 * A blank name saves nothing and keeps the screen open. A new library is stored at
	 * configDir/name.txt, so "trees" becomes ".../trees.txt"; if that file cannot be written, the
	 * library is not added and the screen stays open. An edited library keeps its old path
	 * even when renamed. The file is written before the manager is updated, and the screen
	 * finishes with result 100 whether addOrReplaceLibrary returns true or false.
	 */
	private void saveCodeLibrary() {
		if (isFieldEmpty(R.id.editText_Name)) {
			return;
		}

		if (libraryIndex < 0) {
			CodeLibrary library = new CodeLibrary();
			library.name = getTextValue(R.id.editText_Name);
			library.path = StringFormatter.format("%s/%s.txt", new Object[]{ProjectManager.getInstance().getStorageConfigDir(), library.name});
			if (!saveCodesToFile(library.path)) {
				return;
			}
			library.items.clear();
			library.items.addAll(codes);

			if (CodeLibraryManager.getInstance().addOrReplaceLibrary(library)) {
				setResult(100);
				finish();
				return;
			}
		} else {
			CodeLibrary library = CodeLibraryManager.getInstance().getLibrary(libraryIndex);
			library.name = getTextValue(R.id.editText_Name);
			// The write's result is not checked here: items are replaced and setLibrary runs
			// whether or not the file was written.
			saveCodesToFile(library.path);
			library.items.clear();
			library.items.addAll(codes);
			CodeLibraryManager.getInstance().setLibrary(libraryIndex, library);
		}

		setResult(100);
		finish();
	}

	private void loadCodeLibrary() {
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_more, this);
		setClickListener(R.id.button_ufo_back, this);
		codes.clear();

		// When getLibrary returns null, the name field and the list stay empty.
		CodeLibrary cl = CodeLibraryManager.getInstance().getLibrary(libraryIndex);
		if (cl != null) {
			setTextValue(R.id.editText_Name, cl.name);
			codes.addAll(cl.items);
		}
	}

	private void startAddCode() {
		startCodeEdit(addRequestCode, getString(R.string.button_add), "", "");  
	}
	
	/**
	 * Add passes an empty name and code; edit passes the selected entry's current values.
	 */
	private void startCodeEdit(int requestCode, String title, String name, String code) {
		Intent intent = new Intent(this, CodeEditActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("name",name);
		intent.putExtra("code",code);
		startActivityForResult(intent, requestCode);
	}
	
	private void startEditCode() {
		if (getSelectedPosition() < 0) {
			showToast(R.string.toast_select_item_edit);
			return;
		}
		// The returned entry replaces whatever row is selected when the result arrives, so the
		// selection must not change in the meantime.
		CodeEntry entity = codes.get(getSelectedPosition());
		startCodeEdit(editRequestCode,getString(R.string.button_edit),entity.name,entity.code);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_code_library;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_code_library;
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View itemView) {
		ArrayList<TextView> columns = new ArrayList<>();
		columns.add((TextView) itemView.findViewById(R.id.textView_ID));
		columns.add((TextView) itemView.findViewById(R.id.textView_Label));
		columns.add((TextView) itemView.findViewById(R.id.textView_Value));
		return columns;
	}
	
	/**
	 * Deletes any existing file first, then writes every entry. It returns false on an IOException
	 * and true otherwise, and an empty list writes an empty file.
	 */
	public boolean saveCodesToFile(String filePathName) {
		File file = new File(filePathName);
		if(file.exists())
		{
			file.delete();
		}

		try (FileOutputStream fos = new FileOutputStream(filePathName)) {
			for(int i = 0; i < codes.size(); i++)
			{
				 String codeline = "";
				 CodeEntry cEntry = codes.get(i);
				 // Each entry becomes one line, so name "tree" with code "T1" gives "tree,T1\r\n".
				 codeline = StringFormatter.format("%s,%s\r\n", new Object[]{cEntry.name, cEntry.code});
				 // Lines are encoded as GB18030, so a reader must decode with the same charset to
				 // get non-ASCII names back.
				 byte[]bytes = codeline.getBytes("GB18030");
				 fos.write(bytes);
				 fos.flush();
			}
			fos.close();
			AppUtils.showToast(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
	    }
		return true;
	}
    
	/**
	 * Empties the local list and redraws it; entries are filled only by loadCodeLibrary.
	 */
	@Override
	protected void loadData() {
		codes.clear();
		refreshList();
	}
	
	@Override
	protected int getItemCount() {
		return codes.size();
	}

	@Override
	protected void deleteItem(int position) {
		// Removes the entry only from the local list; the stored library changes on save.
		codes.remove(position);
		refreshList();
	}

	@Override
	protected ArrayList<String> getItemTexts(int position) {
		CodeEntry codeEntry = codes.get(position);
		ArrayList<String> itemValues = new ArrayList<String>();

		itemValues.add("" + (position + 1));
		itemValues.add(codeEntry.name);
		itemValues.add(codeEntry.code);
		return itemValues;
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result that comes back without data is ignored.
		if(data == null)
			return;
		if (resultCode == 176) {
			String name = data.getStringExtra("name");
			String code = data.getStringExtra("code");
			// Name and code must both be non-null and non-empty; otherwise the list is left as it
			// is.
			if(name != null && code != null && !code.isEmpty() && !name.isEmpty()){
				CodeEntry ce = new CodeEntry();
				ce.name = name;
				ce.code = code;
				if (requestCode == addRequestCode) {							
					codes.add(ce);
				}
				else if(requestCode == editRequestCode){
					codes.set(getSelectedPosition(), ce);
				}
				refreshList();
			}
		}
		else if (requestCode == R.id.button_more) {
			if(data == null)
				return;
			int selectedIndex = data.getIntExtra("selectedIndex", -1);
			switch (selectedIndex){
				case 0:{
					startEditCode();
					break;
				}
				case 1:{
					confirmDelete();
					break;
				}
				default:{break;}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_OK: {
			saveCodeLibrary();
			break;
		}
		case R.id.button_ufo_back: {
			finish();
			break;
		}
		case R.id.button_Add: {
			startAddCode();
			break;
		}
		case R.id.button_more: {
			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.button_option));
			intent.putExtra("mode", 2);
			ArrayList<String> valueList = new ArrayList<>();
			valueList.add(getString(R.string.button_edit));
			valueList.add(getString(R.string.button_delete));
			intent.putStringArrayListExtra("valueList", valueList);
			intent.setClass(this, GeoInputActivity.class);
			startActivityForResult(intent, R.id.button_more);
		}
		// The button_more case also falls into this default, which only breaks.
		default: {
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before loadCodeLibrary, which looks the library up by this index; it is -1 when the
		// extra is absent.
		libraryIndex = getIntent().getIntExtra("LibraryIndex",-1);
		loadCodeLibrary();
	}
}
