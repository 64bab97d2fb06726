/*
 * Edit field with a tap-to-clear icon in its right compound drawable slot. The constructor
 * installs the icon, hides it, and registers the view as its own focus and text listener. Focus
 * changes and text edits then show the icon only while the field is focused and non-empty. Hiding
 * the icon leaves the right slot empty, so the touch handler can clear the text only while the
 * icon is showing.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pellatec.ufopad.R;

public class GeoEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Kept in a field because the right drawable slot is emptied whenever the icon is hidden, so
     * it cannot be read back from there.
     */
    private Drawable clearIcon;
    /**
     * Mirrors the last focus callback so text edits know whether the icon may be shown.
     */
    private boolean focused;
    private final int iconPadding = 8;

    public GeoEditText(Context context) {
        this(context, null);
    }

    public GeoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GeoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClearIcon();
    }

    private void setupClearIcon() {
        // Index 2 is the right slot; a drawable set there from the layout is reused as the icon,
        // otherwise delete_selector is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.delete_selector);
        }
        // Compound drawables are drawn at their own bounds, so the intrinsic size must be set
        // before the drawable is placed.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setCompoundDrawables(null, null, clearIcon, null);
        setCompoundDrawablePadding(iconPadding);
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    protected void clearText() {
        setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
            // Moves the cursor after the last character when the field gains focus.
            setSelection(getText().length());
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(focused)
            setClearIconVisible(getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area covers the icon and its drawable padding, shifted right by
                // iconPadding: with width 400, right padding 16 and total right padding 64, x must
                // lie between 344 and 392.
                boolean touched = event.getX() > (getWidth() -
                        getTotalPaddingRight() + iconPadding) &&
                        (event.getX() < ((getWidth() - getPaddingRight()) + iconPadding));

                if (touched) {
                    clearText();
                }
            }
        }
        // The event is passed on to EditText in every case, including after a clear.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // are.
        Drawable d = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], d,
                getCompoundDrawables()[3]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling shows the icon only while focused and non-empty; disabling hides it.
        setClearIconVisible(enabled && focused && getText().length() > 0);
    }
}
