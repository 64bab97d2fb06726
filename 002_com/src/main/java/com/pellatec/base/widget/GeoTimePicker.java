/*
 * Lets the user pick a time of day with three NumberPickers inflated from a layout, one each for
 * hours, minutes and seconds. Each field has a TimeRange holding its bounds and current value, and
 * these ranges are what the getters read. setTime writes the ranges and then updatePickers pushes
 * them into the pickers, while onValueChange copies a user's scroll back into the ranges.
 * getTimeString joins the three values as zero-padded HH:mm:ss.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pellatec.base.StringSplitter;
import com.pellatec.ufopad.R;

public class GeoTimePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {

    public GeoTimePicker(Context context) {
        this(context, null);
    }

    public GeoTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init layout
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_time_picker, this);

        hourPicker = (NumberPicker) findViewById(R.id.timepicker_hour);
        minutePicker = (NumberPicker) findViewById(R.id.timepicker_minute);
        secondPicker = (NumberPicker) findViewById(R.id.timepicker_second);
        hourPicker.setOnValueChangedListener(this);
        minutePicker.setOnValueChangedListener(this);
        secondPicker.setOnValueChangedListener(this);

        // Bounds 0..23 and 0..59 with value 0, so a new picker shows 00:00:00 until setTime is
        // called.
        hourRange = new TimeRange(0, 23, 0);
        minuteRange = new TimeRange(0, 59, 0);
        secondRange = new TimeRange(0, 59, 0);

        updatePickers();
    }

    // region private

    private void updatePickers() {
        // Copies bounds and then the value from each TimeRange into its picker; the ranges are the
        // source and the pickers only display them.
        hourPicker.setMaxValue(hourRange.max);
        hourPicker.setMinValue(hourRange.min);
        hourPicker.setValue(hourRange.value);

        minutePicker.setMaxValue(minuteRange.max);
        minutePicker.setMinValue(minuteRange.min);
        minutePicker.setValue(minuteRange.value);

        secondPicker.setMaxValue(secondRange.max);
        secondPicker.setMinValue(secondRange.min);
        secondPicker.setValue(secondRange.value);
    }

    /**
     * Pads one-digit values, so 7 becomes "07" and 12 stays "12".
     */
    private String formatTwoDigits(int number) {
        if (number < 10)
            return "0" + number;
        else
            return "" + number;
    }

    // endregion

    // region public

    public void setTime(String timeString) {
        // Splits "h:m:s" on colons; whatever getInt yields for a part is filtered by the range
        // checks in setTime(int, int, int).
        StringSplitter splitter = new StringSplitter();
        splitter.split(timeString, ":");
        setTime(splitter.getInt(0), splitter.getInt(1), splitter.getInt(2));
    }

    public void setTime(int hour, int minute, int second) {
        // Each field is checked on its own. setTime(25, 30, 0) keeps the old hour but still sets
        // minute 30 and second 0.
        if (hour >= 0 && hour < 24)
            hourRange.value = hour;
        if (minute >= 0 && minute < 60)
            minuteRange.value = minute;
        if (second >= 0 && second < 60)
            secondRange.value = second;
        updatePickers();
    }

    // endregion

    // region public(getter)

    public int getHour() {
        return hourRange.value;
    }

    public int getMinute() {
        return minuteRange.value;
    }

    public int getSecond() {
        return secondRange.value;
    }

    public String getTimeString() {
        return formatTwoDigits(hourRange.value) + ":" +
                formatTwoDigits(minuteRange.value) + ":" +
                formatTwoDigits(secondRange.value);
    }

    // endregion

    // region OnValueChange

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Identifies the picker by its layout id and stores the new value in the matching range,
        // which keeps the getters in step with what is on screen.
        switch (picker.getId()) {
            case R.id.timepicker_hour:
                hourRange.value = newVal;
                break;
            case R.id.timepicker_minute:
                minuteRange.value = newVal;
                break;
            case R.id.timepicker_second:
                secondRange.value = newVal;
                break;
        }
    }

    // endregion

    private class TimeRange {

        public TimeRange(int min, int max, int value) {
            this.min = min;
            this.max = max;
            this.value = value;
        }

        /**
         * min and max are the picker bounds; value is the current selection for that field.
         */
        public int min, max, value;
    }

    /**
     * Found in the constructor after inflation; the listener dispatch relies on their layout ids.
     */
    NumberPicker hourPicker, minutePicker, secondPicker;

    TimeRange hourRange, minuteRange, secondRange;
}
