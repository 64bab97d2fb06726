/*
 * Free-text row: a click starts GeoInputActivity for a result with the title, mode 0, the current
 * text and the input type, under requestCode or, when that is -1, rootView's id. The result Intent
 * must be passed to applyIntentResult, which copies its "inputValue" extra into the value view.
 */
package com.pellatec.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.ufopad.R;

public class GeoTextViewLayoutEdit extends GeoTextViewLayout {

    /**
     * 构造函数1
     */
    public GeoTextViewLayoutEdit(Context context) {
        this(context, null);
    }

    /**
     * 构造函数2,实现XML创建
     */
    public GeoTextViewLayoutEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数3,实现XML创建
     */
    public GeoTextViewLayoutEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 应用消息返回
     */
    public boolean applyIntentResult(Intent data) {
        // 标签值设置
        if (data == null)
            return false;

        // A missing extra gives null, which setValue rejects, leaving the text unchanged.
        String value = data.getStringExtra("inputValue");
        return setValue(value);
    }

    public int getSelectedId() {
        return -1;
    }

    public String getText() {
        TextView value = (TextView) rootView.findViewById(R.id.textView_Value);
        return value.getText().toString();
    }

    /**
     * 控件点击消息响应
     */
    public void onValueClick() {
        TextView header = (TextView) rootView.findViewById(R.id.textView_Title);
        TextView value = (TextView) rootView.findViewById(R.id.textView_Value);

        // 弹出数据输入框
        Intent intent = new Intent();
        intent.putExtra("title", header.getText());
        intent.putExtra("mode", 0);
        intent.putExtra("SelectedValue", value.getText().toString());
        intent.putExtra("inputType", inputType);
        // The constructor's context must be an Activity for the cast below; the result arrives in
        // that activity's onActivityResult.
        intent.setClass(context, GeoInputActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode == -1 ? rootView.getId() : requestCode);
    }

    /**
     * 设置需要的启用和关闭
     *
     * @param enabled 启用状态
     */
    public void setEnabled(boolean enabled) {
        // Also reached from the base constructor after inflation, so imageView can already be
        // found; it is hidden while the row is disabled.
        rootView.findViewById(R.id.imageView).setVisibility(enabled ? VISIBLE : INVISIBLE);

        super.setEnabled(enabled);
    }

    /**
     * 标签值设置
     *
     * @return 设置是否成功
     */
    public boolean setValue(String value) {
        // Null is rejected; an empty string is shown as given.
        if (value == null)
            return false;

        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        textView.setText(value);
        return true;
    }
}
