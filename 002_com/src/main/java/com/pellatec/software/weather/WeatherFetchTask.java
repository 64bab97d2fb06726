/*
 * Downloads the weather for WeatherManager, and its run method does blocking network I/O, so it is
 * meant to run off the main thread. On a 200 response with a first line it calls
 * manager.parseWeather and reports nothing itself. Every failure path calls
 * manager.callback.onResult(false) directly when a callback is set.
 */
package com.pellatec.software.weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Blocking HTTP GET that hands the first line of a 200 response to parseWeather. It reports false
 * to the callback on any other code, an empty body or a failed connection.
 */
class WeatherFetchTask implements Runnable {
    final WeatherManager manager;
    final String url;

    WeatherFetchTask(WeatherManager manager, String url)
    {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public void run() {
        BufferedReader reader = null;
        try {
            URL url = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            String method = "GET";
            connection.setRequestMethod(method);
            // A connection that is not made within 5000 ms throws an IOException and is reported
            // as a failure.
            connection.setConnectTimeout(5000);
            connection.connect();
            int code = connection.getResponseCode();
            connection.getRequestMethod();
            if (code == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Only the first line is read; any further lines of the body are ignored.
                String line = reader.readLine();
                if (line != null) {
                    manager.parseWeather(line);
                } else {
                    // The callback is read from the manager at the moment of reporting and may be
                    // null, so each report checks it.
                    if (manager.callback != null) {
                        manager.callback.onResult(false);
                    }
                }
            } else {
                if (manager.callback != null) {
                    manager.callback.onResult(false);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (manager.callback != null) {
                manager.callback.onResult(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (manager.callback != null) {
                manager.callback.onResult(false);
            }
        } finally {
            // The reader exists only when a 200 response opened the stream, so other paths have
            // nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
