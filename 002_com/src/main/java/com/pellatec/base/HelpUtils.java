package com.pellatec.base;

import android.content.DialogInterface;

/**
 * The dialog buttons as {@link com.pellatec.base.widget.DialogCallback#onClick(int)} reports them.
 */
public class HelpUtils {
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
}
