/*
 * Renders a label/value table into a LinearLayout: subclasses supply the two lists, and rebuild
 * replaces every child with one GeoValueView row per label. The setters store new data and
 * re-render straight away.
 */
package com.pellatec.survey.record.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.survey.Measurement;
import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoValueView;
import com.pellatec.survey.record.SurveyPointRecord;

import java.util.ArrayList;
import java.util.List;

public abstract class RecordInfoList {
    private class RecordInfoListAdapter extends BaseAdapter {

        public void setValues(List<String> values){

        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }

    private RecordInfoListAdapter adapter = null;
    private LinearLayout container = null;

    protected String prefix = "";
    protected SurveyPointRecord record = null;
    protected Measurement pointInfo = new Measurement();

    protected abstract ArrayList<String> getLabels();
    protected abstract ArrayList<String> getValues();


    /**
     * rebuild runs inside this constructor, so subclass overrides of getLabels and getValues
     * execute before the subclass's own field initializers and constructor body.
     */
    public RecordInfoList(LinearLayout parent)
    {
        container = parent;
        rebuild();
    }

    private void rebuild() {
        // Both lists are built before the null check, so the subclass builders run even when there
        // is nowhere to draw.
        ArrayList<String> labels = getLabels();
        ArrayList<String> values = getValues();

        if (container == null) return;

       container.removeAllViews();

        // Row count follows the labels: missing values show "?" and extra values are dropped, e.g.
        // 18 labels with only the prefix value give one prefix row and 17 "?" rows.
        int i, total = labels.size();
        int vcount = values.size();
        for (i = 0; i < total; i++) {
            GeoValueView valueView = new GeoValueView(container.getContext());
            valueView.setLabel(labels.get(i));
            String value = "?";
            if (i < vcount) value = values.get(i);
            valueView.setText(value);
            container.addView(valueView);
        }
    }

    protected String getString(int resId) {
        return AppUtils.getStringById(resId);
    }

    public void setPrefix(String str) {
        prefix = str;
        if (adapter != null) {
            adapter.setValues(getValues());
        } else if (container != null) {
            rebuild();
        }
    }

    public void setRecord(SurveyPointRecord sp) {
        // Null input is ignored, so the previous record stays on screen.
        if (sp == null) return;
        record = sp;
        if (adapter != null) {
            adapter.setValues(getValues());
        } else if (container != null) {
            rebuild();
        }
    }

    public void setPointInfo(Measurement mi) {
        // A null measurement is ignored too, which keeps pointInfo from becoming null through this
        // setter.
        if (mi == null) return;
        pointInfo = mi;
        if (adapter != null) {
            adapter.setValues(getValues());
        } else if (container != null) {
            rebuild();
        }
    }


}
