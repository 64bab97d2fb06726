/*
 * Shows a titled value field that, when tapped, opens GeoInputActivity for a result and writes the
 * returned text back into the value TextView. The activity receives the title, the option strings,
 * the current value and the input type. Options are kept in two parallel lists, ids and values,
 * which every add method appends to together, so index i of each describes the same option. Only
 * the value strings travel in the Intent. The selection is therefore tracked by text alone, and
 * getSelectedId reports none.
 */
package com.pellatec.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

// 带提示的编辑框
public class GeoTextViewLayoutSelectEdit extends GeoTextViewLayout {
    /**
     * Parallel to optionValues; ids are stored here but never sent to the input activity.
     */
    private ArrayList<Integer> optionIds = new ArrayList<Integer>();
    private ArrayList<String> optionValues = new ArrayList<String>();

    public GeoTextViewLayoutSelectEdit(Context context) {
        this(context, null);
    }

    public GeoTextViewLayoutSelectEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoTextViewLayoutSelectEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // region 公共方法

    @Override
    public String getText() {
        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        return textView.getText().toString();
    }

    @Override
    public void setTitle(String title) {
        TextView textView = (TextView) rootView.findViewById(R.id.textView_Title);
        if (textView != null)
            textView.setText(title);
    }

    public void addOption(String itemValue) {
        if (itemValue == null)
            return;
        // The automatic id is the current option count: after two options the next one gets id 2.
        // It is not checked against ids given explicitly.
        optionIds.add(optionIds.size());
        optionValues.add(itemValue);
    }

    public void addOption(String itemValue, int itemId) {
        if (itemValue == null)
            return;
        optionIds.add(itemId);
        optionValues.add(itemValue);
    }

    public void addOptions(List<String> itemValues) {
        if (itemValues == null)
            return;
        // Numbering continues from the last stored id plus one. If the last id is 7, the new items
        // get 8, 9 and so on; an empty list starts at 0.
        int index = optionIds.size() > 0 ?
                (optionIds.get(optionIds.size() - 1) + 1) : 0;
        for (int i = 0; i < itemValues.size(); i++) {
            optionIds.add(index);
            optionValues.add(itemValues.get(i));
            index++;
        }
    }

    public void addOptions(String[] itemValues) {
        if (itemValues == null)
            return;
        // Same numbering as the list overload; null elements of the array are added as they are,
        // unlike addOption, which skips a null.
        int index = optionIds.size() > 0 ?
                (optionIds.get(optionIds.size() - 1) + 1) : 0;
        for (int i = 0; i < itemValues.length; i++) {
            optionIds.add(index);
            optionValues.add(itemValues[i]);
            index++;
        }
    }

    public void clearOptions() {
        optionIds.clear();
        optionValues.clear();
    }

    @Override
    public int getSelectedId() {
        // Always -1, because a selection here is only the text in the value field.
        return -1;
    }

    // endregion

    // region 方法覆盖

    @Override
    public void onValueClick() {
        TextView textView_Title = (TextView) rootView.findViewById(R.id.textView_Title);
        TextView textView_Value = (TextView) rootView.findViewById(R.id.textView_Value);
        Intent intent = new Intent();
        intent.putExtra("title", textView_Title.getText());
        intent.putExtra("mode", 1);
        intent.putStringArrayListExtra("valueList", optionValues);
        intent.putExtra("SelectedValue", textView_Value.getText().toString());
        intent.putExtra("inputType", inputType);
        // The context must be an Activity for the cast below. When requestCode is -1 the view id
        // is the request code, so the caller can match the result and pass it to
        // applyIntentResult.
        intent.setClass(context, GeoInputActivity.class);
        ((Activity) context).startActivityForResult(intent,
                requestCode == -1 ? rootView.getId() : requestCode);
    }

    /**
     * Reports success unconditionally, including for a null value.
     */
    @Override
    public boolean setValue(String value) {
        TextView textView = (TextView) rootView.findViewById(R.id.textView_Value);
        textView.setText(value);
        return true;
    }

    @Override
    public boolean applyIntentResult(Intent data) {
        // With no result Intent the field keeps its text and false is returned.
        if (data == null)
            return false;

        String value = data.getStringExtra("inputValue");
        return setValue(value);
    }

    // endregion
}
