/*
 * Obtains the device's address through the Baidu location client, picks a district or city name
 * from it, requests a forecast for that name on a background thread, and keeps today's, tomorrow's
 * and the following day's weather in public fields of one shared instance. startLocation comes
 * first: its listener resets the three fields and calls fetchWeather. parseWeather fills the
 * fields from a JSON forecast text and reports success or failure through the single callback
 * slot.
 */
package com.pellatec.software.weather;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherManager {
    /**
     * Created lazily by getInstance; the private constructor leaves that method as the only way to
     * get an instance.
     */
    private static WeatherManager instance = null;
    WeatherCallback callback = null;
    public interface WeatherCallback{
        void onResult(boolean value);
    }

    /**
     * Clears the slot only when the given object is the one registered, so a listener that removes
     * itself after a newer one was set leaves the newer one in place.
     */
    public void removeCallback(WeatherCallback callback) {
        if(this.callback == callback){
            this.callback = null;
        }
    }

    private WeatherManager(){
    }

    public static WeatherManager getInstance(){
        if(null == instance){
            instance = new WeatherManager();
        }

        return instance;
    }

    public WeatherData current  = null;
    public WeatherData tomorrow = null;
    public WeatherData dayAfterTomorrow = null;

    /**
     * Expects current to already hold a WeatherData, which the location listener creates. tomorrow
     * and dayAfterTomorrow are replaced only when the forecast array has a second or third entry.
     * For example, an array of two entries fills current and tomorrow and leaves dayAfterTomorrow
     * as it was. A missing "data" object or "forecast" array throws JSONException, reported as
     * onResult(false).
     */
    void parseWeather(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject dataNode = root.getJSONObject("data");
            // 当前天气
            current.currentTemp = dataNode.optString("wendu") + "℃";
            //天气信息
            JSONArray today_forecast = dataNode.getJSONArray("forecast");
            //今天
            if(today_forecast.length() > 0) {
                parseForecast(today_forecast.getJSONObject(0), current);
            }
            //明天天气
            if(today_forecast.length() > 1) {
                tomorrow = new WeatherData();
                parseForecast(today_forecast.getJSONObject(1), tomorrow);
            }

            //后天天气
            if(today_forecast.length() > 2) {
                dayAfterTomorrow = new WeatherData();
                parseForecast(today_forecast.getJSONObject(2), dayAfterTomorrow);
            }

            if(callback != null){
                callback.onResult(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(callback != null){
                callback.onResult(false);
            }
        }
    }

    public void setCallback(WeatherCallback callback) {
        this.callback = callback;
    }

    public class LocationReceiver implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Unregisters at once so each startLocation call delivers a single fix; later updates
            // from the same client no longer reach this receiver.
            if(locationClient != null)
                locationClient.unRegisterLocationListener(locationReceiver);

            String addrStr      = bdLocation.getAddrStr();

            String country      = bdLocation.getCountry();
            //获取省信息
            String province     = bdLocation.getProvince();
            //获取市信息
            String city         = bdLocation.getCity();
            //获取区县信息
            String district     = bdLocation.getDistrict();
            //获取街道信息
            String street       = bdLocation.getStreet();
            // Resets all three results before fetching, so forecasts from an earlier place do not
            // stay beside the new location.
            current = new WeatherData();
            tomorrow = null;
            dayAfterTomorrow = null;

            // District wins over city for the query. With city "A" and district "B", "AB" is
            // appended to location and the request uses "B" only. With no district, the city is
            // used for both. With neither, the callback gets false and no request is made.
            if(district != null && !district.isEmpty()) {
                if (city != null && !city.isEmpty()) {
                    current.location += city;
                }
                current.location += district;
                fetchWeather(district);
            }
            else if(city != null && !city.isEmpty()) {
                current.location += city;
                fetchWeather(city);
            }else{
                if(callback != null){
                    callback.onResult(false);
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }


    private LocationClient      locationClient = null;
    private LocationReceiver locationReceiver  = null;

    public void startLocation(Context ctx) {
        // Detaches the shared receiver from the previous client before replacing it, so the old
        // client cannot call it again.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationReceiver);
        }
        locationClient = new LocationClient(ctx.getApplicationContext());

        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
        }

        locationClient.registerLocationListener(locationReceiver);  //注册监听函数

        LocationClientOption option = new LocationClientOption();
        // Address lookup must be on, since the receiver reads city and district from the result.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void parseForecast(JSONObject node, WeatherData data){
        // Missing keys give empty strings through optString instead of throwing.
        if(null == node || null == data) return;
        data.updateTime = node.optString("date");
        data.highTemp = node.optString("high");
        data.lowTemp = node.optString("low");
        data.weatherText = node.optString("type");
    }


    public void fetchWeather(final String location){
        // The host comes from the weather.server system property when set, otherwise the built-in
        // default; the location is appended to the query as given.
        String weatherUrl = "http://" + System.getProperty("weather.server", "wthrcdn.etouch.cn") + "/weather_mini?city=" + location;
        // The request runs on its own thread, so fetchWeather returns at once and results arrive
        // later.
        new Thread(new WeatherFetchTask(this, weatherUrl)).start();
    }


}
