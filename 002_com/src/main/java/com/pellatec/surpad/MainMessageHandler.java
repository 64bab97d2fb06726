/*
 * Handles startup messages by code. ProjectStateChecker sends 3 after the last project reopens and
 * 4 when it does not. Case 3 starts DataInitTask, which later sends 1 to hide the loading screen,
 * so the screen stays up until points and drawing have loaded. Code 2 refreshes the title bar
 * icons.
 */
package com.pellatec.surpad;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pellatec.base.widget.GeoTitle;
import com.pellatec.project.guide.ProjectGuideActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

class MainMessageHandler extends Handler {

    final MainNavigationActivity activity;

    MainMessageHandler(MainNavigationActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:     //关闭启动画面
                // Differs from case 4 only in the second argument.
                activity.setLoadingVisible(false, true);
                break;

            case 2:     //刷新状态显示图标
                GeoTitle geoTitle = (GeoTitle)(activity.findViewById(R.id.geoTitle));
                geoTitle.refreshIcon();
                break;

            case 3:
                // 再次打开上一次工程时，需要检查是否需要要求输入密码。
                ProjectManager projectManager = ProjectManager.getInstance();
                // The password prompt appears only for an open project. The data load below starts
                // either way, so it runs while the dialog is showing.
                if ( projectManager.isOpen() ) {
                    activity.showPasswordInputDialog();
                }

                // 主界面启动的耗时操作
                Thread thread = new Thread(new DataInitTask(this));
                thread.start();
                break;

            // No project could be reopened: hide the loading screen and open the project guide, which
            // starts with project creation and stays until a project is open.
            case 4:
                activity.setLoadingVisible(false, false);
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), ProjectGuideActivity.class);
                activity.startActivity(intent);
                break;
        }
        // Codes other than 1 to 4 skip the switch, but the base call still runs for every message.
        super.handleMessage(msg);
    }
}
