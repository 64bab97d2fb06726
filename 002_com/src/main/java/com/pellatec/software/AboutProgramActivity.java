package com.pellatec.software;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.software.help.HelpActivity;
import com.pellatec.software.register.RestrictedRegionChecker;
import com.pellatec.ufopad.R;

/**
 * About: the app's name and version, the device code and the licence's expiry date, and the
 * update check.
 */
public class AboutProgramActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_program);
        setTextValue(R.id.textView_AppName, getString(R.string.app_name));
        setTextValue(R.id.textView_Version, AppUtils.version);
        RestrictedRegionChecker checker = RestrictedRegionChecker.getInstance();
        setTextValue(R.id.textview_id, checker.getDeviceCode());
        // As on the activation screen: no expiry date shows as not enabled.
        if (checker.getYear() < 2000 || checker.getMonth() == 0 || checker.getDay() == 0) {
            setTextValue(R.id.textview_DateTime, getString(R.string.SYS_FS_NOT_ENABLED));
        } else {
            setTextValue(R.id.textview_DateTime, checker.getYear() + "-" + checker.getMonth() + "-" + checker.getDay());
        }
        setClickListener(R.id.button_check_update, this);
        setClickListener(R.id.button_help, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_check_update) {
            startActivity(new Intent(this, CheckUpdateActivity.class));
        } else if (v.getId() == R.id.button_help) {
            // The help's start page, in the language folder that HelpActivity picks.
            startActivity(new Intent(this, HelpActivity.class).putExtra("file", "index.html"));
        } else if (v.getId() == R.id.button_ufo_back) {
            finish();
        }
    }
}
