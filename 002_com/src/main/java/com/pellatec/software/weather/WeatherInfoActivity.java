/*
 * Weather screen. It sets itself as WeatherManager's callback on create and removes it on destroy.
 * It starts a location-driven refresh on create, on the refresh button, after the permission is
 * granted, and on return from the settings page, each time only if the coarse-location check
 * passes. onResult turns each result into a message for WeatherHandler, so the UI work runs on the
 * main thread whatever thread reports the result.
 */
package com.pellatec.software.weather;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTitle;
import com.pellatec.ufopad.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherInfoActivity extends GeoBaseActivity implements WeatherManager.WeatherCallback, View.OnClickListener {
    /**
     * 998 is matched in onRequestPermissionsResult.
     */
    private final int locationRequestCode = 998;
    /**
     * Must equal the 234 that PermissionDialogListener passes to startActivityForResult, or
     * returning from settings will not restart location.
     */
    private final int settingsRequestCode = 234;
    /**
     * Must equal the what value WeatherHandler checks for.
     */
    private final int resultWhat = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new WeatherHandler(this);
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings checks again; if access is still missing,
        // checkLocationPermission requests it and the flow continues in
        // onRequestPermissionsResult.
        if (settingsRequestCode == requestCode) {
            if (checkLocationPermission())
                WeatherManager.getInstance().startLocation(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_ufo_back) {
            finish();
        } else if (id == R.id.button_fresh) {
            if (checkLocationPermission())
                WeatherManager.getInstance().startLocation(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_info);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_fresh, this);
        ((GeoTitle)findViewById(R.id.geo_title)).setButtonVisibility(View.INVISIBLE);
        // The callback is set before any location start, so the first result already has a
        // receiver.
        WeatherManager.getInstance().setCallback(this);
        showCurrentDate();
        if (checkLocationPermission())
            WeatherManager.getInstance().startLocation(this);
    }

    @Override
    protected void onDestroy() {
        WeatherManager.getInstance().removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationRequestCode) {
            // An empty permissions array means the request was interrupted; nothing starts and no
            // dialog is shown.
            if (permissions.length > 0) {
                boolean success = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        success = false;
                        break;
                    }
                }
                if (success) {
                    WeatherManager.getInstance().startLocation(this);
                } else {
                    // On denial, the dialog offers the settings page through
                    // PermissionDialogListener.
                    GeoDialogHelper dialog = new GeoDialogHelper(this, R.string.activity_splash_permission_dialog_title,
                            R.string.toast_gps_permission_check, R.string.activity_splash_permission_dialog_pos, R.string.button_cancel);
                    dialog.setCallback(new PermissionDialogListener(this));
                    dialog.show2();
                }
            }
        }
    }

    /**
     * When access is missing it fires the request and returns false, so the caller skips
     * startLocation; location then starts from onRequestPermissionsResult if the user grants it.
     */
    private boolean checkLocationPermission() {
        boolean success = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION }, locationRequestCode);
            success = false;
        }
        return success;
    }

    private void showCurrentDate() {
        // Month and day followed by the weekday name, which is formatted in the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 E");
        String text = sdf.format(new Date());
        setTextValue(R.id.text_date, text);
    }

    @Override
    public void onResult(boolean success) {
        // obtainMessage takes a message from the pool and targets this handler.
        Message message = handler.obtainMessage();
        message.what = resultWhat;
        message.obj = success;
        handler.sendMessage(message);
    }
}
