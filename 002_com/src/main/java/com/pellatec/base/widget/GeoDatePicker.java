/*
 * A date picker built from three NumberPickers inflated from a layout, each backed by a
 * PickerRange holding its bounds and current value. The ranges hold the state. setDate updates
 * them and then syncPickers pushes all three ranges to the pickers. When the user scrolls,
 * onValueChange writes the new value into the matching range. A year or month change recomputes
 * the day maximum from the month length. getDateString renders the ranges as year-month-day text.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pellatec.base.StringSplitter;
import com.pellatec.ufopad.R;

public class GeoDatePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {

    /**
     * Mutable holder for one picker's bounds and value; the getters read value from here, not from
     * the picker.
     */
    private class PickerRange {
        public int min;
        public int max;
        public int value;

        public PickerRange(int min, int max, int value) {
            this.min = min;
            this.max = max;
            this.value = value;
        }
    }

    NumberPicker yearPicker;
    NumberPicker monthPicker;
    NumberPicker dayPicker;
    PickerRange yearRange;
    PickerRange monthRange;
    PickerRange dayRange;

    public GeoDatePicker(Context context) {
        this(context, null);
    }

    public GeoDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeoDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_date_picker, this);
        yearPicker = (NumberPicker) findViewById(R.id.datepicker_year);
        monthPicker = (NumberPicker) findViewById(R.id.datepicker_month);
        dayPicker = (NumberPicker) findViewById(R.id.datepicker_day);

        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);

        // Starting bounds and values. setDate never changes min or max, only value and the day
        // maximum.
        yearRange = new PickerRange(1990, 2100, 2016);
        monthRange = new PickerRange(1, 12, 1);
        dayRange = new PickerRange(1, 31, 1);

        syncPickers();
    }

    private boolean isLeapYear(int y) {
        // Gregorian rule: 2016 and 2000 are leap years, 1900 is not.
        return (((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0));
    }

    private String twoDigits(int value) {
        // Pads single digits, for example 7 becomes "07".
        return value < 10 ? "0" + value : value + "";
    }

    public int getYear() {
        return this.yearRange.value;
    }

    public int getMonth() {
        return this.monthRange.value;
    }

    public int getDay() {
        return this.dayRange.value;
    }

    public String getDateString() {
        // For example 2016, 3, 9 gives "2016-03-09".
        return getYear() + "-" + twoDigits(getMonth()) + "-" + twoDigits(getDay());
    }

    public void setDate(int year, int month, int day) {
        // Negative years and months outside 1..12 are ignored, and the current value is kept.
        if (year >= 0) {
            this.yearRange.value = year;
        }

        if (month > 0 && month <= 12) {
            this.monthRange.value = month;
        }

        // The day maximum is recomputed for the new month first. Example: day 31 and a new month
        // of April gives a maximum of 30, so the day drops to 1.
        this.dayRange.max = daysInMonth(this.yearRange.value, this.monthRange.value);
        if (this.dayRange.value > this.dayRange.max) {
            this.dayRange.value = 1;
        }

        // The day is checked against the new year and month. An invalid day keeps the previous day,
        // reset to 1 if it overflows the new month.
        if (day > 0 && day <= daysInMonth(this.yearRange.value, this.monthRange.value)) {
            this.dayRange.value = day;
        }

        syncPickers();
    }

    public void setDateFromString(String s) {
        StringSplitter ss = new StringSplitter();
        ss.split(s, "-");
        // Any part that getInt returns as 0 is replaced, with 2017 for the year and 1 for the
        // month and day.
        setDate(ss.getInt(0) == 0 ? 2017 : ss.getInt(0), ss.getInt(1) == 0 ? 1 : ss.getInt(1),
                ss.getInt(2) == 0 ? 1 : ss.getInt(2));
    }

    private void syncPickers() {
        // For each picker, bounds are set before the value, so the value is applied against the
        // new range.
        yearPicker.setMaxValue(yearRange.max);
        yearPicker.setMinValue(yearRange.min);
        yearPicker.setValue(yearRange.value);

        monthPicker.setMaxValue(monthRange.max);
        monthPicker.setMinValue(monthRange.min);
        monthPicker.setValue(monthRange.value);

        dayPicker.setMaxValue(dayRange.max);
        dayPicker.setMinValue(dayRange.min);
        dayPicker.setValue(dayRange.value);
    }

    private int daysInMonth(int y, int m) {
        // All 31-day months are listed. The default also returns 30 for any month outside 1..12.
        switch (m) {
            case 2:
                return isLeapYear(y) ? 29 : 28;
            case 1:
            case 3:
            case 5:
            case 10:
            case 12:
            case 7:
            case 8:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
            default:
                return 30;
        }
    }

    private void updateDayRange() {
        // The year comes from the picker and the month from its range; onValueChange updates both
        // before calling this method.
        int _year = yearPicker.getValue();
        int _month = monthRange.value;
        dayRange.max = daysInMonth(_year, _month);
        if (dayRange.value > dayRange.max) {
            // An overflowing day resets to 1 rather than clamping, for example 31 January moved to
            // February gives day 1.
            dayRange.value = 1;
        }
        dayPicker.setMaxValue(dayRange.max);
        dayPicker.setValue(dayRange.value);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Dispatch uses the view ids from the inflated layout. The day picker only stores its
        // value, because its maximum is already kept current.
        switch (picker.getId()) {
            case R.id.datepicker_year:
                yearRange.value = newVal;
                updateDayRange();
                break;
            case R.id.datepicker_month:
                monthRange.value = newVal;
                updateDayRange();
                break;
            case R.id.datepicker_day:
                dayRange.value = newVal;
                break;
        }
    }
}
