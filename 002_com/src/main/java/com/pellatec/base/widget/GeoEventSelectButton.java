/*
 * Button that picks one option from a list of labels by opening GeoInputActivity for a result.
 * addOption builds parallel label and id lists, and onClick sends the labels and the current
 * index. The hosting activity must pass the returned intent to handleResult, which stores the
 * index and reports the matching label and id to the listener.
 */
package com.pellatec.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.base.GeoInputActivity;

import java.util.ArrayList;

public class GeoEventSelectButton extends AppCompatButton implements View.OnClickListener {

    /**
     * The value -1 means the view id is used as the request code.
     */
    protected int requestCode = -1;
    private ArrayList<Integer> valueIds = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Index into both option lists; -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    private String title = "";

    public interface OnItemSelectedListener {
        void onSelected(String label, int valueId);
    }

    private OnItemSelectedListener listener = null;

    public GeoEventSelectButton(Context context) {
        this(context, null);
    }

    public GeoEventSelectButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public GeoEventSelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void addOption(String label, int valueId) {
        // A null label is dropped together with its id, so the two lists stay the same length.
        if (label == null) return;
        valueIds.add(valueId);
        labels.add(label);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Falls back to the button's own text when no title was set.
        intent.putExtra("title", title.isEmpty() ? getText() : title);
        intent.putExtra("mode", 2);
        intent.putStringArrayListExtra("valueList", labels);
        intent.putExtra("selectedIndex", selectedIndex);
        // The context must be an Activity, since the cast that follows fails otherwise.
        intent.setClass(getContext(), GeoInputActivity.class);
        ((Activity) getContext()).startActivityForResult(intent,
                requestCode == -1 ? getId() : requestCode);
        clearFocus();
    }

    public boolean handleResult(Intent intent) {
        if (intent == null) return false;
        // The returned index is stored even when it is out of range; only in-range indices reach
        // the listener, and any non-null intent returns true.
        selectedIndex = intent.getIntExtra("selectedIndex", -1);
        if (selectedIndex >= 0 && selectedIndex < labels.size() && selectedIndex < valueIds.size() && listener != null) {
            listener.onSelected(labels.get(selectedIndex), valueIds.get(selectedIndex));
        }
        return true;
    }

    public void setSelectedId(int selectedId) {
        // Takes the first option with a matching id; with no match the selection is cleared to -1.
        for (int i = 0; i < valueIds.size(); ++i) {
            if (selectedId == valueIds.get(i)) {
                selectedIndex = i;
                return;
            }
        }
        selectedIndex = -1;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
