package com.pellatec.surpad;

import com.pellatec.ufopad.R;

/**
 * The attribute arrays the widgets of com.pellatec.base.widget read; the widgets read them by
 * index, in the order res/values/attrs.xml gives.
 */
public final class AttrStyleables {
    public static final int[] GeoCheckButton = R.styleable.GeoCheckButton;
    public static final int[] GeoEditTextAttr = R.styleable.GeoEditTextAttr;
    public static final int[] GeoEventAttr = R.styleable.GeoEventAttr;
    public static final int[] GeoLabelAttr = R.styleable.GeoLabelAttr;
    public static final int[] GeoTextViewAttr = R.styleable.GeoTextViewAttr;
    public static final int[] GeoTitleAttr = R.styleable.GeoTitleAttr;
    public static final int[] GeoValueViewAttr = R.styleable.GeoValueViewAttr;

    private AttrStyleables() {
    }
}
