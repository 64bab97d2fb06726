/*
 * Drags the floating button and tells a tap from a drag. Each gesture starts on ACTION_DOWN, and
 * once the finger passes the slop the button follows it. On release, a tap toggles the menu
 * dialog, while a drag saves the new position to SystemConfig as fractions of the visible frame.
 */
package com.pellatec.surpad.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

class FloatTouchListener implements
        View.OnTouchListener {
    final FloatButtonManager manager;
    final WindowManager.LayoutParams params;
    final int screenHeight;
    final WindowManager windowManager;
    final Activity activity;

    /**
     * Touch position within the button at ACTION_DOWN, used to measure how far the finger has
     * since moved.
     */
    float downX;
    float downY;
    /**
     * Starts true but is reset on every ACTION_DOWN. Once set during a move, it stays set until
     * the next down.
     */
    boolean moved;
    /**
     * Pixels that movement on either axis must exceed before the gesture counts as a drag.
     */
    int touchSlop;

    FloatTouchListener(FloatButtonManager manager, WindowManager.LayoutParams params, int screenHeight,
                       WindowManager windowManager, Activity activity) {
        this.manager = manager;
        this.params = params;
        this.screenHeight = screenHeight;
        this.windowManager = windowManager;
        this.activity = activity;

        downX = 0;
        downY = 0;
        moved = true;
        touchSlop = 15;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = event.getX() - downX;
                float my = event.getY() - downY;
                if (Math.abs(mx) > touchSlop || Math.abs(my) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    // Centers the button under the finger, with y flipped because the window has
                    // BOTTOM gravity. For example, screenHeight 1920, rawY 1000 and height 147
                    // give y = 920 - 73 = 847.
                    params.x = (int) event.getRawX() - params.width / 2;
                    params.y = screenHeight - (int) event.getRawY() - params.height / 2;
                    windowManager.updateViewLayout(manager.floatButton, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // 应用内点击了按钮
                    AlertDialog dialog = (AlertDialog) manager.floatButton.getTag();
                    if (null != dialog) {
                        dialog.dismiss();
                    } else {
                        dialog = manager.showFunctionDialog();
                        dialog.setOnDismissListener(new TouchDialogDismissListener(this));
                        manager.floatButton.setTag(dialog);
                    }
                } else {
                    Rect frame = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    float percentX, percentY, percentW;
                    // For example, x 540 in a 1080-wide frame saves 0.5, which addFloatButton
                    // later multiplies back by the frame width.
                    percentX = params.x / (float) frame.width();
                    percentY = params.y / (float) frame.height();
                    percentW = manager.floatButton.getWidth() / (float) frame.width();

                    SystemConfig.getInstance().setFloatButtonPercentX(percentX);
                    SystemConfig.getInstance().setFloatButtonPercentY(percentY);
                    SystemConfig.getInstance().setFloatButtonPercentW(percentW);

                    SystemConfig.getInstance().saveConfig();
                }
                break;

            default:
                break;
        }
        // Consuming every event means the button never gets an ordinary click; taps are recognised
        // only here.
        return true;
    }
}
