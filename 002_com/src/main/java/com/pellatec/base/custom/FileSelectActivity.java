/*
 * Lets the user browse storage and either pick an existing file to import or, when the
 * InputNameEnable extra is true, name a new file to export. onCreate reads the extras, fills the
 * file type selector, finds the storage root and any optional shortcut directories, then calls
 * navigateTo. navigateTo rebuilds displayNames and filePaths together: shortcut rows first, then
 * readable folders and the files that match the selected type. FileSelectItemClickListener calls
 * back through openDirectory. OK builds the full path, checks that it exists or does not as the
 * mode requires, and returns it with result code 998.
 */
package com.pellatec.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.PathUtils;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileSelectActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Parallel lists: entry i of displayNames is shown for the path at entry i of filePaths, and
	 * both are cleared and refilled together.
	 */
	List<String> displayNames = new ArrayList<String>();
	List<String> filePaths = new ArrayList<String>();

	private ArrayList<String> fileFormats;
	private String rootDir = "/";
	private String appDir = "";
	private String sdCardDir = "";
	private String usbDir = "";
	/**
	 * A shortcut directory stays empty when it is absent or equal to rootDir, and qqDir, wechatDir
	 * and timDir also stay empty in export mode; an empty one gets no shortcut row and no title
	 * label.
	 */
	private String qqDir = "";
	private String wechatDir = "";
	private String timDir = "";

	// Lets the item click listener open another directory
	static void openDirectory(FileSelectActivity activity, String dirPath) {
		activity.navigateTo(dirPath);
	}

	private void setupFileTypeSpinner() {
		// With no FileFormatList extra, a single all-files entry is used, so a lookup by selector
		// id still finds a format.
		if (fileFormats == null || fileFormats.size() <= 0){
			fileFormats = new ArrayList<>();
			fileFormats.add("All file(*.*)");
		}

		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_FileType);
		int i = 0;
		for (i = 0; i < fileFormats.size(); i++) {
			spinner.addItemWithId(fileFormats.get(i), i);
		}

		// A single format leaves nothing to choose, so the selector is disabled.
		if(fileFormats.size() == 1){
			setViewEnabled(R.id.spinner_FileType, false);
		}
		spinner.setOnItemSelectListener(new FileSelectTextListener(this));
		// navigateTo reads this id, so it must be set before the first listing.
		spinner.selectById(0);
	}

	private ListView fileListView = null;

	protected void initViews() {

		fileListView = (ListView) findViewById(R.id.listView_FilePath);

		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	boolean nameInputEnabled = false;

	@Override
	public void onClick(View view) {
		if (R.id.button_OK == view.getId()) {
			String fileName = getTextValue(R.id.editText_Name);

			// An empty name does nothing and the screen stays open.
			if (fileName.isEmpty()) return;

			int selectedIndex;

			if (nameInputEnabled) {

				GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_FileType);
				String strFormat = fileFormats.get(spinner.getSelectedId());
				// Takes the text between the last '(' and the last ')'. For example,
				// "Text(*.txt,*.csv)" gives "*.txt,*.csv", and the first entry without its '*'
				// appends ".txt". Entries of two characters or fewer, and "*.*", append nothing.
				String strExtensions = strFormat.substring(strFormat.lastIndexOf('(') + 1, strFormat.lastIndexOf(')'));
				String[] arrayExt = strExtensions.split(",");
				if(arrayExt != null && arrayExt.length > 0 && arrayExt[0].length() > 2 && !arrayExt[0].equals("*.*")){
					fileName += arrayExt[0].substring(1);
				}
			}

			// For example, currentPath "/storage/data" and the name "site1.txt" give
			// "/storage/data/site1.txt".
			String rootPath = currentPath + "/" + fileName;

			File file = new File(rootPath);

			// Export mode refuses to overwrite an existing file, and import mode requires the
			// chosen file to exist.
			if (nameInputEnabled) {
				if (file.exists()) {
					showToast(R.string.toast_export_file_exist_error);
					return;
				}
			} else {
				if (!file.exists()) {
					showToast(R.string.toast_input_file_failed);
					return;
				}
			}

			GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_FileType);
			selectedIndex = spinner.getSelectedId();

			// The caller receives the full path and the index of the selected format under result
			// code 998.
			Intent intent = new Intent();
			intent.putExtra("RootPath", rootPath);
			intent.putExtra("selectedFormatIndex", selectedIndex);
			setResult(998, intent);
			finish();
		}
		else if (R.id.button_ufo_back == view.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_select);
		initViews();

		nameInputEnabled = getIntent().getBooleanExtra("InputNameEnable", false);
		fileFormats = getIntent().getStringArrayListExtra("FileFormatList");

		setViewEnabled(R.id.editText_Name, nameInputEnabled);
		if (nameInputEnabled) {
			// Export mode pre-fills the name with the current time as a 14-digit yyyyMMddHHmmss
			// stamp.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar calendar = Calendar.getInstance();
			String curTime = format.format(calendar.getTime());
			setTextValue(R.id.editText_Name, curTime);

			setHeaderTitle(getString(R.string.project_file_export));
			setTextValue(R.id.button_OK, getString(R.string.button_export));
		}

		// Must run before navigateTo, which filters files by the selector's current id.
		setupFileTypeSpinner();

		rootDir = Environment.getExternalStorageDirectory().getPath();
		sdCardDir = System.getenv().get("SECONDARY_STORAGE");
		// The environment value is kept only if PathUtils.checkPath accepts it and it differs from
		// rootDir.
		if(!PathUtils.checkPath(sdCardDir, false) || sdCardDir.contentEquals(rootDir)){
			sdCardDir = "";
		}

		usbDir = "/storage/usbotg";
		if(!PathUtils.checkPath(usbDir, false) || usbDir.contentEquals(rootDir)){
			usbDir = "";
		}

		// These shortcuts are set only when picking an existing file, not when exporting.
		if(!nameInputEnabled){
			qqDir = rootDir + "/Tencent/QQfile_recv";
			if(!PathUtils.checkPath(qqDir, false) || qqDir.contentEquals(rootDir)){
				qqDir = "";
			}

			wechatDir = rootDir + "/Tencent/MicroMsg/Download";
			if(!PathUtils.checkPath(wechatDir, false) || wechatDir.contentEquals(rootDir)){
				wechatDir = "";
			}

			timDir = rootDir + "/Tencent/TIMfile_recv";
			if(!PathUtils.checkPath(timDir, false) || timDir.contentEquals(rootDir)){
				timDir = "";
			}
		}

		appDir = buildAppDir(rootDir);

		String dir = getIntent().getStringExtra("RootPath");
		// Without a RootPath extra, browsing starts at the project manager's external storage
		// root.
		if (dir == null || dir.isEmpty()){
			dir = ProjectManager.getInstance().getExternalStorageRoot();
		}

		navigateTo(dir);
	}

	private String buildAppDir(String rootDir) {
		return rootDir + AppUtils.currentAppId.getRootFolder();
	}

	String currentPath = "";

	void navigateTo(String dirPath) {

		currentPath = dirPath;

		String title = dirPath;
		// Only the first matching prefix is replaced. The checks run from sdCardDir through timDir
		// with rootDir last, so a folder under qqDir gets its own label rather than the root one.
		// For example, qqDir + "/a" shows string_root_qq_file followed by "/a".
		if(!sdCardDir.contentEquals("") && title.indexOf(sdCardDir) == 0){
			title = title.replaceFirst(sdCardDir, getString(R.string.string_root_sd_file));
		}
		else if(!usbDir.contentEquals("") && title.indexOf(usbDir) == 0) {
			title = title.replaceFirst(usbDir, getString(R.string.string_root_usb_file));
		}
		else if(!qqDir.contentEquals("") && title.indexOf(qqDir) == 0) {
			title = title.replaceFirst(qqDir, getString(R.string.string_root_qq_file));
		}
		else if(!wechatDir.contentEquals("") && title.indexOf(wechatDir) == 0) {
			title = title.replaceFirst(wechatDir, getString(R.string.string_root_wechat_file));
		}
		else if(!timDir.contentEquals("") && title.indexOf(timDir) == 0) {
			title = title.replaceFirst(timDir, getString(R.string.string_root_tim_file));
		}
		else if(title.indexOf(rootDir) == 0){
			title = title.replaceFirst(rootDir, getString(R.string.string_root_File));
		}

		setTextValue(R.id.textView_FilePath, title);

		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_FileType);

		displayNames.clear();
		filePaths.clear();
		File dirFile = new File(dirPath);
		// For a missing path or a plain file, an empty list is shown and this returns.
		if (!dirFile.exists() || dirFile.isFile()) {
			fileListView.setAdapter(new FileListAdapter(this, displayNames, filePaths));
			fileListView.setOnItemClickListener(itemClickListener);
			return;
		}
		File[] files = dirFile.listFiles();
		// listFiles returns null when the directory cannot be listed, and an empty list is shown
		// then too.
		if (files == null) {
			fileListView.setAdapter(new FileListAdapter(this, displayNames, filePaths));
			fileListView.setOnItemClickListener(itemClickListener);
			return;
		}

		// Shortcut rows come first, one for each known directory other than the current one.
		if(!dirPath.equals(rootDir)){
			displayNames.add("goroot");
			filePaths.add(rootDir);
		}
		if(!appDir.contentEquals("") && !dirPath.equals(appDir)){
			displayNames.add("goSurpad");
			filePaths.add(appDir);
		}
		if(!sdCardDir.contentEquals("") && !dirPath.equals(sdCardDir)){
			displayNames.add("gorootSD");
			filePaths.add(sdCardDir);
		}
		if(!usbDir.contentEquals("") && !dirPath.equals(usbDir)){
			displayNames.add("gorootUSB");
			filePaths.add(usbDir);
		}
		if(!qqDir.contentEquals("") && !dirPath.equals(qqDir)){
			displayNames.add("gorootQQ");
			filePaths.add(qqDir);
		}
		if(!wechatDir.contentEquals("") && !dirPath.equals(wechatDir)){
			displayNames.add("gorootWeChat");
			filePaths.add(wechatDir);
		}
		if(!timDir.contentEquals("") && !dirPath.equals(timDir)){
			displayNames.add("gorootTIM");
			filePaths.add(timDir);
		}

		// A parent row appears only when the current directory is none of the shortcut roots, so
		// going up through it stops at those roots.
		if(!dirPath.equals(rootDir) && !dirPath.equals(appDir) && !dirPath.equals(sdCardDir)
				&& !dirPath.equals(usbDir) && !dirPath.equals(qqDir)&& !dirPath.equals(wechatDir)
				&& !dirPath.equals(timDir)){
			displayNames.add("goparent");
			filePaths.add(dirFile.getParent());
		}

		for (int i = 0; i < files.length; i++) {
			// Unreadable entries are skipped; readable folders are always listed, and files only
			// if they match the selected format.
			if (!files[i].canRead()) {
				continue;
			}

			if (files[i].isDirectory()) {
				displayNames.add(files[i].getName());
				filePaths.add(files[i].getPath());
			} else {
				String strFormat = fileFormats.get(spinner.getSelectedId());
				String strExtensions = strFormat.substring(strFormat.lastIndexOf('(') + 1, strFormat.lastIndexOf(')'));
				// A "*.*" format lists every readable file.
				if(strExtensions.equals("*.*")){
					displayNames.add(files[i].getName());
					filePaths.add(files[i].getPath());
					continue;
				}

				String[] arrayExt = strExtensions.split(",");
				if(arrayExt == null){
					continue;
				}
				for (int j = 0; j < arrayExt.length; j++) {
					// Entries shorter than three characters are skipped. The others lose their
					// first character and are matched without regard to case against the end of
					// the name, so "*.txt" matches "DATA.TXT".
					if (arrayExt[j].length() < 3) {
						continue;
					}
					String strExt = arrayExt[j].substring(1);
					String fileName = files[i].getName().toUpperCase();
					if (!fileName.endsWith(strExt.toUpperCase())) {
						continue;
					}
					displayNames.add(files[i].getName());
					filePaths.add(files[i].getPath());
				}
			}
		}

		fileListView.setAdapter(new FileListAdapter(this, displayNames, filePaths));
		fileListView.setOnItemClickListener(itemClickListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new FileSelectItemClickListener(this);
}
