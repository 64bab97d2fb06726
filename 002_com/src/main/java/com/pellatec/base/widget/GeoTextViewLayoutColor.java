/*
 * Color-valued row: the value TextView carries the color as both its background and its text
 * color, and getText returns that text color as a decimal int string. A click opens a
 * ColorPickerDialog starting at black, with this row as listener and rootView's id as dialog id.
 * onColorSelected applies the color, forwards it, and drops the dialog reference that
 * dismissDialog uses.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.ColorPickerDialog;
import com.pellatec.base.GeoUtils;
import com.pellatec.ufopad.R;

public class GeoTextViewLayoutColor extends GeoTextViewLayout implements ColorPickerDialog.OnColorSelectedListener {

    /**
     * 颜色选择扩展视图(默认居中)
     */
    private View extraView = null;
    /**
     * 当前的颜色选择窗口
     */
    private ColorPickerDialog colorDialog = null;
    /**
     * 颜色改变事件监听
     */
    private ColorPickerDialog.OnColorSelectedListener colorChangeListener = null;

    /**
     * 构造函数1
     */
    public GeoTextViewLayoutColor(Context context) {
        this(context, null);
    }

    /**
     * 构造函数2,实现XML创建
     */
    public GeoTextViewLayoutColor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数3,实现XML创建
     */
    public GeoTextViewLayoutColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 默认文本设置
        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        // Empty text, so the value shows only as background while the text color still holds it
        // for getText.
        textView.setText("");
    }

    /**
     * 应用消息返回
     */
    public boolean applyIntentResult(Intent data) {
        // Values arrive through onColorSelected, not through an activity result.
        return false;
    }

    public int getSelectedId() {
        return -1;
    }

    public String getText() {
        TextView value = (TextView) rootView.findViewById(R.id.textView_Value);
        // For example, opaque red 0xFFFF0000 comes back as "-65536", the form setValue parses.
        return String.valueOf(value.getTextColors().getDefaultColor());
    }

    /**
     * 颜色选择回调
     *
     * @param newColor 选择颜色值
     * @param dialogId
     */
    public void onColorSelected(int newColor, int dialogId) {
        // 设置
        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        textView.setBackgroundColor(newColor);
        // The text color matches the background so getText can read the value back.
        textView.setTextColor(newColor);

        // 回调通知
        if (colorChangeListener != null)
            colorChangeListener.onColorSelected(newColor, dialogId);

        //清除窗口引用
        colorDialog = null;
    }

    /**
     * 控件点击消息响应
     */
    public void onValueClick() {
        //显示颜色选择窗口
        ColorPickerDialog dialog = new ColorPickerDialog(context, Color.BLACK, this, rootView.getId());
        dialog.setCustomView(extraView);
        dialog.show();
        // Kept so dismissDialog can close the picker until a color is chosen.
        colorDialog = dialog;
    }

    /**
     * 关闭选择窗口
     */
    public void dismissDialog() {
        // Only a picker opened by onValueClick and not yet answered is closed.
        if (colorDialog != null) {
            colorDialog.dismiss();
            colorDialog = null;
        }
    }

    /**
     * 设置颜色选择框扩展视图
     */
    public void setExtraView(View extraView) {
        this.extraView = extraView;
    }

    /**
     * 颜色改变事件监听设置
     */
    public void setOnColorChangeListener(ColorPickerDialog.OnColorSelectedListener listener) {
        this.colorChangeListener = listener;
    }

    /**
     * The text color holds the value, so it is kept over the base's black or gray.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled still sets the View's enabled flag, so a disabled row does not reach
        // onClick.
        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        int color = textView.getCurrentTextColor();
        super.setEnabled(enabled);
        textView.setTextColor(color);
    }

    /**
     * 标签值设置
     *
     * @return 设置是否成功
     */
    public boolean setValue(String color) {
        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        // The parsed int is applied to both background and text, as in onColorSelected, but no
        // listener is notified.
        int nColor = GeoUtils.parseIntSafe(color);
        textView.setBackgroundColor(nColor);
        textView.setTextColor(nColor);

        // Returns true once the color has been applied.
        return true;
    }

}
