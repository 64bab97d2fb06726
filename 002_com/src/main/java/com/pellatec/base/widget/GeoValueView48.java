/*
 * Shows a label and a value inflated from layout_geo_value_view48, read from the same
 * GeoValueViewAttr attributes as GeoValueView. Those attributes give the label text, one text size
 * for both TextViews and the value row height. Every accessor looks its TextView up again through
 * contentView.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellatec.surpad.AttrStyleables;
import com.pellatec.ufopad.R;

public class GeoValueView48 extends FrameLayout {
    public GeoValueView48(Context context) {
        this(context, null);
    }

    public GeoValueView48(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoValueView48(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // get attributes
        TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.GeoValueViewAttr);
        String tempLabelValue = a.getString(1);
        // -1 stands for an absent dimension: the size needs a positive value and the height any
        // value other than -1.
        float tempTitleSize = a.getDimension(0, -1);
        float tempValueLayoutHeight = a.getDimension(3, -1);
        a.recycle();

        // init layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because this view is passed as the root, inflate returns this view, so contentView is
        // not a separate child.
        contentView = inflater.inflate(R.layout.layout_geo_value_view48, this);
        TextView labelTextView = (TextView) contentView.findViewById(R.id.textView_Label);
        // Searched on this view directly, which gives the same result as searching contentView.
        TextView valueTextView = (TextView) findViewById(R.id.textView_Value);

        // analyze and set attribute(s)
        labelTextView.setText(tempLabelValue);
        if (tempTitleSize > 0) {
            // The size from getDimension is in pixels, hence the PX unit here.
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTitleSize);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTitleSize);
        }
        // Zero passes this check and sets the row height to 0.
        if (tempValueLayoutHeight != -1) {
            View view = contentView.findViewById(R.id.linearLayout);
            ViewGroup.LayoutParams linearParams = view.getLayoutParams();
            linearParams.height = (int) tempValueLayoutHeight;
            // Reassigning the layout params makes the new height take effect.
            view.setLayoutParams(linearParams);
        }
    }

    // region (Private 变量)

    // 内容视图(Layout)
    private View contentView = null;

    // endregion

    // region public

    public void setLabel(String labelText) {
        TextView textView = (TextView) contentView.findViewById(R.id.textView_Label);
        if (textView != null)
            textView.setText(labelText);
    }

    public void setText(String text) {
        TextView textView = (TextView) contentView.findViewById(R.id.textView_Value);
        if (textView != null)
            textView.setText(text);
    }

    /**
     * The value view is cast and used without a null check, unlike setText.
     */
    public void setTextColor(int color) {
        ((TextView) contentView.findViewById(R.id.textView_Value)).setTextColor(color);
    }

    /**
     * Falls back to an empty string if the label view is missing.
     */
    public String getLabelText() {
        TextView label_textView = (TextView) contentView.findViewById(R.id.textView_Label);
        String label = "";
        if (label_textView != null) {
            label = label_textView.getText().toString();
        }
        return label;
    }

    /**
     * Falls back to an empty string if the value view is missing.
     */
    public String getText() {
        TextView label_textView = (TextView) contentView.findViewById(R.id.textView_Value);
        String label;
        if (label_textView != null) {
            label = label_textView.getText().toString();
        } else return "";
        return label;
    }

    // endregion
}
