/*
 * Choice row over the parallel lists idList and labelList, which the add methods and clear keep
 * the same length; selectedIndex points into both, and -1 means nothing is chosen. A click starts
 * GeoInputActivity in mode 2 with the labels and the current index. applyIntentResult takes the
 * returned index or falls back to a typed value. selectById and setValue select by id or by label
 * with a fallback, and each path that lands on a valid index updates the shown text and notifies
 * the optional listener.
 */
package com.pellatec.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择菜单
 */
public class GeoTextViewLayoutSelect extends GeoTextViewLayout {

    /**
     * 默认项序号
     */
    private int defaultIndex = 0;

    /**
     * 选中项序号
     */
    private int selectedIndex = -1;

    /**
     * 选项ID
     */
    private ArrayList<Integer> idList = new ArrayList<Integer>();

    /**
     * 选项标签
     */
    private ArrayList<String> labelList = new ArrayList<String>();
    /**
     * Notified after each selection that lands on a valid index.
     */
    private OnOptionSelectListener onSelectListener = null;

    /**
     * 构造函数1
     */
    public GeoTextViewLayoutSelect(Context context) {
        this(context, null);
    }

    /**
     * 构造函数2,实现XML创建
     */
    public GeoTextViewLayoutSelect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数3,实现XML创建
     */
    public GeoTextViewLayoutSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 增加选项(自动分配ID)
     */
    public void addItem(String label) {
        // Auto ids continue from the last id plus one, starting at 0: after addItemWithId("A",
        // 10), addItem("B") gets 11. Ids are not checked for duplicates.
        if (label == null)
            return;

        //添加
        if (idList.size() <= 0)
            idList.add(0);
        else
            idList.add(idList.get(idList.size() - 1) + 1);
        labelList.add(label);
    }

