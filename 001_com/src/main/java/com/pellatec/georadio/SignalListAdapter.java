/*
 * Binds SignalInfo entries to two-line rows: a channel and frequency label, and a signal strength
 * rating colored by level. getView recycles rows through a holder that also keeps the value view's
 * original text colors. A row reused for an entry with no reading can then restore those colors.
 * The channel label is shifted by nextChannel before it is displayed.
 */
package com.pellatec.georadio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SignalListAdapter extends BaseAdapter {

    public static class SignalInfo {
        public String channel = "";
        public double frequency = 0.0;
        /**
         * -999.0 marks an entry with no reading; getView shows it as "-" with no dBm value.
         */
        public double level = -999.0;
    }

    private Context context = null;
    private java.util.List<SignalInfo> signals = null;

    public SignalListAdapter(final Context context,final List<SignalInfo> signals) {
        this.context = context;
        this.signals = signals;
    }

    @Override
    public int getCount() {
        return signals.size();
    }

    @Override
    public Object getItem(int position) {
        return signals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {

        SignalItemHolder viewHolder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_signal_item,parent,false);
            viewHolder = new SignalItemHolder();

            viewHolder.frequencyView = (TextView) convertView.findViewById(R.id.text_signal_channel_fre);
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.text_signal_value);
            // Captured at inflate time, before any setTextColor call, so this holds the layout's
            // own color list.
            viewHolder.defaultValueColors = viewHolder.valueView.getTextColors();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SignalItemHolder) convertView.getTag();
        }

        SignalInfo info = signals.get(position);

        String textView = "";
        boolean bZero = false;
        // For channel "3" at 101.5 this yields "4 [101.5 MHz] :".
        textView = nextChannel(info.channel) + " [" + info.frequency + " MHz] :";
        viewHolder.frequencyView.setText(textView);

        // Levels at or above -95 are rated L in red, levels from -105 up to but not including -95
        // are rated M, and levels below -105 are rated S in green. The -999 test comes before the
        // below -105 test because -999 is also below -105 and would otherwise be rated S.
        if(info.level >= -95.0) {
            bZero = false;
            viewHolder.valueView.setTextColor(Color.RED);
            textView = context.getString(R.string.signal_intensity_L);
        } else if(info.level < -95.0 && info.level >= -105.0) {
            bZero = false;
            viewHolder.valueView.setTextColor(Color.parseColor("#ff9933"));
            textView = context.getString(R.string.signal_intensity_M);
        } else if(info.level == -999.0) {
            // Each branch sets a color, so a recycled row never keeps the previous entry's color.
            viewHolder.valueView.setTextColor(viewHolder.defaultValueColors);
            textView = "-";
            bZero = true;
        } else if(info.level < -105.0) {
            bZero = false;
            viewHolder.valueView.setTextColor(Color.parseColor("#66cc00"));
            textView = context.getString(R.string.signal_intensity_S);
        } else {
            textView = "";
            bZero = false;
        }

        // Each rated level gets its value appended, so -100.0 shows the M text followed by
        // "(-100.0 dBm)".
        if(!bZero) {
            textView += "(" + info.level + " dBm)";
        }

        viewHolder.valueView.setText(textView);

        return convertView;
    }

    /**
     * Parses the channel as an integer and returns the next one, wrapping 9 to 0, so "3" gives
     * "4". Text that does not parse is returned unchanged.
     */
    private String nextChannel(final String channel) {

        String nextChannel = channel;
        try {
            int value = Integer.valueOf(channel);
            if(value == 9) {
                nextChannel = "0";
            } else {
                nextChannel = "" + (value + 1);
            }
        } catch (NumberFormatException e) {

        }

        return nextChannel;
    }

    private class SignalItemHolder {
        TextView frequencyView;
        TextView valueView;
        ColorStateList defaultValueColors;
    }
}
