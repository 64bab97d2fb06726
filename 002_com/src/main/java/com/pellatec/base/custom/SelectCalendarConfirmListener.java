/*
 * Returns the chosen year, month and day to the calling activity as the extras "year", "month" and
 * "day" with result code 10, then closes the screen.
 */
package com.pellatec.base.custom;

import android.content.Intent;
import android.view.View;

class SelectCalendarConfirmListener implements View.OnClickListener {
     final SelectCalendarActivity activity;

     SelectCalendarConfirmListener(SelectCalendarActivity a) {
          activity = a;
     }

     @Override
     public void onClick(View v) {
          Intent intent = new Intent();
          intent.putExtra("year", activity.year);
          intent.putExtra("month", activity.month);
          intent.putExtra("day", activity.day);
          activity.setResult(10, intent);
          activity.finish();
     }
}
