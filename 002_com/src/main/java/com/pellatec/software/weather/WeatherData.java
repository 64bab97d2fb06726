/*
 * Holds one day's weather as display strings and maps the weather text to drawable ids.
 * Temperatures default to "?" so a record that was never filled still shows a placeholder. The
 * three icon methods test the same keywords in the same order and differ only in the drawable set
 * they return. The first keyword found wins, so text naming several conditions gets the icon of
 * the earliest check.
 */
package com.pellatec.software.weather;

import com.pellatec.ufopad.R;

public class WeatherData {
    public String location = "";
    public String updateTime = "";
    public String weatherText = "";
    public String currentTemp = "?";
    public String highTemp = "?";
    public String lowTemp = "?";
    public String remark = "";

    /**
     * Removes only the 低温 and 高温 labels and joins low before high. For example, lowTemp "低温 3℃"
     * and highTemp "高温 12℃" give " 3℃/ 12℃", with the spaces kept.
     */
    public String getTemperatureRange() {
        return lowTemp.replace("低温", "") + "/" + highTemp.replace("高温", "");
    }
    /**
     * Order matters: text such as "雷阵雨" contains both 雷 and 雨 and gets the thunder shower icon
     * because 雷 is tested first. An empty or unmatched text gets the unknown icon.
     */
    public int getIconWhite() {
        if (weatherText.contains("雷")) {
            return R.drawable.icon_ufo_weather_thunder_shower_white;
        } else if (weatherText.contains("雨")) {
            return R.drawable.icon_ufo_weather_rain_white;
        } else if (weatherText.contains("风")) {
            return R.drawable.icon_ufo_weather_windy_white;
        } else if (weatherText.contains("霾")) {
            return R.drawable.icon_ufo_weather_smog_white;
        } else if (weatherText.contains("晴")) {
            return R.drawable.icon_ufo_weather_sunny_white;
        } else if (weatherText.contains("霜")) {
            return R.drawable.icon_ufo_weather_frost_white;
        } else if (weatherText.contains("雾")) {
            return R.drawable.icon_ufo_weather_fog_white;
        } else if (weatherText.contains("雪")) {
            return R.drawable.icon_ufo_weather_snow_white;
        } else if (weatherText.contains("阴")) {
            return R.drawable.icon_ufo_weather_overcast_white;
        } else if (weatherText.contains("云")) {
            return R.drawable.icon_ufo_weather_cloudy_white;
        } else {
            return R.drawable.icon_ufo_weather_unknown_white;
        }
    }
    /**
     * Same keyword order as getIconWhite, returning the small drawable set.
     */
    public int getIconSmall() {
        if (weatherText.contains("雷")) {
            return R.drawable.icon_ufo_weather_thunder_shower_ufo_small;
        } else if (weatherText.contains("雨")) {
            return R.drawable.icon_ufo_weather_rain_ufo_small;
        } else if (weatherText.contains("风")) {
            return R.drawable.icon_ufo_weather_windy_ufo_small;
        } else if (weatherText.contains("霾")) {
            return R.drawable.icon_ufo_weather_smog_ufo_small;
        } else if (weatherText.contains("晴")) {
            return R.drawable.icon_ufo_weather_sunny_ufo_small;
        } else if (weatherText.contains("霜")) {
            return R.drawable.icon_ufo_weather_frost_ufo_small;
        } else if (weatherText.contains("雾")) {
            return R.drawable.icon_ufo_weather_fog_ufo_small;
        } else if (weatherText.contains("雪")) {
            return R.drawable.icon_ufo_weather_snow_ufo_small;
        } else if (weatherText.contains("阴")) {
            return R.drawable.icon_ufo_weather_overcast_ufo_small;
        } else if (weatherText.contains("云")) {
            return R.drawable.icon_ufo_weather_cloudy_ufo_small;
        } else {
            return R.drawable.icon_ufo_weather_unknown_ufo_small;
        }
    }
    /**
     * Same keyword order again, returning the big drawable set. Changing the order in only one of
     * the three methods would make the icons for one text disagree between views.
     */
    public int getIconBig() {
        if (weatherText.contains("雷")) {
            return R.drawable.icon_ufo_weather_thunder_shower_ufo_big;
        } else if (weatherText.contains("雨")) {
            return R.drawable.icon_ufo_weather_rain_ufo_big;
        } else if (weatherText.contains("风")) {
            return R.drawable.icon_ufo_weather_windy_ufo_big;
        } else if (weatherText.contains("霾")) {
            return R.drawable.icon_ufo_weather_smog_ufo_big;
        } else if (weatherText.contains("晴")) {
            return R.drawable.icon_ufo_weather_sunny_ufo_big;
        } else if (weatherText.contains("霜")) {
            return R.drawable.icon_ufo_weather_frost_ufo_big;
        } else if (weatherText.contains("雾")) {
            return R.drawable.icon_ufo_weather_fog_ufo_big;
        } else if (weatherText.contains("雪")) {
            return R.drawable.icon_ufo_weather_snow_ufo_big;
        } else if (weatherText.contains("阴")) {
            return R.drawable.icon_ufo_weather_overcast_ufo_big;
        } else if (weatherText.contains("云")) {
            return R.drawable.icon_ufo_weather_cloudy_ufo_big;
        } else {
            return R.drawable.icon_ufo_weather_unknown_ufo_big;
        }
    }
}
