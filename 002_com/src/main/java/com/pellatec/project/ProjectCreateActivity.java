/*
 * Collects the name and details of a new project, checks the name against what is already in the
 * target root directory, then asks ProjectManager to create the project there. onCreate settles
 * the root path, initViews fills in defaults, and the OK button runs isInputValid before
 * createProject. Only createProject changes shared state: the coordinate system, the correction
 * config, GNSS reconnect and road design. A successful creation ends the activity with result code
 * 100, which ProjectManageActivity checks for before reloading its list.
 */
package com.pellatec.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.setting.coordsystem.EditCoordinateSystemActivity;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.survey.road.RoadDesignManager;
import app.gnss.command.GnssManager;
import com.pellatec.ufopad.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 新建项目的输入表单.
 */
public class ProjectCreateActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Directory the new project goes into. It is set once in onCreate and used both for the
     * duplicate check and for ProjectManager.setRootPath.
     */
    private String rootPath;
    /**
     * 读取项目根目录并初始化界面.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A caller such as ProjectManageActivity passes the folder it is showing. A missing or
        // empty extra falls back to the workspace directory.
        rootPath = intent.getStringExtra("RootPath");
        if (rootPath == null || rootPath.isEmpty()) {
            rootPath = ProjectManager.getInstance().getWorkspaceDir();
        }

        setContentView(R.layout.activity_project_create);
        initViews();
    }

    /**
     * 初始化控件，设置数据.
     */
    public void initViews() {
        // The default name is "JOB" plus today's date as yyyyMMdd. A second project on the same
        // day therefore collides with the first, and isInputValid rejects it until it is renamed.
        String defaultProjectName = "JOB" + new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        setTextValue(R.id.editText_ProjectName, defaultProjectName);
        setTextValue(R.id.editText_CreateTime,
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));

        GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_CoordSystemType);
        // The item ids matter. createProject treats id 2 as the choice that initializes
        // the coordinate system, and id 2 is selected by default.
        spinner.addItem(getString(R.string.coordinate_sysytem_type_last_project), 1);// 使用最近的项目参数
        spinner.addItem(getString(R.string.label_item_f1), 2);
        spinner.selectById(2);

        setTextValue(R.id.editText_Password, ProjectManager.getInstance().getRtcmPassword());
        // The option to keep the last correction is shown only when BaseChangeConfig already holds
        // one, but createProject reads the checkbox either way.
        if (BaseChangeConfig.getInstance().hasCorrection()) {
            setViewVisibility(R.id.layout_UseLastCorrect, View.VISIBLE);
        }
        setTextValue(R.id.editText_StorageDisk, GeoUtils.describeStorage());

        requestFocusOn(R.id.editText_ProjectName);
        setClickListener(R.id.button_ufo_ok, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    /**
     * 处理点击事件，完成项目信息输入的参数项.
     */
    @Override
    public void onClick(View v) {
        if (R.id.button_ufo_ok == v.getId()) {
            // Validation runs first, so a rejected name leaves BaseChangeConfig and the coordinate system
            // untouched.
            if (!isInputValid()) {
                return;
            }
            if (!createProject()) {
                return;
            }

            setResult(100);
            finish();
        }
        else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }
    }

    /**
     * 检查项目名称并根据项目根目录检测重名.
     */
    private boolean isInputValid() {
        // Checks run in a fixed order, and the first failure shows its toast and stops: a slash,
        // then an empty name, then an unreadable root, then a duplicate.
        String projectName = getTextValue(R.id.editText_ProjectName);
        if (projectName.contains("/")) {
            showToast(R.string.toast_project_name_error);
            return false;
        }

        if (projectName.equals("")) {
            showToast(R.string.toast_project_name_null);
            return false;
        }

        // listFiles returns null when the root is not a directory or cannot be read. That case is
        // reported with a toast instead of reaching the loop.
        File[] new_path = new File(rootPath).listFiles();
        if (new_path == null) {
            showToast(R.string.toast_project_Path_null);
            return false;
        }

        boolean existed = false;
        for (int i = 0; i < new_path.length; i++) {
            // Matching is exact and case-sensitive against every entry in the root, plain files
            // included.
            if (new_path[i].getName().equals(projectName)) {
                existed = true;
            }
        }
        if (existed) {
            showToast(R.string.toast_project_exist);
            return false;
        }
        return true;
    }

    /**
     * 根据给定项目入口参数集合创建工程.
     */
    private boolean createProject() {
        String projectName = getTextValue(R.id.editText_ProjectName);
        String operator = getTextValue(R.id.editText_Operator);
        String instrument = getTextValue(R.id.editText_Instrument);
        String remark = getTextValue(R.id.editText_Remark);
        String createTime = getTextValue(R.id.editText_CreateTime);
        int type = ((GeoDropDownSpinner)findViewById(R.id.spinner_CoordSystemType)).getSelectedId();
        // Id 2 is the default spinner choice. Id 1 leaves the current coordinate system untouched.
        if (type == 2) {
            CoordinateSystemManager.getInstance().Initialize();
        }

        boolean useCorrection = isCheckedValue(R.id.checkButton_UseLastCorrect);
        // When unchecked, which includes the case where the option was hidden, stored corrections
        // are reset. When checked, they are saved.
        if (!useCorrection) {
            BaseChangeConfig.getInstance().reset();
        }
        else {// 保存修正改正数
            BaseChangeConfig.getInstance().save();
        }

        ProjectManager.getInstance().setRootPath(rootPath);
        // The project is always created with the local system type. If creation fails, the method
        // returns false and onClick keeps the form open.
        if (ProjectManager.getInstance().createProject(projectName, SystemType.SYSTEM_TYPE_LOCAL, operator, instrument, remark, createTime)) {
            showToast(R.string.toast_project_already_create);
            // For a local-type project, GNSS auto reconnect is switched off and the
            // coordinate-system editor is started. This activity still finishes right afterwards
            // in onClick.
            if (SystemType.SYSTEM_TYPE_LOCAL == ProjectManager.getInstance().getCoordSystemType()) {
                GnssManager.getInstance().setAutoReconnect(false);
                Intent intent = new Intent();
                intent.setClass(this, EditCoordinateSystemActivity.class);
                startActivity(intent);
            }
            RoadDesignManager.getInstance().clearAll();
            return true;
        }
        return false;
    }
}
