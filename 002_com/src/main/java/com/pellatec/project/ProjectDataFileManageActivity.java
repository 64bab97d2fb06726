/*
 * Lists the names returned by ProjectManager.listOtherProjectNames and lets the user open, create,
 * import into or delete one, each action going through a dialog or a child activity. The dataFiles
 * list and the adapter's selected position must stay in step, because every action reads the
 * selection as an index into dataFiles and checks its range first. Import and delete are reached
 * through a GeoInputActivity option picker whose answer comes back in onActivityResult. A finished
 * import refreshes the list and label and starts DataReleaseTask on a worker thread.
 */
package com.pellatec.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.custom.TextListAdapter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 项目数据管理窗口，可新建/打开/删除项目的数据文件.
 **/
public class ProjectDataFileManageActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Assigned anew each time showNewDialog inflates the create dialog.
     */
    GeoEditText nameEdit;
    /**
     * Replaced rather than cleared on refresh, so the adapter has to be handed each new list.
     */
    ArrayList<String> dataFiles;
    TextListAdapter adapter;

    final int initialIndex = 0;

    public ProjectDataFileManageActivity() {
        dataFiles = new ArrayList<String>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the RTK import started by startImport. A result of 100 is the only one
        // acted on.
        if (requestCode == 0) {
            if (100 == resultCode) {// 数据导入完成，重新更新数据文件列表。
                dataFiles = ProjectManager.getInstance().listOtherProjectNames();
                adapter.setValues(dataFiles);

                setTextValue(R.id.textView_DataFile, ProjectManager.getInstance().getDataFileName());

                // The release work runs on its own thread, and this method does not wait for it.
                Thread workThread = new Thread(new DataReleaseTask(this));
                workThread.start();
            }
        }
        else if (requestCode == R.id.button_more) {
            if (data == null) return;

            // The index follows the valueList order built in onClick: 0 is import and 1 is delete.
            // A missing extra gives -1 and nothing happens.
            int index = data.getIntExtra("selectedIndex", -1);
            if (index == 0) {// RTK文件导入
                startImport();
            }
            else if (index == 1) {// 删除数据文件
                confirmDelete();
            }
        }
    }

    /**
     * 删除选中的数据文件.
     */
    private void confirmDelete() {
        int selectedPosition = adapter.getSelectedPosition();
        // Both -1 (no selection) and a position past the end of a shrunken list count as nothing
        // selected.
        if (selectedPosition < 0 || selectedPosition >= dataFiles.size()) {
            showToast(R.string.toast_select_datafile_name);
            return;
        }

        String message = getString(R.string.string_prompt_delete_data_file) + " [" + dataFiles.get(selectedPosition) + "]?";
        GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt), message,
            getString(R.string.button_ok), getString(R.string.button_cancel));
        // The listener is given the selected position rather than the name.
        dialog.setCallback(new DeleteDataFileListener(this, selectedPosition));
        dialog.show2();
    }

    /**
     * 启动RTK文件导入功能窗口，并设置默认的数据文件名称.
     */
    private void startImport() {
        Intent intent = new Intent(this, ProjectImportRtkFileActivity.class);
        // The import form starts with ProjectManager's next project name as its data file name.
        intent.putExtra("DefaltFileName", ProjectManager.getInstance().nextProjectName());

        startActivityForResult(intent, 0);
    }

    private void openSelected() {
        if (adapter.getSelectedPosition() < 0 || adapter.getSelectedPosition() >= dataFiles.size()) {
            showToast(R.string.toast_select_datafile_name);
            return;
        }

        String name = dataFiles.get(adapter.getSelectedPosition());
        // The selected name goes to ProjectManager.renameProject, and the window closes.
        ProjectManager.getInstance().renameProject(name);
        finish();
    }

    /**
     * 显示创建新的数据文件文本输入对话框.
     */
    private void showNewDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_input_name, null);

        String initialName = ProjectManager.getInstance().nextProjectName();
        nameEdit = (GeoEditText)contentView.findViewById(R.id.editText_Name);
        nameEdit.setText(initialName);
        // Places the cursor after the suggested name so that typing appends to it.
        nameEdit.setSelection(nameEdit.getText().length());

        GeoDialogHelper dialog = new GeoDialogHelper(this, contentView, getString(R.string.title_new_project_datafile),
            getString(R.string.button_ok), getString(R.string.button_cancel));

        dialog.setCallback(new CreateDataFileListener(this));
        dialog.show2();
    }

    private void setupViews() {
        setClickListener(R.id.button_Open, this);
        setClickListener(R.id.button_New, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_ufo_back, this);

        // The list is read once here. Later refreshes happen only after an import, in
        // onActivityResult.
        dataFiles = ProjectManager.getInstance().listOtherProjectNames();
        ListView listView = (ListView)findViewById(R.id.listView_DataList);
        adapter = new TextListAdapter(this);
        adapter.setValues(dataFiles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        setTextValue(R.id.textView_DataFile, ProjectManager.getInstance().getDataFileName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datafile_manage);

        setupViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_New:
                showNewDialog();
                break;
            case R.id.button_Open:
                openSelected();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_more: {// 弹出功能选择窗口
                Intent intent = new Intent();
                intent.putExtra("title", getString(R.string.button_option));
                // Mode 2 and the labels go to GeoInputActivity, and the chosen index is read back
                // as selectedIndex under request code button_more.
                intent.putExtra("mode", 2);
                ArrayList<String> valueList = new ArrayList<>();
                valueList.add(getString(R.string.button_import));
                valueList.add(getString(R.string.button_delete));
                intent.putStringArrayListExtra("valueList", valueList);
                intent.setClass(this, GeoInputActivity.class);
                startActivityForResult(intent, R.id.button_more);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the selected row again clears the selection. Tapping any other row selects it.
        if (adapter.getSelectedPosition() == position) {
            adapter.setSelectedPosition(-1);
            return;
        }
        adapter.setSelectedPosition(position);
    }
}
