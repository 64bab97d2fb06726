/*
 * Abstract labelled value row. The constructor reads header text, an enabled flag and an input
 * type from styled attributes, inflates a title and a value TextView into itself, and routes its
 * own clicks to onValueClick. Subclasses define how the value is edited, read, written and
 * restored from an activity result, and the numeric getters parse getText.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellatec.base.GeoUtils;
import com.pellatec.surpad.AttrStyleables;
import com.pellatec.ufopad.R;

/**
 * 带标签的TextView控件
 */
public abstract class GeoTextViewLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Kept for subclasses, which start activities or dialogs from it.
     */
    protected Context context = null;
    protected View rootView = null;
    //息弹出请求的RequestCode,-1表示未指定
    protected int requestCode = -1;
    //输入框类型
    protected int inputType = InputType.TYPE_CLASS_TEXT;

    /**
     * 构造函数1
     */
    public GeoTextViewLayout(Context context) {
        this(context, null);
    }

    /**
     * 构造函数2,实现XML创建
     */
    public GeoTextViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数3,实现XML创建
     */
    public GeoTextViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        // Attributes are read by position in GeoTextViewAttr: 2 is the header, 0 is enabled
        // (default true) and 4 is the input type (default plain text).
        TypedArray array = context.obtainStyledAttributes(attrs, AttrStyleables.GeoTextViewAttr);
        String header = array.getString(2);
        boolean enabled = array.getBoolean(0, true);
        inputType = array.getInt(4, InputType.TYPE_CLASS_TEXT);  //InputType
        array.recycle();

        // 创建视图
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_geo_text_view, this);
        // 标签文本设置
        TextView headerView = (TextView) rootView.findViewById(R.id.textView_Title);
        headerView.setText(header);
        headerView.getPaint().setFakeBoldText(true);
        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        textView.getPaint().setFakeBoldText(true);

        // 事件初始化
        setOnClickListener(this);

        // Called after rootView is assigned, because setEnabled does nothing while rootView is
        // null; subclass overrides run from here, before their own constructor bodies.
        setEnabled(enabled);
    }

    /**
     * 应用消息返回
     */
    public abstract boolean applyIntentResult(Intent data);

    /**
     * 取浮点数值
     */
    public double getDoubleValue() {
        // The result depends on the subclass getText; the color row returns a decimal color int.
        return GeoUtils.parseDoubleSafe(getText());
    }

    /**
     * 取整数值
     */
    public int getIntValue() {
        return GeoUtils.parseIntSafe(getText());
    }

    public abstract int getSelectedId();

    /**
     * 数值获取
     *
     * @return 选中值
     */
    public abstract String getText();

    /**
     * 控件点击消息响应
     */
    public void onClick(View v) {
        onValueClick();
    }

    /**
     * 标签值点击
     */
    public abstract void onValueClick();

    /**
     * 设置需要的启用和关闭
     *
     * @param enabled 启用状态
     */
    public void setEnabled(boolean enabled) {
        // Until rootView exists, neither the value color nor the View's enabled flag changes;
        // enabled text is black and disabled text is gray.
        if (rootView != null) {
            TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
            textView.setTextColor(enabled ? Color.BLACK : Color.GRAY);
            super.setEnabled(enabled);
        }
    }

    /**
     * 设置弹窗请求代号
     *
     * @param requestCode 弹窗请求的代号
     */
    public void setRequestCode(int requestCode) {
        // -1 means unset; the edit and select rows then use rootView's id instead.
        this.requestCode = requestCode;
    }

    /**
     * 标签值设置
     *
     * @return 设置是否成功
     */
    public abstract boolean setValue(String value);

    /**
     * 设置标签文本
     */
    public void setTitle(String title) {
        TextView text = (TextView) rootView.findViewById(R.id.textView_Title);
        text.setText(title);
    }

}
