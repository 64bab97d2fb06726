/*
 * Shows the project folders of a root directory as a grid, marks the project currently open, and
 * drives creating, opening, sorting and deleting projects. A long press enters a selection mode
 * with open and delete buttons. Those actions take selectedPosition, and resetSelection then
 * restores the normal toolbar. Creating and viewing details run in child activities whose results
 * come back through onActivityResult. Opening and reloading run on worker threads behind a loading
 * dialog that showLoading(false) closes. The open project cannot be deleted, and choosing it shows
 * its details instead of reopening it.
 */
package com.pellatec.project;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.ProjectGridAdapter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 项目管理窗口，可新建/打开/删除项目，并选择项目的排列方式
 **/
public class ProjectManageActivity extends GeoBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Rebuilt by every loadProjects call. Selection and sort mode are read from whichever instance
     * is current.
     */
    ProjectGridAdapter adapter = null;
    private GridView gridView = null;
    /**
     * Folder currently listed. It is compared case-insensitively with the workspace directory to
     * decide whether the open project can appear among the items.
     */
    String rootPath = "";

    private final int codeNew = 2;
    private final int codeOpen = 3;
    private final int codeSort = 4;
    private final int codeDelete = 5;
    private final int codeCancel = 6;
    private final int codeBack = 7;

    @SuppressLint("HandlerLeak")
    Handler handler = new ProjectManageHandler(this);

    private Dialog loadingDialog = null;

    /**
     * -1 means selection mode is off. A long press sets this value, and resetSelection clears it.
     */
    private int selectedPosition = -1;

    /**
     * Static forwarders like this one run the matching instance method on the activity they are
     * given.
     */
    static void access$3500(ProjectManageActivity activity, String rootPath) {
        activity.loadProjects(rootPath);
    }

    /**
     * 取消多选操作.
     */
    private void resetSelection() {
        setViewVisibility(R.id.layout_open_delete, View.GONE);
        setViewVisibility(R.id.layout_function, View.VISIBLE);
        selectedPosition = -1;
        adapter.setSelectedPosition(-1);
    }

    final void showPasswordDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_dialog_password_input, null);

        EditText editText = (EditText)contentView.findViewById(R.id.edit_coordinate_password);
        GeoDialogHelper dialog = new GeoDialogHelper(this, contentView, getString(R.string.string_input_password),
            getString(R.string.button_ok), getString(R.string.button_cancel));

        dialog.setCallback(new ProjectPasswordListener(this, editText));
        dialog.show2();
    }

    /**
     * 确认删除项目文件夹.
     */
    private void confirmDelete(int selectedPosition) {
        String projectName = adapter.getItemName(selectedPosition);
        // An empty name means the position did not resolve to a project, so the highlight is
        // dropped.
        if (projectName.isEmpty()) {
            showToast(R.string.toast_not_selected);
            adapter.setSelectedPosition(-1);
            return;
        }

        // The open project is recognised only inside the workspace directory. A folder of the same
        // name under another root can be deleted.
        if (rootPath.compareToIgnoreCase(ProjectManager.getInstance().getWorkspaceDir()) == 0 && projectName
            .compareToIgnoreCase(ProjectManager.getInstance().getName()) == 0) {
            adapter.setSelectedPosition(-1);
            showToast(R.string.toast_unable_to_delete_current_project);
            return;
        }

        String msg = getString(R.string.dialog_message_is_delete_project) + projectName + "？(" + getString(R.string.dialog_message_delete_project_info) + ")";
        GeoDialogHelper dialog =
            new GeoDialogHelper(this, getString(R.string.dialog_prompt), msg, getString(R.string.button_ok),
                    getString(R.string.button_cancel));

        dialog.setCancelable(false);
        // The listener holds the name rather than the position, so it is unaffected when
        // resetSelection clears the position right after this call.
        dialog.setCallback(new FileDeleteListener(this, projectName));
        dialog.show2();
    }

    /**
     * 打开选中的工程.
     */
    private void openProject(int selectedPosition) {
        String projectName = adapter.getItemName(selectedPosition);

        // Choosing the project that is already open shows its details in ProjectInfoActivity
        // instead of asking to open it.
        if (rootPath.equalsIgnoreCase(ProjectManager.getInstance().getWorkspaceDir()) && projectName
            .equalsIgnoreCase(ProjectManager.getInstance().getName())) {
            Intent intent = new Intent();
            intent.setClass(this, ProjectInfoActivity.class);
            startActivityForResult(intent, R.id.button_Open);
        }
        else {
            String msg = StringFormatter.format("是否打开项目【%s】?", projectName);
            GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt), msg,
                    getString(R.string.button_ok), getString(R.string.button_cancel));
            dialog.setCallback(new ProjectDeleteListener(this, projectName));
            dialog.show2();
        }
    }

    /**
     * 处理新建项目、打开项目和排序选择的返回结果.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the success code set by ProjectCreateActivity. The list reload starts in the
        // background, and this window closes without waiting for it.
        if (R.id.button_New == requestCode && 100 == resultCode) {
            reloadProjects();
            super.finish();
        }
        else if (R.id.button_Open == requestCode && 100 == resultCode) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String projectName = bundle.getString("ProjectName");
                // A result of 100 carrying ProjectName opens that project on a worker thread.
                openProjectAsync(projectName);
            }
        }
        else if (R.id.button_sort == requestCode && 998 == resultCode) {
            if (data == null) return;
            // The index follows the valueList order in showSortDialog: the two time entries at 0
            // and 1, the two name entries at 2 and 3.
            int mode = data.getIntExtra("selectedIndex", 0);
            adapter.setSortMode(mode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_New: {
                Intent intent = new Intent();
                // New projects go into the folder being shown, which may differ from the workspace
                // directory.
                intent.putExtra("RootPath", rootPath);
                intent.setClass(this, ProjectCreateActivity.class);
                startActivityForResult(intent, R.id.button_New);
                break;
            }
            case R.id.button_open:
                // The position is passed in before resetSelection sets it back to -1.
                openProject(selectedPosition);
                resetSelection();
                break;
            case R.id.button_delete:
                confirmDelete(selectedPosition);
                resetSelection();
                break;
            case R.id.button_cancel: {
                resetSelection();
                break;
            }
            case R.id.button_ufo_back: {
                finish();
                break;
            }
            case R.id.button_sort: {
                showSortDialog();
                break;
            }
        }
    }

    private void setupViews() {
        gridView = findViewById(R.id.gridView_ProjectList);
        setClickListener(R.id.imageButton_Menu, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_sort, this);
        setClickListener(R.id.button_could, this);
        setViewVisibility(R.id.button_could, View.GONE);
        // 创建新项目
        setClickListener(R.id.button_New, this);

        setClickListener(R.id.button_project_path, this);
        setClickListener(R.id.button_delete, this);
        setClickListener(R.id.button_cancel, this);
        setClickListener(R.id.button_open, this);

        loadProjects(ProjectManager.getInstance().getWorkspaceDir());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manage);
        setupViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // A plain tap moves the selection only after a long press has turned selection mode on.
        // Otherwise it does nothing.
        if (selectedPosition != -1) {
            selectedPosition = i;
            adapter.setSelectedPosition(i);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long l) {
        setViewVisibility(R.id.layout_function, View.GONE);
        setViewVisibility(R.id.layout_open_delete, View.VISIBLE);
        selectedPosition = i;
        adapter.setSelectedPosition(i);

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    static void access$3900(ProjectManageActivity activity, String projectName) {
        activity.openProjectAsync(projectName);
    }

    static void access$4000(ProjectManageActivity activity, String expireDate) {
        activity.showDateLimit(expireDate);
    }

    /**
     * 加载指定路径下的工程文件夹列表
     */
    void loadProjects(String rootPath) {
        this.rootPath = rootPath;
        // Example: with workspace W and active project "A", scanning W gives record "a" the open
        // icon and passes it alone as openProject, while every other record gets the folder icon
        // in projectItems. Scanning any other root marks no record, and openProject stays null.
        String activeName = ProjectManager.getInstance().getName();
        ProjectRecord openProject = null;
        ArrayList<ProjectRecord> projectItems = new ArrayList<>();
        ArrayList<ProjectRecord> records = ProjectManager.getInstance().scanProjects(rootPath);
        for (int i = 0; i < records.size(); i++) {
            ProjectRecord record = records.get(i);
            if (record.name.equalsIgnoreCase(activeName)
                    && rootPath.equalsIgnoreCase(ProjectManager.getInstance().getWorkspaceDir())) {
                record.index = R.drawable.open;
                openProject = record;
            }
            else {
                record.index = R.drawable.folder;
                projectItems.add(record);
            }
        }

        // If the adapter cannot be built, the method returns early and leaves the grid with its
        // previous adapter.
        try {
            adapter = new ProjectGridAdapter(this, openProject, projectItems);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    /**
     * 设置列表展现排序方式.
     */
    private void showSortDialog() {
        Intent intent = new Intent();
        ArrayList<String> valueList = new ArrayList<>();
        valueList.add(getString(R.string.label_sort_time_pos));
        valueList.add(getString(R.string.label_sort_time_neg));
        valueList.add(getString(R.string.label_sort_name_pos));
        valueList.add(getString(R.string.label_sort_name_neg));

        intent.putExtra("title", getString(R.string.spinner_item_export_format_sort));
        intent.putExtra("mode", 2);
        intent.putStringArrayListExtra("valueList", valueList);

        // The current mode is sent as selectedIndex so the picker opens on it.
        intent.putExtra("selectedIndex", adapter.getSortMode());
        intent.setClass(this, GeoInputActivity.class);
        startActivityForResult(intent, R.id.button_sort);
    }

    static void access$4300(ProjectManageActivity activity, boolean status) {
        activity.showLoading(status);
    }

    /**
     * 显示和关闭加载进度对话框.
     */
    void showLoading(boolean status) {
        if (status) {
            // Each call with true builds a new dialog. A call with false dismisses the dialog and
            // clears the field, so a repeated false does nothing.
            loadingDialog = new Dialog(this, R.style.new_circle_progress);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.layout_loadingdata);
            loadingDialog.show();
        }
        else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * 执行项目工程文件的加载操作.
     */
    private void openProjectAsync(String projectName) {
        // Unlike reloadProjects, the dialog is shown before the worker thread starts.
        showLoading(true);
        Thread workThread = new Thread(new ProjectOpenTask(this, projectName));
        workThread.start();
    }

    private void showDateLimit(String expireDate) {
        // The message is the limit-date label, a colon, then the given date. The dialog offers
        // only an OK button.
        String msg1 = StringFormatter.format("%s:%s", getString(R.string.string_coordsystem_par_limit_date), expireDate);
        GeoDialogHelper dialogHelper =
            new GeoDialogHelper(this, getString(R.string.dialog_prompt), msg1, getString(R.string.button_ok), null);
        dialogHelper.show2();
    }

    /**
     * 在后台线程中重新加载项目列表，并显示加载对话框.
     */
    final void reloadProjects() {
        // The reload thread starts first, and the loading dialog is shown right after.
        new Thread(new ProjectReloadTask(this)).start();
        showLoading(true);
    }
}
