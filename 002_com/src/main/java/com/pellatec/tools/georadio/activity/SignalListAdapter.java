/*
 * List adapter that shows one row per signal item, with a shifted channel label, the frequency in
 * MHz and a strength word colored by level. Rows reuse inflated views through a ViewHolder kept in
 * the view's tag. The list passed in is kept by reference, so the adapter reads whatever the
 * caller later stores in it.
 */
package com.pellatec.tools.georadio.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import java.util.List;

public class SignalListAdapter extends BaseAdapter {

    public static class SignalItem {
        public String channel = "";
        public double frequency = 0.0;
        /**
         * -999.0 marks a level that was not measured; getView shows a dash for it.
         */
        public double level = -999.0;
    }

    private Context context = null;
    private List<SignalItem> items;

    //modify channel => channel+1 (9 => 0)
    private String modifyChannel(String channel) {
        String value = channel;
        try {
            int tmp = Integer.valueOf(value);
            if (tmp == 9) {
                value = "0";
            } else {
                value = "" + (tmp + 1);
            }
        } catch (NumberFormatException ignored) {

        }

        return value;
    }

    public SignalListAdapter(Context context, List<SignalItem> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView channelText;
        TextView valueText;
        /**
         * Text colors from the layout, captured at inflation, so a recycled row that shows a
         * missing level can undo a red, orange or green color set earlier.
         */
        ColorStateList defaultValueColors;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_signal_item, parent, false);

            holder = new ViewHolder();
            holder.channelText = view.findViewById(R.id.text_signal_channel_fre);
            holder.valueText = view.findViewById(R.id.text_signal_value);
            holder.defaultValueColors = holder.valueText.getTextColors();

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        boolean isMiss = false;
        SignalItem item = items.get(index);

        String channelAndFre = modifyChannel(item.channel) + " [" + item.frequency + " MHz] :";
        holder.channelText.setText(channelAndFre);

        double signalLevel = item.level;
        String intensity = "";
        // Example: -90.0 shows the L text in red with (-90.0 dBm), -100.0 gives M in orange, and
        // -110.0 gives S in green.
        if (signalLevel >= -95.0) {
            intensity = context.getString(R.string.signal_intensity_L);
            holder.valueText.setTextColor(Color.RED);
        } else if (signalLevel < -95.0 && signalLevel >= -105.0) {
            intensity = context.getString(R.string.signal_intensity_M);
            holder.valueText.setTextColor(Color.parseColor("#ff9933"));
        } else if (item.level == -999.0) {
            holder.valueText.setTextColor(holder.defaultValueColors);
            intensity = "-";
            isMiss = true;
        } else if (signalLevel < -105.0) {
            intensity = context.getString(R.string.signal_intensity_S);
            holder.valueText.setTextColor(Color.parseColor("#66cc00"));
        }

        // A level that matches no branch, such as NaN, gets an empty word, keeps the previous
        // color and still gets the dBm suffix.
        String real = intensity;
        if (!isMiss) {
            real += "(" + item.level + " dBm)";
        }

        holder.valueText.setText(real);

        return view;
    }
}
