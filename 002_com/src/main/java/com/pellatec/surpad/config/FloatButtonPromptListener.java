/*
 * Handles the prompt that asks whether to enable the floating button. Declining stores -1, which
 * isCustomMode treats as undecided so a forced check asks again, and shows a hint. Accepting
 * stores mode 1 and then checks overlay permission.
 */
package com.pellatec.surpad.config;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class FloatButtonPromptListener implements GeoDialogHelper.ButtonCallback {
    final FloatButtonManager manager;

    FloatButtonPromptListener(FloatButtonManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
        SystemConfig.getInstance().setEnableGlobalFloatButton(-1);
        manager.showToast("可在“设置”中关闭或者打开悬浮按键");
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        FloatButtonManager.getInstance().setFloatMode(true);
        manager.showOrRequestPermission();
    }
}
