/*
 * Shows a splash screen, sets the global app id and version, starts the statistics agent, and
 * opens the app after a delay once storage, phone-state and fine-location permissions are granted.
 * When checkAndRequestPermissions finds nothing missing, scheduleLaunch posts launchRunnable after
 * splashDelayMillis. Otherwise the system permission prompt runs, and onRequestPermissionsResult
 * either schedules the launch or shows a dialog. onRestart repeats the check when the user
 * returns, and onDestroy drops any pending launch.
 */
package com.pellatec.surpad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pellatec.base.AppId;
import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

import lib.analytics.agent.StatisticsAgent;

import java.util.ArrayList;

public class SplashActivity extends Activity {
    private final int splashDelayMillis = 2000; // 引导页停留时长
    Handler handler = new Handler(); // 定义一个Handler，做页面跳转的工作
    Runnable launchRunnable = new SplashToMainTask(this); // 延时执行的任务
    /**
     * Must match the code checked in onRequestPermissionsResult, which ignores results carrying
     * any other code.
     */
    private int permissionRequestCode = 101; // 请求权限的请求码

    final void exitApp() {
        System.exit(0);
    }

    private void scheduleLaunch() {
        // Removing first keeps at most one launch pending, so a permission result followed quickly
        // by an onRestart check does not start the next screen twice.
        handler.removeCallbacks(launchRunnable);
        handler.postDelayed(launchRunnable, splashDelayMillis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash finishes at once and
        // skips app info, statistics and the permission check.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        initAppInfo(this);
        getWindow().setBackgroundDrawable(null);

        // Both calls read currentAppId, which initAppInfo has just set, so initAppInfo must stay
        // above them.
        StatisticsAgent.start(new StatisticsAgent.Config(this, "YOUR_APP_KEY", AppUtils.currentAppId.getStatusSuffix()));
        StatisticsAgent.setChannel(this, AppUtils.currentAppId.getStatusSuffix());

        if (checkAndRequestPermissions()) {
            scheduleLaunch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a launch still waiting in the handler so it cannot fire after this activity is
        // gone.
        handler.removeCallbacks(launchRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array leaves the launch unscheduled until the next check. Example:
        // with grant results [GRANTED, DENIED], the loop stops at the second entry and the dialog
        // is shown instead of launching.
        if (requestCode == permissionRequestCode && permissions.length > 0) {
            boolean accepted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    accepted = false;
                    break;
                }
            }
            if (accepted) {
                // 授予所有权限，进入App
                scheduleLaunch();
            } else {
                GeoDialogHelper dialogHelper = new GeoDialogHelper(this,
                        R.string.activity_splash_permission_dialog_title,
                        R.string.activity_splash_permission_dialog_message,
                        R.string.activity_splash_permission_dialog_pos,
                        R.string.activity_splash_permission_dialog_neg);
                dialogHelper.setCallback(new SplashPermissionListener(this));
                dialogHelper.show2();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 返回此页面时重新检查权限
        if (checkAndRequestPermissions()) {
            scheduleLaunch();
        }
    }

    /**
     * 检查并请求必要的权限，如果都授权了，返回true，否则返回false
     */
    private boolean checkAndRequestPermissions() {
        ArrayList<String> permissionsArray = new ArrayList<>();

        // 写存储的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // 读手机状态的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsArray.add(Manifest.permission.READ_PHONE_STATE);
        }
        // 读取定位的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsArray.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Example: if only location is missing, the array holds one permission and false is
        // returned, so the caller schedules nothing and the launch waits for the result callback.
        if (permissionsArray.size() > 0) {
            // 注意，这会弹出对话框，关闭对话框后，会执行onRequestPermissionsResult
            ActivityCompat.requestPermissions(this, permissionsArray.toArray(new String[permissionsArray.size()]), permissionRequestCode);
            return false;
        }
        return true;
    }

    public static void initAppInfo(Context context) {
        AppUtils.currentAppId = AppId.APP_ID_UFOPAD;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // If the package lookup throws, AppUtils.version keeps its previous value;
            // currentAppId is set either way because it is assigned first.
            AppUtils.version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
