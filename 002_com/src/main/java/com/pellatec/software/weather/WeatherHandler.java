/*
 * Applies a fetch result on the main thread. The handler is created in the activity's field
 * initializer, which binds it to that thread's looper. A message with what 1 carries a Boolean
 * success flag. On success it shows a toast and fills the today, tomorrow and day-after panels
 * from WeatherManager's three WeatherData, hiding each panel whose data is null. On failure it
 * hides all three panels.
 */
package com.pellatec.software.weather;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pellatec.ufopad.R;

class WeatherHandler extends Handler {
    final WeatherInfoActivity activity;

    WeatherHandler(WeatherInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // 1 matches resultWhat in the activity; any other message goes straight to super.
        if (message.what == 1){
            // Unboxes obj, which onResult sets to a Boolean.
            boolean success = (boolean) message.obj;
            if (success) {
                Toast.makeText(activity, "获取天气成功", Toast.LENGTH_SHORT).show();
                // The manager's fields are read when the message is handled, not when it was
                // posted, so they show the latest parsed data.
                WeatherData current = WeatherManager.getInstance().current;
                if (current != null) {
                    // Today's data fills the top summary (temperature, location, text, big icon)
                    // as well as the day0 row.
                    activity.setTextValue(R.id.text_cur_temperature, current.currentTemp);
                    activity.setTextValue(R.id.text_location, current.location);
                    activity.setTextValue(R.id.text_weather, current.weatherText);
                    activity.setViewImageResource(R.id.img_weather_type, current.getIconBig());
                    activity.setTextValue(R.id.text_weather_name_day0, current.weatherText);
                    activity.setTextValue(R.id.text_weather_temperature_range0, current.getTemperatureRange());
                    activity.setViewImageResource(R.id.img_weather_type_day0, current.getIconSmall());
                    activity.setViewVisibility(R.id.layout_weather_day0, View.VISIBLE);
                } else {
                    // A null today hides only the day0 row; the top summary keeps whatever it
                    // showed before.
                    activity.setViewVisibility(R.id.layout_weather_day0, View.INVISIBLE);
                }
                WeatherData next = WeatherManager.getInstance().tomorrow;
                if (next != null) {
                    activity.setTextValue(R.id.text_weather_name_day1, next.weatherText);
                    activity.setTextValue(R.id.text_weather_temperature_range1, next.getTemperatureRange());
                    activity.setViewImageResource(R.id.img_weather_type_day1, next.getIconSmall());
                    activity.setViewVisibility(R.id.layout_weather_day1, View.VISIBLE);
                } else {
                    activity.setViewVisibility(R.id.layout_weather_day1, View.INVISIBLE);
                }
                WeatherData after = WeatherManager.getInstance().dayAfterTomorrow;
                if (after != null) {
                    activity.setTextValue(R.id.text_weather_name_day2, after.weatherText);
                    activity.setTextValue(R.id.text_weather_temperature_range2, after.getTemperatureRange());
                    activity.setViewImageResource(R.id.img_weather_type_day2, after.getIconSmall());
                    activity.setViewVisibility(R.id.layout_weather_day2, View.VISIBLE);
                } else {
                    activity.setViewVisibility(R.id.layout_weather_day2, View.INVISIBLE);
                }
            } else {
                // On failure the top summary fields are left as they were.
                Toast.makeText(activity, "获取天气失败", Toast.LENGTH_SHORT).show();
                activity.setViewVisibility(R.id.layout_weather_day0, View.INVISIBLE);
                activity.setViewVisibility(R.id.layout_weather_day1, View.INVISIBLE);
                activity.setViewVisibility(R.id.layout_weather_day2, View.INVISIBLE);
            }
        }
        super.handleMessage(message);
    }
}
