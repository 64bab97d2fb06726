/*
 * Shows a label and a value from layout_geo_value_view, configured by GeoValueViewAttr attributes.
 * The attributes set the label text, one text size shared by label and value, and the height of
 * the value row. The setters and getters look up the two TextViews in contentView on every call
 * instead of keeping references.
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

// 信息控件
public class GeoValueView extends FrameLayout {

    public GeoValueView(Context context) {
        this(context, null);
    }

    public GeoValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // get attributes
        TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.GeoValueViewAttr);
        String tempLabelValue = a.getString(1);
        // A default of -1 means absent: the size is applied only when positive, the height
        // whenever it is not -1.
        float tempTitleSize = a.getDimension(0, -1);
        float tempValueLayoutHeight = a.getDimension(3, -1);
        a.recycle();

        // init layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root returns the root, so contentView is this view
        // itself.
        contentView = inflater.inflate(R.layout.layout_geo_value_view, this);
        TextView labelTextView = (TextView) contentView.findViewById(R.id.textView_Label);
        // Found on this view directly, which is the same tree as contentView.
        TextView valueTextView = (TextView) findViewById(R.id.textView_Value);

        // analyze and set attribute(s)
        labelTextView.setText(tempLabelValue);
        if (tempTitleSize > 0) {
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it twice.
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTitleSize);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTitleSize);
        }
        // A height of 0 is still applied; only the -1 default is skipped.
        if (tempValueLayoutHeight != -1) {
            View view = contentView.findViewById(R.id.linearLayout);
            ViewGroup.LayoutParams linearParams = view.getLayoutParams();
            // The float pixel height is truncated to an int.
            linearParams.height = (int) tempValueLayoutHeight;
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
     * Unlike setText, this has no null check on the value view.
     */
    public void setTextColor(int color){
        ((TextView) contentView.findViewById(R.id.textView_Value)).setTextColor(color);
    }

    /**
     * Returns an empty string when the label view is not found.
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
     * Returns an empty string when the value view is not found, otherwise its current text.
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
