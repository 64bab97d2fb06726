/*
 * Opens WeatherInfoActivity from the context given at construction each time the attached view is
 * clicked, building a new intent for every click.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pellatec.software.weather.WeatherInfoActivity;

class TitleWeatherClickListener implements View.OnClickListener {

    final GeoTitle title;
    final Context context;

    TitleWeatherClickListener(GeoTitle title, Context context) {
        this.title = title;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, WeatherInfoActivity.class);
        context.startActivity(intent);
    }
}
