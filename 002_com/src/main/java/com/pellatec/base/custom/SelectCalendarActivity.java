/*
 * Shows a calendar and keeps the day the user picks as text fields. onClick returns them as year,
 * month and day extras with result code 10 when OK is pressed.
 */
package com.pellatec.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.ufopad.R;

public class SelectCalendarActivity extends GeoBaseActivity implements View.OnClickListener,
		CalendarView.OnDateChangeListener {

	/**
	 * These are null until a day is picked, so confirming before any change returns null extras.
	 */
	String year;
	String month;
	String day;
	
	@Override
	protected void initViews() {
		// OK is wired to SelectCalendarConfirmListener, which receives this activity.
		setClickListener(R.id.button_OK, new SelectCalendarConfirmListener(this));
		CalendarView calendarView = (CalendarView)findViewById(R.id.calendarView1);
		calendarView.setOnDateChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		if (R.id.button_OK == view.getId()) {
			
			Intent intent = new Intent();
			intent.putExtra("year", year);
			intent.putExtra("month", month);
			intent.putExtra("day", day);
			setResult(10, intent);
			finish();
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_calendar);

	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month,
			int dayOfMonth) {

		// CalendarView's month is zero-based (January is 0), so the toast and the result add one.
		Toast.makeText(this,
				year + getString(R.string.string_year) + (month + 1) + getString(R.string.string_mouth)
						+ dayOfMonth + getString(R.string.string_day), Toast.LENGTH_LONG).show();
		
		this.year = String.valueOf(year);
		this.month = String.valueOf(month + 1);
		day = String.valueOf(dayOfMonth);
		
	}

}
