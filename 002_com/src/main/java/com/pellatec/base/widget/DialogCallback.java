package com.pellatec.base.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * A {@link GeoDialogHelper.ButtonCallback} told only which button was pressed
 * ({@link com.pellatec.base.HelpUtils#BUTTON_POSITIVE} or {@code BUTTON_NEGATIVE}).
 */
public interface DialogCallback extends GeoDialogHelper.ButtonCallback {
    void onClick(int which);

    @Override
    default void onOk(View contentView, DialogInterface dialog, int which) {
        onClick(which);
    }

    @Override
    default void onCancel(View contentView, DialogInterface dialog, int which) {
        onClick(which);
    }
}
