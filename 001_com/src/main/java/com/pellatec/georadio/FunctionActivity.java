/*
 * Menu screen that opens the radio setting, signal, info, temperature, device control and update
 * screens. Device control and update are started with request code 998. When either finishes with
 * result code 998, onActivityResult copies that result and its data to this screen's caller and
 * closes this screen too. An outcome such as a device reset from DeviceControlActivity therefore
 * unwinds past the menu as well.
 */
package com.pellatec.georadio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pellatec.connection.ConnectionManager;

public class FunctionActivity extends AppCompatActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);

        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_signal).setOnClickListener(this);
        findViewById(R.id.btn_info).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.button_Back).setOnClickListener(this);
        findViewById(R.id.btn_temp_manage).setOnClickListener(this);
        findViewById(R.id.btn_control).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this menu is in front, the data listener that a child screen registered in its own
        // onResume is replaced with null.
        ConnectionManager.getInstance().setDataListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 998; other results, such as a plain back press, leave this menu open.
        if (requestCode == 998 && resultCode == 998) {
            setResult(998, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_setting:
                intent = new Intent(FunctionActivity.this, RadioSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_signal:
                intent = new Intent(FunctionActivity.this, SignalDetectionActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_info:
                intent = new Intent(FunctionActivity.this, RadioInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_temp_manage:
                intent = new Intent(FunctionActivity.this, TemperatureManageActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_control:
                intent = new Intent(FunctionActivity.this, DeviceControlActivity.class);
                // Started for a result, so the code its finishWithResult sets can be passed on by
                // onActivityResult.
                startActivityForResult(intent, 998);
                break;
            case R.id.btn_update:
                intent = new Intent(FunctionActivity.this, UpdateActivity.class);
                startActivityForResult(intent, 998);
                break;
            case R.id.button_Back:
                finish();
                break;
        }
    }
}
