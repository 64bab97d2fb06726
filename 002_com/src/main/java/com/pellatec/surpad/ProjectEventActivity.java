/*
 * Builds the project sub-menu. getMenuItems supplies eight entries in display order, each with a
 * menu type, a title and a drawable, and createIntent maps the chosen type to the screen to start.
 * When the coordinate-system parameters are encrypted, that entry shows a yes/no dialog instead
 * and returns no intent, leaving the next step to the dialog's listeners. onCreate relabels the
 * inherited title bar with the project menu name.
 */
package com.pellatec.surpad;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.pellatec.base.custom.GeoSubMenuActivity;
import com.pellatec.base.widget.GeoTitle;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.project.ProjectDataFileManageActivity;
import com.pellatec.project.ProjectInfoActivity;
import com.pellatec.project.ProjectManageActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.ProjectFileExportActivity;
import com.pellatec.setting.RemoteCloudServerActivity;
import com.pellatec.setting.SurveyAreaSettingActivity;
import com.pellatec.setting.coordsystem.EditCoordinateSystemActivity;
import com.pellatec.software.AboutProgramActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ProjectEventActivity extends GeoSubMenuActivity {

    /**
     * Returns null for types without a case and for the encrypted coordinate-system case. Every
     * other case builds an explicit intent for its screen.
     */
    @Override
    protected Intent createIntent(MenuType menuType) {
        Intent intent = null;

        switch (menuType) {
            case MENU_TYPE_PROJECT_MANAGE:
                intent = new Intent(this, ProjectManageActivity.class);
                break;
            case MENU_TYPE_PROJECT_POINT_LIBRARY:
                intent = new Intent(this, PointLibraryActivity.class);
                break;
            case MENU_TYPE_PROJECT_COORD_SYSTEM:
                // Encrypted parameters put the question to the user first. Both listeners get this
                // activity, one for the yes button and one for the no button, and intent stays
                // null.
                if (ProjectManager.getInstance().isCoordinateSystemParEncrypt()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.menu_icon_3_pressed);
                    builder.setTitle(R.string.dialog_prompt);
                    builder.setMessage(R.string.string_password_coordsystem_par);
                    builder.setPositiveButton(R.string.button_yes, new ProjectEventConfirmListener(this));
                    builder.setNegativeButton(R.string.button_no, new ProjectEventDismissListener(this));
                    AlertDialog dialogEnouity = builder.create();
                    dialogEnouity.show();
                } else {
                    intent = new Intent(this, EditCoordinateSystemActivity.class);
                }
                break;
            case MENU_TYPE_PROJECT_FILE:
                intent = new Intent(this, ProjectDataFileManageActivity.class);
                break;
            case MENU_TYPE_PROJECT_EXPORT:
                intent = new Intent(this, ProjectFileExportActivity.class);
                break;
            case MENU_TYPE_PROJECT_INFO:
                intent = new Intent(this, ProjectInfoActivity.class);
                break;
            case MENU_TYPE_PROJECT_ABOUT:
                intent = new Intent(this, AboutProgramActivity.class);
                break;
            case MENU_TYPE_PROJECT_CLOUD:
                intent = new Intent(this, RemoteCloudServerActivity.class);
                break;
            case MENU_TYPE_SURVEY_RANGE:
                intent = new Intent(this, SurveyAreaSettingActivity.class);
                break;
            case MENU_TYPE_CODE_MANAGE:
                intent = new Intent(this, ProjectCodeActivity.class);
                break;
            default:
                break;
        }

        return intent;
    }

    /**
     * The order of the adds is the display order. index holds a drawable resource id, not a
     * position.
     */
    @Override
    protected ArrayList<MenuItem> getMenuItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.clear();

        MenuItem menuItem;

        //项目管理
        menuItem = new MenuItem();
        menuItem.menuType = MenuType.MENU_TYPE_PROJECT_MANAGE;
        menuItem.title = this.getString(R.string.main_menu_project_manage);
        menuItem.index = R.drawable.main_menu_project_manage;
        items.add(menuItem);

        //项目文件
        menuItem = new MenuItem();
        menuItem.menuType = MenuType.MENU_TYPE_PROJECT_FILE;
        menuItem.title = this.getString(R.string.main_menu_project_file);
        menuItem.index = R.drawable.main_menu_project_datafile;
        items.add(menuItem);

        //坐标系统
        menuItem = new MenuItem();
        menuItem.menuType = MenuType.MENU_TYPE_PROJECT_COORD_SYSTEM;
        menuItem.title = this.getString(R.string.main_menu_setting_coordinate_system);
        menuItem.index = R.drawable.main_menu_project_coordinate_system;
        items.add(menuItem);

        //已知点库
        menuItem = new MenuItem();
        menuItem.menuType = MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY;
        menuItem.title = this.getString(R.string.main_menu_tools_input_point_library);
        menuItem.index = R.drawable.main_menu_project_point_library;
        items.add(menuItem);

        //项目导出
        menuItem = new MenuItem();
        menuItem.menuType = MenuType.MENU_TYPE_PROJECT_EXPORT;
        menuItem.title = this.getString(R.string.main_menu_project_export);
        menuItem.index = R.drawable.main_menu_project_export;
        items.add(menuItem);

        //测量范围
        menuItem = new MenuItem();
        menuItem.menuType = MenuType.MENU_TYPE_SURVEY_RANGE;
        menuItem.title = this.getString(R.string.main_menu_setting_survey_rect);
        menuItem.index = R.drawable.main_menu_settings_survey_range;
        items.add(menuItem);

        //编码库管理
        menuItem = new MenuItem();
        menuItem.menuType = MenuType.MENU_TYPE_CODE_MANAGE;
        menuItem.title = this.getString(R.string.title_code_library_manage);
        menuItem.index = R.drawable.main_menu_code_manage;
        items.add(menuItem);

        //关于程序
        menuItem = new MenuItem();
        menuItem.menuType = MenuType.MENU_TYPE_PROJECT_ABOUT;
        menuItem.title = this.getString(R.string.main_menu_project_about);
        menuItem.index = R.drawable.main_menu_project_version;
        items.add(menuItem);

        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title is changed after super.onCreate, so the title view is looked up only after the
        // superclass has finished creating the activity.
        super.onCreate(savedInstanceState);

        //修改标题
        GeoTitle geoTitle = (GeoTitle) this.findViewById(R.id.geoTitle);
        geoTitle.setTitle(getString(R.string.main_menu_project));
    }
}
