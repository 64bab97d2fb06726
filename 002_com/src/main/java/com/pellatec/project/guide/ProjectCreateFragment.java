/*
 * Form for creating a new project. onViewReady picks the target directory and fills default
 * values. saveParameter then checks the name against the entries already in that directory before
 * creating the project. The directory comes from the launching intent's RootPath extra, or the
 * workspace directory if that is missing, and both validation and creation read it from a shared
 * field. After a successful creation, follow-up steps depend on the project's coordinate system
 * type.
 */
package com.pellatec.project.guide;

import android.content.Intent;
import android.view.View;

import app.gnss.command.GnssManager;

import com.pellatec.base.BaseFragment;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.setting.coordsystem.CloudCoordActivity;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.ufopad.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProjectCreateFragment extends BaseFragment implements OptionActionHost {

    /**
     * Set only in onViewReady, so validateName and createProject depend on that having run first.
     */
    private String rootPath;

    @Override
    public int getLayoutId() {
        return R.layout.layout_project_create;
    }

    @Override
    protected void onViewReady() {
        rootPath = getActivity().getIntent().getStringExtra("RootPath");
        if (rootPath == null || rootPath.isEmpty()) {
            rootPath = ProjectManager.getInstance().getWorkspaceDir();
        }
        this.fillDefaults();
    }

    public void fillDefaults() {
        String defaultProject = "" + new SimpleDateFormat("").format(Calendar.getInstance().getTime());
        setTextValue(R.id.editText_ProjectName, defaultProject);
        // The time is stamped when the form is filled, not when it is saved, so a form saved a
        // minute later keeps the earlier time.
        setTextValue(R.id.editText_CreateTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        setTextValue(R.id.editText_Password, ProjectManager.getInstance().getRtcmPassword());

        // The reuse option stays hidden unless a correction exists, but createProject reads its
        // checkbox either way.
        if (BaseChangeConfig.getInstance().hasCorrection()) {
            this.setVisibility(R.id.layout_UseLastCorrect, View.VISIBLE);
        }

        setTextValue(R.id.editText_StorageDisk, GeoUtils.describeStorage());
        focusView(R.id.editText_ProjectName);
    }

    @Override
    public boolean showOptionMenu() {
        return true;
    }

    @Override
    public boolean saveParameter() {
        // Validation runs first so that a rejected name leaves BaseChangeConfig untouched.
        if (!validateName()) {
            return false;
        }
        if (!createProject()) {
            return false;
        }
        return true;
    }

    private boolean createProject() {
        String projectName = getTextValue(R.id.editText_ProjectName);
        String creator = getTextValue(R.id.editText_Operator);
        String instrument = getTextValue(R.id.editText_Instrument);
        String remark = getTextValue(R.id.editText_Remark);
        String createTime = getTextValue(R.id.editText_CreateTime);

        // An unchecked box discards the previous correction, and a checked one keeps it by saving.
        if (!getChecked(R.id.checkButton_UseLastCorrect)) {
            BaseChangeConfig.getInstance().reset();
        } else {
            BaseChangeConfig.getInstance().save();
        }

        ProjectManager.getInstance().setRootPath(rootPath);
        // The branch below reads the type back from the manager after creation rather than using
        // the SYSTEM_TYPE_LOCAL passed in.
        if (ProjectManager.getInstance().createProject(projectName, SystemType.SYSTEM_TYPE_LOCAL, creator, instrument, remark, createTime)) {
            showToastById(R.string.toast_project_already_create, 0);

            if (SystemType.SYSTEM_TYPE_LOCAL == ProjectManager.getInstance().getCoordSystemType()) {
                GnssManager.getInstance().setAutoReconnect(false);
            } else if (SystemType.SYSTEM_TYPE_NETWORD_ZHD == ProjectManager.getInstance().getCoordSystemType()) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CloudCoordActivity.class);
                startActivity(intent);
            } else if (SystemType.SYSTEM_TYPE_RTCM_4068 == ProjectManager.getInstance().getCoordSystemType()) {// 4068加密解密参数
                String password = getTextValue(R.id.editText_Password);
                CoordinateSystemManager.getInstance().getRtcmConverter().setPassword(password);
                ProjectManager.getInstance().setRtcmPassword(password);
            }

            // Runs after every successful creation, including after a password may have been set
            // in the 4068 branch.
            CoordinateSystemManager.getInstance().getRtcmConverter().clear();

            return true;
        }
        // No toast is shown on this path, and BaseChangeConfig has already been reset or saved.
        return false;
    }

    private boolean validateName() {
        String projectName = getTextValue(R.id.editText_ProjectName);
        // The name is compared with entry names under rootPath, so a slash, which would form a
        // nested path, is rejected.
        if (projectName.contains("/")) {
            showToastById(R.string.toast_project_name_error, 0);
            return false;
        }

        // Whitespace-only names pass this test.
        if (projectName.equals("")) {
            showToastById(R.string.toast_project_name_null, 0);
            return false;
        }

        boolean exist = false;
        File file = new File(rootPath);
        File[] files = file.listFiles();
        // listFiles returns null when rootPath is not a readable directory, so creation is
        // refused.
        if (null == files) {
            showToastById(R.string.toast_project_Path_null, 0);
            return false;
        }

        // The comparison is exact and case-sensitive, so with an entry named Site1 the name site1
        // still passes.
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals(projectName)) {
                exist = true;
            }
        }

        if (exist) {
            showToastById(R.string.toast_project_exist, 0);
            return false;
        }

        return true;
    }
}
