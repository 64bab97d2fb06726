/*
 * Lets the user browse to a folder and returns it with result code 998 when OK is pressed.
 * onCreate gets the root, SD card, USB and project directories from PathUtils and ProjectManager,
 * then calls navigateTo on the RootPath extra. FolderSelectItemClickListener reaches navigateTo
 * again through openDirectory. Each navigateTo call makes its directory the current selection,
 * rewrites the title and rebuilds displayNames and filePaths: shortcut rows, an optional parent
 * row, then visible, readable subfolders sorted by name.
 */
package com.pellatec.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.PathUtils;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderSelectActivity extends GeoBaseActivity implements View.OnClickListener {

    private List<String> displayNames = new ArrayList<String>();
    List<String> filePaths = new ArrayList<String>();
    private String rootDir = "/";
    private String sdCardDir = "";
    private String usbDir = "";
    private String defaultDir = "";

    private void initListViews() {

        setClickListener(R.id.button_OK, this);
        listView = (ListView) findViewById(R.id.listView_FilePath);
    }

    /**
     * Returns the last directory navigated to, whether or not it could be listed.
     */
    private void confirmSelection(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("RootPath", selectedPath);
        intent.putExtras(bundle);
        setResult(998, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (R.id.button_OK == view.getId()) {
            confirmSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_select);
        initListViews();

        rootDir = PathUtils.getRootPath();
        sdCardDir = PathUtils.getSdCardPath();
        usbDir = PathUtils.getUsbPath();
        defaultDir = ProjectManager.getInstance().getProjectDir();

        String dir = getIntent().getStringExtra("RootPath");
        // Without a starting directory the screen closes at once and sets no result.
        if (dir == null || dir.isEmpty()) {
            finish();
            return;
        }

        navigateTo(dir);
    }

    // Lets the item click listener open another directory
    static void openDirectory(FolderSelectActivity activity, String dirPath) {
        activity.navigateTo(dirPath);
    }

    private String selectedPath = "";

    void navigateTo(String dirPath) {

        selectedPath = dirPath;

        String title = dirPath;
        // The three replacements run one after another on the rewritten title, so a later one
        // applies only if its prefix still starts the title after the earlier ones.
        if(title.indexOf(rootDir) == 0){
            title = title.replaceFirst(rootDir, getString(R.string.string_root_File));
        }

        if(!sdCardDir.contentEquals("") && title.indexOf(sdCardDir) == 0){
            title = title.replaceFirst(sdCardDir, getString(R.string.string_root_sd_file));
        }

        if(!usbDir.contentEquals("") && title.indexOf(usbDir) == 0) {
            title = title.replaceFirst(usbDir, getString(R.string.string_root_usb_file));
        }

        setTextValue(R.id.textView_FilePath, title);

        displayNames.clear();
        filePaths.clear();

        File dirFile = new File(dirPath);
        // A missing path, a plain file or an unlistable directory leaves both lists empty, and the
        // adapter is still replaced below so the old listing disappears.
        if (dirFile.exists() && !dirFile.isFile()) {

            File[] files = dirFile.listFiles();
            if (files != null) {

                if(!dirPath.equals(rootDir)){
                    displayNames.add("goroot");
                    filePaths.add(rootDir);
                }

                // defaultDir is the project directory; a row is left out when its directory is
                // empty or is the one already shown.
                if(!defaultDir.contentEquals("") && !dirPath.equals(defaultDir)){
                    displayNames.add("goSurpad");
                    filePaths.add(defaultDir);
                }

                if(!sdCardDir.contentEquals("") && !dirPath.equals(sdCardDir)){
                    displayNames.add("gorootSD");
                    filePaths.add(sdCardDir);
                }

                if(!usbDir.contentEquals("") && !dirPath.equals(usbDir)){
                    displayNames.add("gorootUSB");
                    filePaths.add(usbDir);
                }

                // No parent row is added at a shortcut root, so going up through it stops there.
                if(!dirPath.equals(rootDir) && !dirPath.equals(defaultDir)
                        && !dirPath.equals(sdCardDir) && !dirPath.equals(usbDir)){
                    displayNames.add("goparent");
                    filePaths.add(dirFile.getParent());
                }

                ArrayList<FolderEntry> folders = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {

                    // Names that start with a dot are hidden, then unreadable entries and plain
                    // files are dropped, so only folders remain.
                    if (files[i].getName().indexOf(".") == 0)
                        continue;

                    if (!files[i].canRead()) {
                        continue;
                    }

                    if (!files[i].isDirectory()) continue;

                    FolderEntry folder = new FolderEntry();
                    folder.name = files[i].getName();
                    folder.path = files[i].getPath();
                    folders.add(folder);
                }

                // Sorted without regard to case, so "alpha" comes before "Beta"; the shortcut rows
                // added earlier stay at the top.
                Collections.sort(folders, new NameComparator());

                for(FolderEntry folder : folders){
                    displayNames.add(folder.name);
                    filePaths.add(folder.path);
                }
            }
        }

        listView.setAdapter(new FileListAdapter(this, displayNames, filePaths));
        listView.setOnItemClickListener(itemClickListener);
    }

    private ListView listView = null;

    AdapterView.OnItemClickListener itemClickListener = new FolderSelectItemClickListener(this);

    private class FolderEntry{
        String name;
        String path;
    }

    private class NameComparator implements Comparator<FolderEntry>
    {
        @Override
        public int compare(FolderEntry o1, FolderEntry o2) {
            return (o1.name.compareToIgnoreCase(o2.name));
        }
    }
}
