/*
 * Turns both button callbacks into one boolean result, so an implementer writes only
 * onDialogResult; the content view, dialog and button index are dropped.
 */
package com.pellatec.base.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * A {@link GeoDialogHelper.ButtonCallback} told only whether the dialog was confirmed.
 */
public interface IGeoDialogCallback extends GeoDialogHelper.ButtonCallback {
    void onDialogResult(boolean confirmed);

    @Override
    default void onOk(View contentView, DialogInterface dialog, int which) {
        onDialogResult(true);
    }

    @Override
    default void onCancel(View contentView, DialogInterface dialog, int which) {
        onDialogResult(false);
    }
}
