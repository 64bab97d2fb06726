/*
 * Shows a two-column list of label and value rows under a header, with a back button that finishes
 * the activity. onCreate inflates the layout from getLayoutId and fills the header with the title
 * and value strings. Subclasses supply the rows through getLabels and getValues and must call
 * bindList themselves, since onCreate does not. DetailAdapter pairs the two lists by position, and
 * getValueColor lets a subclass choose a text colour for each value cell.
 */
package com.pellatec.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import java.util.List;

/**
 * 基础详情页面Activity
 *
 */
public abstract class GeoDetailListActivity extends GeoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before showHeader and setClickListener, because both look up
        // views inside this layout.
        setContentView(getLayoutId());

        String titleString = getString(R.string.string_title);
        String valueString = getString(R.string.string_value);
        showHeader(titleString, valueString);

        setClickListener(R.id.button_ufo_back, new FinishOnClickListener(this));
    }

    /** 获取页面的布局ID */
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    /**
     * 设置页面头部栏
     */
    protected void showHeader(String leftString, String rightString) {
        // 自定义顶部栏
        View header = findViewById(R.id.linearLayout_Header);
        // A subclass layout without this header id skips the header setup.
        if (header == null) {
            return;
        }

        TextView textLeft = (TextView) header.findViewById(R.id.textView_Label);
        TextView textRight = (TextView) header.findViewById(R.id.textView_Value);

        textLeft.setText(leftString);
        textRight.setText(rightString);

        header.setBackgroundColor(getResources().getColor(R.color.application_main_background));
    }

    protected void bindList() {
        // Reads both lists once and hands them to a new adapter, so the listView_DataList id must
        // exist in the layout returned by getLayoutId.
        ListView lstDetail = (ListView) findViewById(R.id.listView_DataList);
        List<String> labelList = getLabels();
        List<String> valueList = getValues();
        DetailAdapter adapter = new DetailAdapter(labelList, valueList);
        lstDetail.setAdapter(adapter);
    }

    /**
     * 获取属性标签列表
     */
    protected abstract List<String> getLabels();

    /**
     * 获取属性名对应的值列表
     */
    protected abstract List<String> getValues();

    /**
     * 数据适配器
     * 
     */
    private class DetailAdapter extends BaseAdapter {

        private List<String> values = null;
        private List<String> labels = null;

        public DetailAdapter(List<String> labels, List<String> values) {
            this.labels = labels;
            this.values = values;

            // Row i uses labels[i] and values[i], so labels must be at least as long as values or
            // both lists are dropped. For example, 3 labels and 2 values give 2 rows, while 2
            // labels and 3 values give no rows at all.
            if (this.labels == null || this.values == null || this.labels.size() < this.values.size()) {
                this.values = null;
                this.labels = null;
            }
        }

        @Override
        public int getCount() {
            // The count follows values, so labels beyond values.size() are never shown.
            return values == null ? 0 : values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class DetailViewHolder {

            TextView labelView;
            TextView valueView;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String label = labels.get(position);
            String value = values.get(position);

            View v = null;
            // An empty label selects the header_details_title layout, and any other label selects
            // header_details.
            if (label.isEmpty()) {
                v = getLayoutInflater().inflate(R.layout.header_details_title, null, false);
            } else {
                v = getLayoutInflater().inflate(R.layout.header_details, null, false);
            }

            // A new row is inflated on every call and convertView is not used; the holder is only
            // attached to the view as its tag.
            DetailViewHolder holder = new DetailViewHolder();
            holder.labelView = (TextView) v.findViewById(R.id.textView_Label);
            holder.valueView = (TextView) v.findViewById(R.id.textView_Value);
            holder.valueView.setTextColor(getValueColor(position));

            v.setTag(holder);

            holder.labelView.setText(label);
            holder.valueView.setText(value);

            return v;
        }

    }

    /**
     * Called once per row from getView; the default gives every value cell black text, and
     * subclasses override it to colour rows by position.
     */
    protected int getValueColor(int position) {
        return Color.BLACK;
    }
}
