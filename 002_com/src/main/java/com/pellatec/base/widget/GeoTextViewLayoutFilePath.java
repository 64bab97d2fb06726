/*
 * Folder path row: the value view shows PathUtils.toDisplayPath of the path, and getText converts
 * it back with toStoredPath. A click starts FolderSelectActivity for a result with the stored path
 * as "RootPath", always under rootView's id rather than requestCode. applyIntentResult reads
 * "RootPath" from the returned Intent.
 */
package com.pellatec.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pellatec.base.PathUtils;
import com.pellatec.base.custom.FolderSelectActivity;
import com.pellatec.ufopad.R;

public class GeoTextViewLayoutFilePath extends GeoTextViewLayout {

    /**
     * 构造函数1
     */
    public GeoTextViewLayoutFilePath(Context context) {
        this(context, null);
    }

    /**
     * 构造函数2,实现XML创建
     */
    public GeoTextViewLayoutFilePath(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数3,实现XML创建
     */
    public GeoTextViewLayoutFilePath(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 应用消息返回
     */
    public boolean applyIntentResult(Intent data) {
        // 标签值设置
        if (data == null)
            return false;

        // setValue here has no null check and always returns true, so any non-null Intent yields
        // true.
        String value = data.getStringExtra("RootPath");
        return setValue(value);
    }

    public int getSelectedId() {
        return -1;
    }

    public String getText() {
        TextView value = (TextView) rootView.findViewById(R.id.textView_Value);
        return PathUtils.toStoredPath(value.getText().toString());
    }

    /**
     * 控件点击消息响应
     */
    public void onValueClick() {
        // 启动文件夹选择
        Intent intent = new Intent();
        // getText supplies the stored form, not the displayed one.
        intent.putExtra("RootPath", getText());
        intent.setClass(context, FolderSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, rootView.getId());
    }

    /**
     * 标签值设置
     *
     * @return 设置是否成功
     */
    public boolean setValue(String value) {
        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        // The display form is what getText later converts back.
        textView.setText(PathUtils.toDisplayPath(value));

        return true;
    }
}
