/*
 * Menu screen that opens the radio information, settings, signal detection, temperature, update
 * and device control screens. Update and device control are started for a result with request code
 * 998; when either returns result code 998, this screen passes the same result and data to its own
 * caller and closes. A device restart, shutdown or factory reset finished in the control screen
 * therefore also closes this menu. On each resume it hands the connection a null data receiver in
 * place of the one a sub-screen installed.
 */
package com.pellatec.tools.georadio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gnss.sim.DataListener;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

public class FunctionActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 998; a cancelled or other result
        // leaves the menu open.
        if (requestCode == 998 && resultCode == 998) {
            setResult(998, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.btn_info:
                startActivity(new Intent(this, RadioInfoActivity.class));
                break;
            case R.id.btn_setting:
                startActivity(new Intent(this, RadioSettingActivity.class));
                break;
            case R.id.btn_signal:
                startActivity(new Intent(this, SignalDetectionActivity.class));
                break;
            case R.id.btn_temp_manage:
                startActivity(new Intent(this, TemperatureManageActivity.class));
                break;
            case R.id.btn_update:
                startActivityForResult(new Intent(this, UpdateActivity.class), 998);//启动升级界面
                break;
            case R.id.btn_control:
                startActivityForResult(new Intent(this, DeviceControlActivity.class), 998);//启动设备控制界面
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_signal).setOnClickListener(this);
        findViewById(R.id.btn_info).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.btn_temp_manage).setOnClickListener(this);
        findViewById(R.id.btn_control).setOnClickListener(this);
        setClickListener(R.id.button_ufo_back, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sub-screens set their own receiver in onResume, so returning here replaces theirs
        // with null.
        ConnectionManager.getInstance().setDataHandler((DataListener) null);
    }
}
