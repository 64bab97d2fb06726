/*
 * Shows a project's details in the create-project layout. The project comes either from a file
 * named by the ProjectConfigPathName extra or from the one ProjectManager currently holds. With a
 * file, every text field is disabled, and OK returns the project name to the caller with result
 * 100. Without a file, operator, instrument and remark are editable, and OK writes them through
 * ProjectManager and saves the project file. Name, creation time and storage are never editable.
 */
package com.pellatec.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.ufopad.R;

public class ProjectInfoActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * True only when no file path was given. In that case the fields are enabled and OK saves.
     */
    private boolean readOnly = false;
    private ProjectFile projectConfig =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_create);
        setHeaderTitle(getString(R.string.title_project_details));

        Intent intent = getIntent();
        String pathName = intent.getStringExtra("ProjectConfigPathName");
        if (pathName != null && !pathName.isEmpty()) {
            readOnly = false;
            projectConfig = new ProjectFile();
            projectConfig.readFile(pathName);
        }
        else {
            readOnly = true;
            // ProjectManager itself serves as the ProjectFile here, so edits made in saveInfo go
            // to the current project.
            projectConfig = ProjectManager.getInstance();
        }
        showProjectInfo();
    }

    /**
     * 展示项目信息.
     *
     */
    private void showProjectInfo() {
        // The password always comes from ProjectManager, even when a different project file is
        // shown.
        setTextValue(R.id.editText_Password, ProjectManager.getInstance().getRtcmPassword());

        // 展示项目基础信息
        setTextValue(R.id.editText_ProjectName, projectConfig.getName());
        setTextValue(R.id.editText_Operator, projectConfig.getOperator());
        setTextValue(R.id.editText_Instrument, projectConfig.getInstrument());
        setTextValue(R.id.editText_Remark, projectConfig.getRemark());
        setTextValue(R.id.editText_CreateTime, projectConfig.getCreateDateTime());
        setTextValue(R.id.editText_StorageDisk,GeoUtils.describeStorage());

        requestFocusOn(R.id.editText_Operator);
        setViewEnabled(R.id.editText_ProjectName, false);
        // Enabled state follows readOnly directly: true enables these three fields.
        setViewEnabled(R.id.editText_Operator, readOnly);
        setViewEnabled(R.id.editText_Instrument, readOnly);
        setViewEnabled(R.id.editText_Remark, readOnly);
        setViewEnabled(R.id.editText_CreateTime, false);
        setViewEnabled(R.id.editText_StorageDisk,false);

        setClickListener(R.id.button_ufo_ok, this);
        setClickListener(R.id.button_ufo_back, this);      
        
        setViewVisibility(R.id.button_photo, View.INVISIBLE);
    }

    /**
     * 保存修改的项目信息.
     *
     */
    private void saveInfo() {
        ProjectManager.getInstance().setOperator(getTextValue(R.id.editText_Operator));
        ProjectManager.getInstance().setInstrument(getTextValue(R.id.editText_Instrument));
        ProjectManager.getInstance().setRemark(getTextValue(R.id.editText_Remark));
        ProjectManager.getInstance().saveProjectFile();
    }

    @Override
    public void onClick(View view) {
        if (R.id.button_ufo_ok == view.getId()) {
            if (readOnly) {
                // Only the current project is saved. A project read from a file is never written
                // back here.
                saveInfo();
            }
            else {// 将项目名称称回传给打开项目列表
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("ProjectName", projectConfig.getName());
                intent.putExtras(bundle);
                setResult(100, intent);
            }
            finish();
        }
        else if (R.id.button_ufo_back == view.getId()) {
            finish();
        }
    }
}
