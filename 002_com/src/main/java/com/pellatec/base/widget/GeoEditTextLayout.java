/*
 * Single-line, right-aligned input field that draws its caption as a bold text drawable on the
 * left and a tap-to-clear icon on the right, over a custom underline background. The text present
 * at construction becomes the caption and the field is then emptied; setLabel and
 * setLabelTextColor rebuild the caption drawable later. For numeric input types, a "0" is shown as
 * empty while the field is focused, and an empty field turns back into "0" when it loses focus;
 * onFocusChange and setTextValue share the hasFocus and clearOnZero state for this. Every text
 * change, including programmatic ones, is reported to an optional OnTextChangedListener, and
 * values can be read back parsed or unit-converted.
 */
package com.pellatec.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.surpad.AttrStyleables;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

@SuppressLint("AppCompatCustomView")
public class GeoEditTextLayout extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;
    /**
     * Set only by onFocusChange; gates the clear icon and the zero-blanking in setTextValue.
     */
    private boolean hasFocus;
    /**
     * Fixed once at construction from the input type attribute.
     */
    private boolean clearOnZero = false;
    private int labelTextColor = Color.parseColor("#323232");
    private final int iconPadding = 8;

    public interface OnTextChangedListener {
        void onChanged();
    }

    private String labelText = "";
    private OnTextChangedListener textChangedListener = null;

    public GeoEditTextLayout(Context context) {
        this(context, null);
    }

    public GeoEditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GeoEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.GeoEditTextAttr);
        // Reads the attribute at index 4 of GeoEditTextAttr; without it the field counts as plain
        // text and clearOnZero stays false.
        int inputType = typedArray.getInt(4, EditorInfo.TYPE_CLASS_TEXT);
        // numeric inputs show an empty field instead of "0" while focused
        if ((inputType & (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)) != 0) {
            clearOnZero = true;
        }
        getPaint().setFakeBoldText(true);
        // Text set from attributes during construction is taken as the caption, and the next line
        // then empties the field.
        updateLabel(getText().toString());
        setTextValue("");
    }

    private void setupView() {
        setCompoundDrawablePadding(iconPadding);
        setPadding((int) AppUtils.dpToPx(getContext(), 16), getPaddingTop(),
                (int) AppUtils.dpToPx(getContext(), 16), getPaddingBottom());
        setTextSize(16.0f);
        labelTextColor = Color.parseColor("#323232");
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
        setBackgroundDrawable(new EditTextUnderlineDrawable(this));
    }

    private void updateLabel(String label) {
        labelText = label;
        // Slot 2 is empty while the icon is hidden, and in that case delete_selector is loaded
        // again.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.delete_selector);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.setAntiAlias(true);
        paint.setColor(labelTextColor);
        Rect boundsRect = new Rect();
        paint.setFakeBoldText(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.getTextBounds(label, 0, label.length(), boundsRect);
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        Drawable labelDrawable = new EditTextTextDrawable(this,
                boundsRect, metricsInt, label, paint);
        // Caption width is the measured text width plus 4 px, and its height is 1.2 times the
        // truncated text size, so 48 px text gives a height of 57 px.
        labelDrawable.setBounds(0, 0, boundsRect.right - boundsRect.left +
                4, (int) (1.2 * (int) getTextSize()));
        // Caption goes in the left slot and the clear icon in the right; the icon is then hidden
        // until focus and text call for it.
        setCompoundDrawables(labelDrawable, null, clearIcon, null);
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    protected void clearText() {
        setTextValue("");
    }

    public double getDoubleValue() {
        String text = getText().toString();
        return GeoUtils.parseDoubleSafe(text);
    }

    public int getIntValue() {
        String text = getText().toString();
        return GeoUtils.parseIntSafe(text);
    }

    public double getUnitDoubleValue() {
        // Treats the parsed number as meters and converts it to the length unit from SystemConfig.
        return SystemConfig.getInstance().getLengthUnit().fromMeters(getDoubleValue());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;

        String text = getText().toString();
        if (hasFocus) {

            // Only the exact string "0" is blanked; "0.0" or "00" stay as typed.
            if (clearOnZero && text.equals("0")) {
                setTextValue("");
                text = "";
            }

            // A disabled field never shows the icon on gaining focus.
            setClearIconVisible(text.length() > 0 && isEnabled());
            setSelection(getText().length());
        } else {
            // Restores "0" so a numeric field left empty reads as zero again.
            if (clearOnZero && text.equals("")) {
                setTextValue("0");
            }

            setClearIconVisible(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width always takes the size from the parent spec, whatever its mode; height is the exact
        // spec size, or else 48 dp.
        int height = 0;
        int width = widthSize;

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) AppUtils.dpToPx(getContext(), 48);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Overrides TextView's own onTextChanged hook, which has the same signature, so it runs on
     * every text change although this view never registers itself as a watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus)
            setClearIconVisible(s.length() > 0);
        if (textChangedListener != null) {
            // Fires for setTextValue calls too, so a "0" blanked while focused notifies twice:
            // once for "0" and once for the empty text.
            textChangedListener.onChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // Same hit area as in GeoEditText, from width minus total right padding plus
                // iconPadding up to width minus right padding plus iconPadding.
                boolean touched = event.getX() > (getWidth() -
                        getTotalPaddingRight() + iconPadding) &&
                        (event.getX() < ((getWidth() - getPaddingRight()) + iconPadding));
                if (touched) {
                    // Clears through setTextValue, so the listener is notified and the disabled
                    // check runs.
                    clearText();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable d = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], d,
                getCompoundDrawables()[3]);
    }

    public void setDoubleValue(double value) {
        // Goes through setTextValue, so a formatted result of exactly "0" is blanked while the
        // field is focused.
        setTextValue(StringFormatter.format(value, 3));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Removing focusability keeps a disabled field from gaining focus, and so from showing the
        // icon or blanking a zero.
        super.setFocusable(enabled);
        super.setFocusableInTouchMode(enabled);
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
        String text = getText().toString();
        // updateLabel hides the icon; setting the text again triggers onTextChanged, which shows
        // the icon again if the field is focused and non-empty.
        updateLabel(labelText);
        setTextValue(text);
    }

    public boolean setLabel(String label) {
        updateLabel(label);
        return true;
    }

    public void setOnTextChanged(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    public boolean setTextValue(String text) {
        super.setText(text);
        // Applies the same blanking rule as onFocusChange to values set while the field already
        // has focus.
        if (hasFocus && clearOnZero && text.equals("0")) {
            super.setText("");
        }
        if (!isEnabled()) {
            setClearIconVisible(false);
        }
        return true;
    }
}
