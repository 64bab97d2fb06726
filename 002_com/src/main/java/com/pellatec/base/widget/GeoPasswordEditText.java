/*
 * Single-line, right-aligned password field with a bold caption drawn on the left and a show/hide
 * toggle icon on the right, over a custom underline background. The text present at construction
 * becomes the caption and the field is then emptied. Tapping the right icon switches the input
 * type between masked and visible password, and the setInputType override reloads the icon image
 * on each type change. The icon stays visible except while the field is disabled. Every text
 * change is passed to an optional OnTextChangedListener.
 */
package com.pellatec.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

@SuppressLint("AppCompatCustomView")
public class GeoPasswordEditText extends EditText implements TextWatcher {

    /**
     * Reloaded on every input type change: password_show_on while masked, password_show_off
     * otherwise.
     */
    private Drawable toggleIcon;
    private int labelTextColor = Color.parseColor("#323232"); // 标签文本颜色
    private final int iconPadding = 8;

    public interface OnTextChangedListener {
        void onChanged();
    }

    private String labelText = "";
    private OnTextChangedListener textChangedListener = null;

    public GeoPasswordEditText(Context context) {
        this(context, null);
    }

    public GeoPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GeoPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();

        getPaint().setFakeBoldText(true);
        // The constructor's text becomes the caption, and the next line then empties the field.
        updateLabel(getText().toString());
        setTextValue("");
    }

    private void setupView() {
        setCompoundDrawablePadding(iconPadding);
        setPadding((int) AppUtils.dpToPx(getContext(), 16), getPaddingTop(),
                (int) AppUtils.dpToPx(getContext(), 8), getPaddingBottom());
        setTextSize(16.0f);
        labelTextColor = Color.parseColor("#323232");
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
        // Starts masked; this call also goes through the setInputType override below.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setBackgroundDrawable(new PasswordEditTextUnderlineDrawable(this));
    }

    private void updateToggleIcon() {
        // A new drawable is loaded on each call, and its bounds must be set before it can be
        // placed as a compound drawable.
        toggleIcon = getResources().getDrawable(isPasswordInput() ?
                R.drawable.password_show_on : R.drawable.password_show_off);
        toggleIcon.setBounds(0, 0, toggleIcon.getIntrinsicWidth(),
                toggleIcon.getIntrinsicHeight());
    }

    private boolean isPasswordInput() {
        return isPasswordType(getInputType());
    }

    private boolean isPasswordType(int inputType) {
        // Keeps only the class and variation bits, so flags such as multi-line do not affect the
        // match.
        final int type = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private void updateLabel(String label) {
        labelText = label;
        updateToggleIcon();

        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.setAntiAlias(true);
        paint.setColor(labelTextColor);
        Rect boundsRect = new Rect();
        paint.setFakeBoldText(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.getTextBounds(label, 0, label.length(), boundsRect);
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        Drawable labelDrawable = new PasswordEditTextTextDrawable(this,
                boundsRect, metricsInt, label, paint);
        // Caption width is the text width plus 4 px, and its height is 1.2 times the truncated
        // text size.
        labelDrawable.setBounds(0, 0, boundsRect.right - boundsRect.left +
                4, (int) (1.2 * (int) getTextSize()));
        // Caption goes on the left and the toggle icon on the right; unlike a clear icon, it is
        // shown straight away.
        setCompoundDrawables(labelDrawable, null, toggleIcon, null);
        setPasswordIconVisible(true);
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    protected void togglePasswordVisibility() {
        if (isPasswordInput()) {
            // The visible variant is not a password type, so isPasswordType returns false and the
            // next tap masks again.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        updateToggleIcon();
        setPasswordIconVisible(true);
        Editable text = getText();
        // Moves the cursor to the end of the text after the switch.
        Selection.setSelection(text, text.length());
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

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
     * Overrides TextView's own hook of the same signature, so the listener hears every change,
     * including setTextValue calls, without a registered watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textChangedListener != null) {
            textChangedListener.onChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Taps toggle only while the right slot holds the icon, which setEnabled(false)
            // empties.
            if (getCompoundDrawables()[2] != null) {
                // With width 400, right padding 8 and total right padding 56, x must lie between
                // 352 and 400 to count as a tap on the icon.
                boolean touched = event.getX() > (getWidth() -
                        getTotalPaddingRight() + iconPadding) &&
                        (event.getX() < ((getWidth() - getPaddingRight()) + iconPadding));
                if (touched) {
                    togglePasswordVisibility();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setPasswordIconVisible(boolean visible) {
        Drawable d = visible ? toggleIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], d,
                getCompoundDrawables()[3]);
    }

    public void setDoubleValue(double value) {
        setTextValue(StringFormatter.format(value, 3));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setFocusableInTouchMode(enabled);
        // Disabling removes the toggle icon and enabling restores it, while focusability follows
        // the enabled state.
        setPasswordIconVisible(enabled);
    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);
        updateToggleIcon();
        // Runs on every input type change, including the one in setupView during construction.
        setPasswordIconVisible(true);
    }

    // 设置标签文本颜色
    public void setLabelTextColor(int color) {
        labelTextColor = color;
        String text = getText().toString();
        // updateLabel shows the icon in every case, and setTextValue then hides it again if the
        // field is disabled.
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
        // Returns true in every case; a disabled field loses the icon here.
        if (!isEnabled()) {
            setPasswordIconVisible(false);
        }
        return true;
    }
}
