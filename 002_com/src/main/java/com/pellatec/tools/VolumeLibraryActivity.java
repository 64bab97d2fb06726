/*
 * List screen over the shared VolumeLibrary of point files, used both to manage entries and to
 * pick one for the volume calculation. Each row shows a 1-based number, the entry label and its
 * display path. Picking a row and confirming returns its resolved path and kind to the caller with
 * result code 998. New and edit hand off to ToolsAreaCalculateActivity, import goes through
 * FileSelectActivity, and the options list routes to edit, import or delete. Each change to the
 * library is saved with saveDefault and the list is refreshed.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.PathUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.survey.road.ResourcePath;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class VolumeLibraryActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Request code for the file import, kept apart from the view ids used as request codes
     * elsewhere.
     */
    private final int fileRequestCode = 12333;
    /**
     * Read from the caller's intent in onCreate and forwarded to the area editor.
     */
    private boolean sjwFile = false;

    /**
     * The editor's result arrives in onActivityResult under R.id.button_New with result code 100.
     */
    private void startNewArea() {
        Intent intent = new Intent();
        intent.putExtra("EditFile", true);
        intent.putExtra("SJWFile", sjwFile);
        intent.setClass(this, ToolsAreaCalculateActivity.class);
        startActivityForResult(intent, R.id.button_New);
    }

    private void editSelected() {
        int index = getSelectedPosition();
        // -1 means no row is selected.
        if (index == -1) {
            showToast(R.string.toast_select_area_first, Gravity.CENTER);
            return;
        }
        // getVolume looks up entries by list position, so row order and library order match.
        ResourcePath areaInfo = VolumeLibrary.getInstance().getVolume(index);
        Intent intent = new Intent();
        intent.setClass(this, ToolsAreaCalculateActivity.class);
        intent.putExtra("EditFile", true);
        intent.putExtra("SJWFile", sjwFile);
        intent.putExtra("PathFileName", areaInfo.resolvePath());
        // kind is passed on as the file mode that PointList.loadFile uses.
        intent.putExtra("FileMode", areaInfo.kind);
        startActivityForResult(intent, R.id.button_Edit);
    }

    private void importFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> formatList = new ArrayList<>();
        // List order sets the returned selectedFormatIndex, which is stored as the file mode.
        // Index 1 picks PointList's name,label,east,north,elevation layout, while a .SJW file is
        // recognised by its extension whatever the index.
        formatList.add(StringFormatter.format("%s(*.txt,*.csv,*.dat)", getString(R.string.label_format_name_coord)));
        formatList.add(StringFormatter.format("%s(*.dat)", getString(R.string.label_format_export_name_cass)));
        formatList.add(StringFormatter.format("%s(*.SJW)", getString(R.string.item_elevation_control_triangle_file)));
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", formatList);
        startActivityForResult(intent, fileRequestCode);
    }

    private void confirmSelection() {
        int index = getSelectedPosition();
        if (index == -1) {
            showToast(R.string.toast_select_area_first, Gravity.CENTER);
            return;
        }
        ResourcePath areaInfo = VolumeLibrary.getInstance().getVolume(index);
        Intent intent = new Intent();
        intent.putExtra("FilePathName", areaInfo.resolvePath());
        intent.putExtra("FileMode", areaInfo.kind);
        // 998 is the code that ToolsVolumeCalculateActivity checks before reading FilePathName and
        // FileMode.
        setResult(998, intent);
        finish();
    }

    private void showOptions() {
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.button_option));
        // The item order here fixes the selectedIndex values handled in onActivityResult: 0 is
        // edit, 1 is import and 2 is delete.
        intent.putExtra("mode", 2);
        ArrayList<String> valueList = new ArrayList<>();
        valueList.add(getString(R.string.button_edit));
        valueList.add(getString(R.string.button_import));
        valueList.add(getString(R.string.button_delete));
        intent.putStringArrayListExtra("valueList", valueList);
        intent.setClass(this, GeoInputActivity.class);
        startActivityForResult(intent, R.id.button_more);
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View columnView) {
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add((TextView) columnView.findViewById(R.id.textView_ID));
        textViews.add((TextView) columnView.findViewById(R.id.textView_LineName));
        textViews.add((TextView) columnView.findViewById(R.id.textView_PathName));
        return textViews;
    }

    @Override
    protected int getItemCount() {
        return VolumeLibrary.getInstance().size();
    }

    @Override
    protected void deleteItem(int position) {
        // Removal shifts later rows up; the list is redrawn and the library saved.
        VolumeLibrary.getInstance().removeVolume(position);
        refreshList();
        VolumeLibrary.getInstance().saveDefault();
    }

    @Override
    protected ArrayList<String> getItemTexts(int position) {
        ResourcePath areaInfo = VolumeLibrary.getInstance().getVolume(position);
        ArrayList<String> item = new ArrayList<>();
        // Row numbers start at 1.
        item.add(String.valueOf(position + 1));
        item.add(areaInfo.label);
        item.add(PathUtils.toDisplayPath(areaInfo.resolvePath()));
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 998) {
            if (requestCode == fileRequestCode) {
                PointList cadPointList;
                // The chosen file comes back under the RootPath extra and is loaded once to check
                // it before it is added.
                String path = data.getStringExtra("RootPath");
                int mode = data.getIntExtra("selectedFormatIndex", 0);
                if (path == null) {
                    return;
                }
                cadPointList = new PointList();
                if (!cadPointList.loadFile(path, mode)) {
                    showToast(R.string.toast_input_file_failed, Gravity.CENTER);
                } else {
                    ResourcePath areaInfo = new ResourcePath();
                    areaInfo.path = path;
                    // The label is the file name up to its first dot, so /data/site.v1.txt gives
                    // site.
                    areaInfo.label = areaInfo.path.substring(areaInfo.path.lastIndexOf('/') + 1);
                    areaInfo.label = areaInfo.label.substring(0, areaInfo.label.indexOf('.'));
                    areaInfo.kind = mode;
                    VolumeLibrary.getInstance().addVolume(areaInfo);
                    VolumeLibrary.getInstance().saveDefault();
                    refreshList();
                }
            } else if (requestCode == R.id.button_more && data != null) {
                switch (data.getIntExtra("selectedIndex", -1)) {
                    case 0:
                        editSelected();
                        break;
                    case 1:
                        importFile();
                        break;
                    case 2:
                        // Delete proceeds only when a row inside the current list size is
                        // selected.
                        if (getSelectedPosition() < 0 || getSelectedPosition() >= getItemCount()) {
                            return;
                        }
                        confirmDelete();
                        break;
                }
            }
        } else if (resultCode == 100) {
            // 100 is the result code from the area editor. An edit only needs the list redrawn,
            // while a new file is added as an entry.
            if (requestCode == R.id.button_New || requestCode == R.id.button_Edit) {
                if (requestCode == R.id.button_New && data != null) {
                    ResourcePath areaInfo = new ResourcePath();
                    areaInfo.path = data.getStringExtra("FilePathName");
                    // A path that starts with the project root has the first match of the project
                    // directory replaced by @.
                    if (areaInfo.path.indexOf(ProjectManager.getInstance().getRootPath()) == 0) {
                        areaInfo.path = areaInfo.path.replaceFirst(ProjectManager.getInstance().getProjectDir(), "@");
                    }
                    areaInfo.label = areaInfo.path.substring(areaInfo.path.lastIndexOf('/') + 1);
                    areaInfo.label = areaInfo.label.substring(0, areaInfo.label.indexOf('.'));
                    VolumeLibrary.getInstance().addVolume(areaInfo);
                    VolumeLibrary.getInstance().saveDefault();
                }
                refreshList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_New:
                startNewArea();
                break;
            case R.id.button_OK:
                confirmSelection();
                break;
            case R.id.button_more:
                showOptions();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sjwFile = getIntent().getBooleanExtra("SJWFile", false);
        setHeaderTitle(getString(R.string.title_area_library));
        setClickListener(R.id.button_New, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_OK, this);
        // Library contents are loaded before the first refreshList draws the rows.
        VolumeLibrary.getInstance().loadDefault();
        refreshList();
    }

    @Override
    protected void loadData() {}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_road_library;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_road_library;
    }
}
