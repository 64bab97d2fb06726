/*
 * An EditText for entering an angle, with a text label drawn as its left compound drawable and a
 * clear icon on its right. Values are parsed and formatted with an AngleFormatter, either the one
 * set on the field or the global one from SystemConfig. When the format is
 * FORMAT_ANGLE_DU_FEN_MIAO_COLON or FORMAT_ANGLE_DU_FEN_MIAO_UNIT, focus changes switch the text
 * between that display form and the FORMAT_ANGLE_DU_FENMIAO editing form. getValue and
 * setValueWithFormat pick the form that matches the current focus. setLabelText registers the view
 * as its own focus listener and text watcher, so the focused flag follows real focus.
 */
package com.pellatec.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

@SuppressLint("AppCompatCustomView")
public class GeoAngleEditTextLayout extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Right-hand icon shown only while the field is focused and holds text; taken from any right
     * drawable already set, otherwise loaded from a resource.
     */
    private Drawable clearIcon;
    /**
     * Raw pixels, not dp: used as the compound drawable padding and as the offset in the
     * clear-icon hit test.
     */
    private final int clearIconMargin = 8;
    /**
     * Read only when setLabelText builds the label drawable, so a later change does not recolor an
     * existing label.
     */
    private int labelColor = Color.parseColor("#323232");
    /**
     * Mirrors the last onFocusChange call and decides which text form is parsed or written.
     */
    private boolean focused;
    /**
     * Null means the global angle format from SystemConfig is used.
     */
    private AngleFormatter angleFormatType = null;
    /**
     * Accuracy from the last setValueWithFormat call, reused to reformat the display text when
     * focus leaves.
     */
    private int displayFormat = AngleFormatter.DEFAULT_ACCURACY;
    
    public GeoAngleEditTextLayout(Context context) {
        this(context, null);
    }

    public GeoAngleEditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GeoAngleEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Any initial text becomes the label, and setLabelText then empties the field, so the
        // starting value is blank.
        setLabelText(getText().toString());
    }

    int dpToPx(int dp) {
        return (int) AppUtils.dpToPx(getContext(), dp);
    }

    private void initView() {
        setCompoundDrawablePadding(clearIconMargin);
        setPadding(dpToPx(16), getPaddingTop(), dpToPx(16), getPaddingBottom());
        setTextSize(16f);
        setLabelTextColor(Color.parseColor("#323232"));
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        getPaint().setFakeBoldText(true);
        setBackgroundDrawable(new UnderlineDrawable(this));

    }

    protected void clearText() {
        setText("");
    }    

    public AngleFormatter getAngleFormatType() {
        return angleFormatType == null ? SystemConfig.getInstance().getAngleFormat() : angleFormatType;
    }
    
    public double getValue() {
        String value = getText().toString();
        // While focused, a degree-minute-second field holds the editing form, so it is parsed with
        // FORMAT_ANGLE_DU_FENMIAO rather than the display format.
        if ((getAngleFormatType() == AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON 
                || getAngleFormatType() == AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT)
                && focused)
            return AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parse(value);
        else
            return getAngleFormatType().parse(value);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        focused = hasFocus;
        String text = getText().toString();
        if (hasFocus) {
            if ((getAngleFormatType() == AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON 
                    || getAngleFormatType() == AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT)) {
                // Display text is converted to the editing form when focus arrives, so the user
                // edits the plain form.
                double value = getAngleFormatType().parse(text);
                text = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.format(value);
            }            
            
            // A bare "0" is shown as empty so typing starts from a blank field.
            setText(text.equals("0") ? "" : text);

            setClearIconVisible(getText().length() > 0 && isEnabled());
            // Puts the caret after the last character.
            setSelection(getText().length());
        } else {
            if ((getAngleFormatType() == AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON 
                    || getAngleFormatType() == AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT)) {
                // On focus loss the editing form is parsed back and reformatted for display with
                // the last requested accuracy.
                double value = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.parse(text);
                text = getAngleFormatType().format(value, displayFormat);
            }
            // An empty field is shown as "0" while unfocused.
            setText(text.equals("") ? "0" : text);
               
            setClearIconVisible(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width always comes from the spec size; height is the exact spec or else 48dp.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        } else {
            // Fall back to a 48dp row height
            setMeasuredDimension(widthSpecSize, dpToPx(48));
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The clear icon follows the text length only while focused, so programmatic text changes
        // on an unfocused field leave it hidden.
        if (focused)
            setClearIconVisible(text.length() > 0);
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap released over the clear icon empties the field
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit band runs from width − totalPaddingRight + margin to width − paddingRight +
            // margin, which roughly covers the icon. Example: width 300, right padding 42, icon
            // 48, compound padding 8 gives totalPaddingRight 98, so x must lie between 210 and
            // 266.
            boolean isInnerWidth =
                    (event.getX() > (getWidth() - getTotalPaddingRight() + clearIconMargin)
                            && (event.getX() < ((getWidth() - getPaddingRight() + clearIconMargin)))) ? true : false;

            if (isInnerWidth) {
                clearText();
            }
        }

        // The event still goes to EditText, so normal cursor and focus handling continue after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        
        
    }
    public void setAngleFormatType(AngleFormatter angleFormatType){
    	// The value is read with the old format before the switch and then written back in the new
    	// one. setValue resets the accuracy to DEFAULT_ACCURACY.
    	double value = getValue();
    	this.angleFormatType = angleFormatType;
    	setValue(value);
    }
    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearIcon : null;
        // Only the right drawable changes; the label on the left and the top and bottom drawables
        // are kept.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable,
                    getCompoundDrawables()[3]);
           
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled field also stops being focusable, including in touch mode, so it cannot take
        // input focus.
        super.setFocusable(enabled);
        super.setFocusableInTouchMode(enabled);
    }
    
    @Override
    public void setFocusable(boolean value) {
        super.setFocusable(value);
        super.setFocusableInTouchMode(value);
    }

    public void setLabelTextColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setTitle(String value) {
        setLabelText(value);
    }

    public void setValue(double value) {
        setValueWithFormat(value, AngleFormatter.DEFAULT_ACCURACY);
    }

    private void setLabelText(String value) {
        // At construction this picks up a right drawable from the layout, if one was set.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = getResources().getDrawable(R.drawable.delete_selector);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.setAntiAlias(true);
        paint.setColor(labelColor);
        Rect rect = new Rect();
        paint.setFakeBoldText(true);
        // Clears the field before the label drawable is built, which drops the initial text.
        setText("");
        paint.getTextBounds(value, 0, value.length(), rect);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        BaselineTextDrawable leftDrawable = new BaselineTextDrawable(this, rect, fontMetrics, value, paint);
        // Width is the measured text width plus 4 px; height is 1.2 times the text size, for
        // example 40 px text gives 48 px.
        leftDrawable.setBounds(0, 0, (rect.right - rect.left + 4), (int) ((int) getTextSize() * 1.2));

        setCompoundDrawables(leftDrawable, null, clearIcon, null);
        // The icon is hidden until focus arrives and text is present.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void requestInputFocus() {
        super.requestFocus();
    }


    public boolean setValueWithFormat(double val, int maxAccuracy) {
    	// Stored so that losing focus reformats the display text with this accuracy.
    	displayFormat = maxAccuracy;
        String value = getAngleFormatType().format(val, maxAccuracy);
        if (focused){
        	// While focused, degree-minute-second formats are written in the editing form, and
        	// maxAccuracy has no effect.
        	if ((getAngleFormatType() == AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_COLON 
        			|| getAngleFormatType() == AngleFormatter.FORMAT_ANGLE_DU_FEN_MIAO_UNIT))
        		value = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.format(val);
        	// Matches onFocusChange: a zero value shows as an empty field while editing.
        	if (value.equals("0")){
            	value="";        		
        	}
        }
        setText(value);
        // setText may show the clear icon through onTextChanged; a disabled field hides it again.
        if (!isEnabled())
            setClearIconVisible(false);
        return true;
    }
}
