/*
 * A bold, left-aligned button that works as a checkable toggle and shows an on or off drawable as
 * its right compound drawable. Each click calls toggle, which goes through setChecked. setChecked
 * notifies the optional listener, swaps the icon and redraws. The initial state and text color
 * come from styled attributes.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;

import com.pellatec.base.AppUtils;
import com.pellatec.surpad.AttrStyleables;
import com.pellatec.ufopad.R;

public class GeoCheckButton extends AppCompatButton implements View.OnClickListener, Checkable {

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(Button button, boolean checked);
    }

    private Drawable checkIcon = null;
    private OnCheckedChangeListener checkedListener = null;
    private boolean checked = false;

    public GeoCheckButton(Context context) {
        this(context, null);
    }

    public GeoCheckButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoCheckButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta =
                context.obtainStyledAttributes(attrs, AttrStyleables.GeoCheckButton);
        // Indexes 3 and 2 are positions in AttrStyleables.GeoCheckButton. The defaults are
        // unchecked and the given color.
        checked = ta.getBoolean(3, false);
        int color = ta.getColor(2, Color.parseColor("#323232"));
        ta.recycle();

        getPaint().setFakeBoldText(true);
        getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(16f);
        setTextColor(color);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setPadding((int) AppUtils.dpToPx(getContext(), 16), getPaddingTop(),
                (int) AppUtils.dpToPx(getContext(), 8), getPaddingBottom());
        setMinHeight((int) AppUtils.dpToPx(getContext(), 48));
        setBackgroundDrawable(new CheckButtonUnderlineDrawable(this));

        // The initial state does not go through setChecked, so no listener is notified of it.
        updateIcon();
        setOnClickListener(this);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    public void setChecked(boolean value) {
        checked = value;

        // The listener is called on every set, even when the value does not change, and before the
        // icon is updated.
        if (checkedListener != null)
            checkedListener.onCheckedChanged(this, checked);
        updateIcon();

        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void updateIcon() {
        // The drawable is reloaded from resources on every change. Its bounds are set explicitly
        // because setCompoundDrawables uses bounds exactly as given.
        checkIcon = getResources().getDrawable(
                isChecked() ? R.drawable.bg_togglebutton_on : R.drawable.bg_togglebutton_off);
        checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());
        // All four compound drawables are replaced, so any left, top or bottom drawable is
        // cleared.
        setCompoundDrawables(null, null, checkIcon, null);
    }
}