    public void setOnItemSelectListener(OnOptionSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * 增加选项
     */
    public void addItemWithId(String label, int id) {
        // The id is stored as given; selectById picks the first entry with that id.
        if (label == null)
            return;

        //添加
        idList.add(id);
        labelList.add(label);
    }

    /**
     * 增加选项
     */
    public void addItems(List<String> options) {
        if (options == null)
            return;

        // Numbered like addItem, so on an empty list the ids are 0, 1, 2 and so on; elements are
        // added without addItem's null check.
        int lastId = 0;
        if (idList.size() > 0)
            lastId = idList.get(idList.size() - 1) + 1;

        //按照Options整体添加
        for (int i = 0; i < options.size(); i++) {
            idList.add(lastId++);
            labelList.add(options.get(i));
        }
    }

    /**
     * 增加选项
     */
    public void addItems(String options[]) {
        if (options == null)
            return;

        int lastId = 0;
        if (idList.size() > 0)
            lastId = idList.get(idList.size() - 1) + 1;

        //按照Options整体添加
        for (int i = 0; i < options.length; i++) {
            idList.add(lastId++);
            labelList.add(options[i]);
        }
    }

    /**
     * 应用消息返回
     */
    public boolean applyIntentResult(Intent data) {
        // 标签值设置
        if (data == null)
            return false;

        // The returned index replaces selectedIndex even when it is out of range; in that case the
        // "inputValue" extra is matched as a label by setValue.
        selectedIndex = data.getIntExtra("selectedIndex", -1);
        if (selectedIndex >= 0 && selectedIndex < idList.size()) {
            TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
            textView.setText(labelList.get(selectedIndex));
            // 选择回调
            if (selectedIndex < labelList.size() && selectedIndex < idList.size() && onSelectListener != null)
                onSelectListener.onOptionSelected(rootView, labelList.get(selectedIndex), idList.get(selectedIndex));
            return true;
        } else {
            String value = data.getStringExtra("inputValue");
            return setValue(value);
        }
    }

    /**
     * 清空选项
     */
    public void clear() {
        // selectedIndex is kept, but the range checks in getText and getSelectedId make them
        // return "" and -1 while the lists are empty.
        idList.clear();
        labelList.clear();
    }

    public int getItemCount() {
        return labelList.size();
    }

    /**
     * 获取所有选项标签值
     */
    public String getAllLabelString() {
        // Joins labels with '|' and trims the last one: labels A and B give "A|B", and no labels
        // give "".
        String value = "";
        for (int i = 0, count = labelList.size(); i < count; i++)
            value += labelList.get(i) + "|";
        if (value.length() > 0)
            value = value.substring(0, value.length() - 1);
        return value;
    }

    public int getSelectedId() {
        if (selectedIndex >= 0 && selectedIndex < idList.size())
            return idList.get(selectedIndex);
        else
            return -1;
    }

    public String getText() {
        if (selectedIndex >= 0 && selectedIndex < labelList.size())
            return labelList.get(selectedIndex);
        else
            return "";
    }

    /**
     * 获取所有标签和ID值
     */
    public String getDetailValue() {
        // Alternates id and label: ids 0 and 1 with labels A and B give "0|A|1|B".
        String value = "";
        for (int i = 0, count = idList.size(); i < count; i++)
            value += String.valueOf(idList.get(i)) + "|" + labelList.get(i) + "|";
        if (value.length() > 0)
            value = value.substring(0, value.length() - 1);
        return value;
    }

    /**
     * 控件点击消息响应
     */
    public void onValueClick() {
        TextView header = (TextView) rootView.findViewById(R.id.textView_Title);

        // 弹出数据输入框
        Intent intent = new Intent();
        intent.putExtra("title", header.getText());
        intent.putExtra("mode", 2);
        intent.putStringArrayListExtra("valueList", labelList);
        // -1 is sent when nothing has been chosen yet.
        intent.putExtra("selectedIndex", selectedIndex);
        intent.setClass(context, GeoInputActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode == -1 ? rootView.getId() : requestCode);
    }

    /**
     * 设置默认序号
     */
    public void setDefaultIndex(int index) {
        // Used only by setValue's fallback, and not range-checked here.
        defaultIndex = index;
    }

    /**
     * 设置字体颜色
     */
    public void setLabelColor(int color) {
        TextView header = (TextView) rootView.findViewById(R.id.textView_Title);
        header.setTextColor(color);
    }

    /**
     * An unknown id falls back to the first item and still returns true; only an empty list
     * returns false, and then the text is cleared. For example, with ids 0, 1, 2, selectById(7)
     * selects index 0.
     */
    public boolean selectById(int id) {
        boolean hasSelect = false;
        for (int i = 0, count = idList.size(); i < count; i++) {
            // The Integer is unboxed, so values are compared, not references.
            if (idList.get(i) == id) {
                selectedIndex = i;
                hasSelect = true;
                break;
            }
        }

        String value = "";
        if (!hasSelect) {
            if (idList.size() > 0) {
                value = labelList.get(0);
                selectedIndex = 0;
                hasSelect = true;
            }
        } else
            value = labelList.get(selectedIndex);

        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        textView.setText(value);
        // 选择回调
        if (selectedIndex >= 0 && selectedIndex < labelList.size() && selectedIndex < idList.size() && onSelectListener != null)
            onSelectListener.onOptionSelected(rootView, labelList.get(selectedIndex), idList.get(selectedIndex));

        return hasSelect;
    }

    /**
     * 标签值设置
     *
     * @return 设置是否成功
     */
    public boolean setValue(String value) {
        // Labels match ignoring case and the first match wins, but the text shown is the caller's
        // string, so "abc" against label "ABC" displays "abc". With no match and items present,
        // defaultIndex is selected and its label shown; with no items, only the text changes and
        // false is returned.
        boolean hasSelect = false;
        for (int i = 0; i < labelList.size(); i++) {
            if (value.equalsIgnoreCase(labelList.get(i))) {
                selectedIndex = i;
                hasSelect = true;
                break;
            }
        }
        if (!hasSelect&&idList.size() > 0) {
            selectedIndex = defaultIndex;
            value = labelList.get(selectedIndex);
            hasSelect = true;
        }

        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        textView.setText(value);
        // 选择回调
        if (selectedIndex >= 0 && selectedIndex < labelList.size() && selectedIndex < idList.size() && onSelectListener != null)
            onSelectListener.onOptionSelected(rootView, labelList.get(selectedIndex), idList.get(selectedIndex));

        return hasSelect;
    }

    /**
     * Receives rootView, the chosen label and its id.
     */
    public interface OnOptionSelectListener {
        void onOptionSelected(View view, String value, int id);
    }

}
