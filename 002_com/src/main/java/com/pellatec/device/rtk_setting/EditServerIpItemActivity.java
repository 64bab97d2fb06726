/*
 * Form for adding or editing a server entry. EditMode pre-fills the name, IP, port, user and
 * password from extras, and OK returns them under the same keys with result code 998. The port is
 * passed as an int, written with getIntValue and read with getIntExtra. When isBase is true, the
 * user and password fields are hidden, though OK still returns whatever they hold.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.ufopad.R;

public class EditServerIpItemActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (R.id.button_OK == view.getId()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("Name", getTextValue(R.id.layout_dialog_server_name));
            resultIntent.putExtra("Ip", getTextValue(R.id.layout_dialog_server_ip));
            resultIntent.putExtra("Port", getIntValue(R.id.layout_dialog_server_port));
            resultIntent.putExtra("User", getTextValue(R.id.layout_dialog_server_user));
            resultIntent.putExtra("Password", getTextValue(R.id.layout_dialog_server_password));

            // Callers look for result code 998; back finishes without setting a result.
            setResult(998, resultIntent);
            finish();
        } else if (R.id.button_ufo_back == view.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_add_server_ip);

        this.setClickListener(R.id.button_OK, this);
        this.setClickListener(R.id.button_ufo_back, this);

        requestFocusOn(R.id.layout_dialog_server_name);
        Intent intent = getIntent();

        if (intent.getBooleanExtra("EditMode", false)) {
            this.setTextValue(R.id.layout_dialog_server_name, intent.getStringExtra("Name"));
            this.setTextValue(R.id.layout_dialog_server_ip, intent.getStringExtra("Ip"));
            // A missing Port extra shows as 0.
            this.setIntText(R.id.layout_dialog_server_port, intent.getIntExtra("Port", 0));
            this.setTextValue(R.id.layout_dialog_server_user, intent.getStringExtra("User"));
            this.setTextValue(R.id.layout_dialog_server_password, intent.getStringExtra("Password"));
        }
        // For a base entry only visibility changes; the hidden fields keep any pre-filled values.
        if (intent.getBooleanExtra("isBase", false)) {//是基站
            this.setViewVisibility(R.id.layout_dialog_server_user, View.GONE);
            this.setViewVisibility(R.id.layout_dialog_server_password, View.GONE);
        }
    }
}
