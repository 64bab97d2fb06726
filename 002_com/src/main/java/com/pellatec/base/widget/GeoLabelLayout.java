/*
 * Frame that inflates a fixed layout into itself and shows, in its title view, the text of the
 * GeoLabelAttr attribute at index 2.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellatec.surpad.AttrStyleables;
import com.pellatec.ufopad.R;

public class GeoLabelLayout extends FrameLayout {

    protected View contentView = null;

    public GeoLabelLayout(Context context) {
        this(context, null);
    }

    public GeoLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.GeoLabelAttr);
        // Read and recycled before inflating; a missing attribute gives null text.
        String labelText = typedArray.getString(2);
        typedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.layout_geo_label, this);
        ((TextView) contentView.findViewById(R.id.textView_Title)).setText(labelText);
    }

    public boolean setValue(String value) {
        // Writes to the same title view the constructor filled, replacing the attribute text;
        // always returns true.
        TextView view = (TextView) contentView.findViewById(R.id.textView_Title);
        view.setText(value);
        return true;
    }
}
