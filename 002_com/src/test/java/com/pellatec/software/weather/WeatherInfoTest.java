/*
 * Robolectric test of the weather screen, fed by a fixed GPS last-known location, a shadowed
 * geocoder that names one district, and a local weather server with one canned row. The activity
 * turns the location into a place name and then shows that place's forecast: place name, current
 * temperature, today's weather and day one's panel. The server address reaches the app through the
 * weather.server property, which teardown clears after stopping the server.
 */
package com.pellatec.software.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.pellatec.ufopad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubs.weather.WeatherServer;

/** S55: location, then its district, then the forecast from the weather server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherInfoTest.OnePlaceGeocoder.class)
public class WeatherInfoTest {
    private WeatherServer server;

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("weather.server");
    }

    @Test
    public void theForecastOfTheDistrictWhereThePhoneIsIsShown() throws Exception {
        // Traced through the asserts below, 18 becomes the current temperature, the first day's
        // Sunny becomes today's weather, and the second day's Cloudy appears under day one.
        server = new WeatherServer(0, Arrays.asList("Hongshan|18|17 Thu,high 22C,low 12C,Sunny|18 Fri,high 20C,low 11C,Cloudy"));
        System.setProperty("weather.server", "127.0.0.1:" + server.getPort());
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted on the application before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.4);
        fix.setTime(1);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The activity's position comes from this last-known fix at 30.5, 114.4, with GPS marked
        // enabled.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Activity weather = Robolectric.buildActivity(WeatherInfoActivity.class).setup().get();
        // Polls until day one's panel becomes visible, which marks the forecast as shown; each
        // turn sleeps 50 ms and runs 50 ms of looper time, for at most about 20 s.
        for (int i = 0; i < 400 && weather.findViewById(R.id.layout_weather_day1).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Locality and sub-locality are joined with no separator: "Wuhan" + "Hongshan".
        assertEquals("WuhanHongshan", text(weather, R.id.text_location));
        assertEquals("18℃", text(weather, R.id.text_cur_temperature));
        assertEquals("Sunny", text(weather, R.id.text_weather));
        assertEquals("Cloudy", text(weather, R.id.text_weather_name_day1));
        // The row carries two day entries, used for today and day one, so day two has no data and
        // its panel stays invisible.
        assertEquals(View.INVISIBLE, weather.findViewById(R.id.layout_weather_day2).getVisibility());
    }

    /** The phone's geocoder, which knows one place. */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the app's presence check pass.
            return true;
        }

        /**
         * Returns the same single Wuhan, Hongshan address whatever coordinates or maxResults are
         * given.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Wuhan");
            address.setSubLocality("Hongshan");
            return Collections.singletonList(address);
        }
    }

    /**
     * Returns a TextView's current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
