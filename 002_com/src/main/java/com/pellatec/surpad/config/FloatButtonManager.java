/*
 * Manages one floating overlay button shared across the app. It decides whether to prompt, check
 * permission or show the button, places the button from saved position fractions, and opens a
 * small menu when the button is tapped. The mode is an int in SystemConfig: 1 means on, 0 means
 * off, and any other value means undecided, which triggers the prompt. checkFloatButton is the
 * entry point. It leads to FloatButtonPromptListener, then showOrRequestPermission, then
 * FloatPermissionListener or addFloatButton. The touch, menu and dismiss listeners reach back
 * through the floatButton field, whose tag holds the open menu dialog.
 */
package com.pellatec.surpad.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.SurPadApplication;
import com.pellatec.ufopad.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatButtonManager {

    /**
     * Created lazily by getInstance; the listeners call getInstance() too, so they act on this
     * same object.
     */
    private static FloatButtonManager instance;

    /**
     * Null until addFloatButton first builds it. Its tag holds the menu dialog that is currently
     * open, or null.
     */
    public ImageButton floatButton = null;

    /**
     * Set by checkFloatButton so that later calls skip the prompt unless told to ignore this flag.
     */
    public boolean promptShown = false;

    @SuppressLint("InflateParams")
    private void addFloatButton() {
        Activity activity = AppUtils.currentActivity;

        // An existing button is only made visible again while overlays are still allowed;
        // otherwise a new button is built and added below.
        if (floatButton != null && canDrawOverlay(activity)) {
            floatButton.setVisibility(View.VISIBLE);
            return;
        }

        WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE); //获取WindowManager服务

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        SurPadApplication application = (SurPadApplication) activity.getApplication();
        WindowManager.LayoutParams params;
        // The params object comes from the application, so the same instance is mutated on every
        // call.
        params = application.getWindowLayoutParams();//获取layoutParams

        //设置type.系统提示型窗口，一般都在应用程序窗口之上.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        //设置背景颜色为透明
        params.format = PixelFormat.RGBA_8888;//设置图片格式，效果为背景透明
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //设置窗口初始停靠位置.
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;

        // Saved positions are fractions of the activity's visible display frame rather than the
        // full screen; FloatTouchListener saves them against this same frame.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        //设置初始位置
        float x = SystemConfig.getInstance().getFloatButtonPercentX() * frame.width();
        float y = SystemConfig.getInstance().getFloatButtonPercentY() * frame.height();

        // The button is a 56dp square converted to pixels, and both params.width and params.height
        // reuse this size.
        int size = (int) AppUtils.dpToPxForActivity(56);
        // Saved fractions are used only when both are above zero. For example, 0.5 and 0.25 of a
        // 1080×1920 frame give x 540 and y 480, with y counted up from the bottom because gravity
        // is BOTTOM. With nothing saved, the button sits two button widths in from the right edge
        // at half the screen height.
        if (x > 0 && y > 0) {
            params.x = (int) x;
            params.y = (int) y;
        } else {
            params.x = screenWidth - size * 2;//横坐标.
            params.y = screenHeight / 2;//纵坐标.
        }

        //设置宽高
        params.width = size;
        params.height = size;

        floatButton = new ImageButton(activity);
        floatButton.setImageResource(R.drawable.selector_ufo_float_button_bg);
        // Clearing the background leaves only the selector image drawn, so the area around it
        // stays transparent.
        floatButton.setBackgroundDrawable(null);

        //设置拖动
        floatButton.setOnTouchListener(new FloatTouchListener(this, params, screenHeight, windowManager, activity));

        // Adds the button as its own window through the application's WindowManager, so it stays
        // above whichever activity is current.
        windowManager.addView(floatButton, params);
    }

    /**
     * Builds the four-button menu with one FloatMenuClickListener shared by all buttons, shows it,
     * and returns it so FloatTouchListener can keep it in the button's tag. Size, margins and dim
     * are written to the window attributes after show(), giving a 200dp square with nothing dimmed
     * behind it.
     */
    final AlertDialog showFunctionDialog() {
        Activity activity = AppUtils.currentActivity;

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_ufo_float_button_function_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FloatDialog);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        FloatMenuClickListener onClickListener = new FloatMenuClickListener(this, activity, dialog);
        ((Button) dialogView.findViewById(R.id.button_data_link)).setOnClickListener(onClickListener);
        ((Button) dialogView.findViewById(R.id.button_gps_state)).setOnClickListener(onClickListener);
        ((Button) dialogView.findViewById(R.id.button_data_show)).setOnClickListener(onClickListener);
        ((Button) dialogView.findViewById(R.id.button_setting_float)).setOnClickListener(onClickListener);

        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = (int) AppUtils.dpToPx(activity, 200);
        layoutParams.width = (int) AppUtils.dpToPx(activity, 200);
        layoutParams.horizontalMargin = 0;
        layoutParams.verticalMargin = 0;
        layoutParams.dimAmount = 0;
        dialog.getWindow().setAttributes(layoutParams);

        Drawable background = AppUtils.currentActivity.getResources()
                .getDrawable(R.drawable.background_ufo_float_button_function_dialog);
        dialog.getWindow().setBackgroundDrawable(background);

        return dialog;
    }

    /**
     * Adds the button at once if overlays are allowed. Otherwise it shows a non-cancelable dialog
     * whose FloatPermissionListener either opens the overlay settings screen or turns the mode
     * off.
     */
    final void showOrRequestPermission() {
        Activity activity = AppUtils.currentActivity;

        if (canDrawOverlay(activity)) {
            addFloatButton();
        } else {
            GeoDialogHelper helper = new GeoDialogHelper(activity, "提示", "请打开悬浮窗权限！", "去设置", "取消");
            helper.setCancelable(false);
            helper.setCallback(new FloatPermissionListener(this, activity));
            helper.show2();
        }
    }

    /**
     * True for any stored value other than 0 or 1, such as the -1 written when the prompt is
     * declined, meaning the user should be asked.
     */
    public boolean isCustomMode() {
        int mode = SystemConfig.getInstance().getEnableGlobalFloatButton();
        return mode != 0 &&
                mode != 1;
    }

    public void setFloatMode(boolean enable) {
        SystemConfig.getInstance().setEnableGlobalFloatButton(enable ?
                1 :
                0);
    }

    /**
     * The button becomes visible only when the argument is true and the mode is exactly 1;
     * otherwise it is hidden with INVISIBLE, not removed.
     */
    public void setFloatButtonVisible(boolean visibility) {
        if (null != floatButton) {
            floatButton.setVisibility(visibility && isFloatModeOn() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static FloatButtonManager getInstance() {
        if (instance == null) {
            instance = new FloatButtonManager();
        }
        return instance;
    }

    public boolean isFloatModeOn() {
        return SystemConfig.getInstance().getEnableGlobalFloatButton()
                == 1;
    }

    /**
     * Passing true shows the prompt again even after an earlier one. Mode 0 shows nothing, mode 1
     * goes straight to the permission check, and any other mode asks first. promptShown is set in
     * every branch that gets past the guard, including mode 0.
     */
    public void checkFloatButton(boolean ignorePromptFlag) {
        Activity activity = AppUtils.currentActivity;

        if (!ignorePromptFlag && getInstance().promptShown) {
            return;
        }

        if (getInstance().isCustomMode()) {
            GeoDialogHelper helper = new GeoDialogHelper(activity,
                    "提示",
                    "是否开启悬浮按键？",
                    "开启",
                    "下次再说");
            helper.setCancelable(false);
            helper.setCallback(new FloatButtonPromptListener(this));
            helper.show2();
        } else {
            if (getInstance().isFloatModeOn()) {
                showOrRequestPermission();
            }
        }

        getInstance().promptShown = true;
    }

    //for android 6.0
    private boolean canDrawOverlay(Context context) {
        // Below KitKat no check is made and true is returned. From KitKat up to before M the check
        // goes through reflection, and from M on it uses the public APIs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // Reads the APP_OPS_SERVICE name by reflection and fetches that service from the
                // context. It then calls checkOp with op code 24, the calling uid and the package
                // name, and compares the result with MODE_ALLOWED, also read by reflection. Any
                // exception, or a constant that is not a String, yields false.
                Class clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);

                Object object = field.get(clazz);
                if (!(object instanceof String)) {
                    return false;
                }
                String str = (String) object;
                object = clazz.getMethod("getSystemService", String.class).invoke(context, str);
                clazz = Class.forName("android.app.AppOpsManager");
                field = clazz.getDeclaredField("MODE_ALLOWED");
                field.setAccessible(true);
                Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
                int result = (int) method.invoke(object, 24, Binder.getCallingUid(), context.getPackageName());
                int mode = field.getInt(clazz);
                return result == mode;
            } catch (Exception e) {
                return false;
            }
        } else {
            // On O and later, the system alert window op is checked with checkOpNoThrow for this
            // process's uid, and a missing AppOpsManager counts as not allowed. From M to before
            // O, Settings.canDrawOverlays decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppOpsManager appsOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appsOpsManager == null) {
                    return false;
                }
                int sAlertWindowPermission = appsOpsManager
                        .checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
                return sAlertWindowPermission == AppOpsManager.MODE_ALLOWED;
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
    }

    /**
     * Uses the current activity as the toast's context.
     */
    void showToast(String toast) {
        Activity activity = AppUtils.currentActivity;
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }
}
