/*
 * List adapter that binds rows through SimpleAdapter but first tints the text of
 * R.id.textView_Value by the item's "color" entry, a string code where "0" is black, "1" red and
 * "2" and "3" two fixed hex colours.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import java.util.List;
import java.util.Map;

public class ColorCodeAdapter extends SimpleAdapter {

    protected List<? extends Map<String, ?>> items;
    protected int layoutRes;
    protected Context context;

    public ColorCodeAdapter(Context context, List<? extends Map<String, ?>> data,
                            int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        layoutRes = resource;
        items = data;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent; the same view is then handed to SimpleAdapter as
            // convertView, which fills it in and returns it.
            convertView = LinearLayout.inflate(context,
                    layoutRes, null);
        }
        TextView textView = (TextView) convertView
                .findViewById(R.id.textView_Value);
        Map<String, ?> dataSet = (Map<String, ?>) items.get(position);
        String text = (String) dataSet.get("color");
        // The item must hold a String under "color", since a null value throws at equals; any
        // other code leaves the text colour as the view already had it.
        if (text.equals("0")) {
            textView.setTextColor(Color.BLACK);
        } else if (text.equals("1")) {
            textView.setTextColor(Color.RED);
        } else if (text.equals("2")) {
            textView.setTextColor(Color.parseColor("#EE8262"));
        } else if (text.equals("3")) {
            textView.setTextColor(Color.parseColor("#228B22"));
        }
        return super.getView(position, convertView, parent);
    }

}
