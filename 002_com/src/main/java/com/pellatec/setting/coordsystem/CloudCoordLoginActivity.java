/*
 * Edits the cloud conversion server settings and logs in or out through the shared
 * GeoConvertClient. On create, the fields are filled from the client's stored zone, address, port,
 * user and password. The login button toggles between connecting and disconnecting. The input
 * fields are locked while connected, and the views are refreshed again when a LoginResultEvent
 * arrives.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.event.LoginResultEvent;
import com.pellatec.ufopad.R;

public class CloudCoordLoginActivity extends GeoEventBaseActivity implements View.OnClickListener {

    private GeoDropDownSpinner serverZoneSpinner;

    private boolean isLoggedIn() {
        return GeoConvertClient.getInstance().isConnected();
    }

    /**
     * When connected, this disconnects and refreshes the views at once. Otherwise it checks that
     * IP and port are filled, stores zone, address, port, user and password in the client, and
     * then connects. An empty IP or port shows a toast and changes nothing.
     */
    private void toggleLogin() {
        if (isLoggedIn()) {
            GeoConvertClient.getInstance().disconnect();
            updateLoginViews();
        } else {
            String ip = getTextValue(R.id.editText_IP);
            String port = getTextValue(R.id.editText_Port);
            if (ip.equals("") || port.equals("")) {
                showToast(R.string.activity_server_ip_manage_dialog_add_error);
                return;
            }
            // The zone sent to the client is the spinner's selected id, the same value restored at
            // startup through selectById(getZone()).
            int zone = serverZoneSpinner.getSelectedId();
            GeoConvertClient.getInstance().setServerConfig(zone, ip, GeoUtils.parseIntSafe(port),
                    getTextValue(R.id.editText_User), getTextValue(R.id.editText_Password));
            GeoConvertClient.getInstance().connect();
        }
    }

    /**
     * The button label, state text and field lock all follow isLoggedIn, so they stay consistent
     * however the state changed.
     */
    private void updateLoginViews() {
        if (isLoggedIn()) {
            setTextValue(R.id.button_login, getString(R.string.button_logout));
        } else {
            setTextValue(R.id.button_login, getString(R.string.string_login));
        }
        setTextValue(R.id.textView_State, GeoConvertClient.getInstance().getLoginStateText());

        serverZoneSpinner.setEnabled(!isLoggedIn());
        setViewEnabled(R.id.editText_IP, !isLoggedIn());
        setViewEnabled(R.id.editText_Port, !isLoggedIn());
        setViewEnabled(R.id.editText_User, !isLoggedIn());
        setViewEnabled(R.id.editText_Password, !isLoggedIn());

        if (isLoggedIn()) {
            // Focus moves to the editText_null view so that none of the now-disabled fields keeps
            // it.
            findViewById(R.id.editText_null).requestFocus();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ufo_back: {
                finish();
                return;
            }
            case R.id.button_login: {
                toggleLogin();
                return;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_coord_login);

        setClickListener(R.id.button_login, this);
        setClickListener(R.id.button_ufo_back, this);

        serverZoneSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_server_zone);
        // Only two zone entries exist; the id of the chosen one is what toggleLogin passes on as
        // the zone.
        serverZoneSpinner.addItem("海南");
        serverZoneSpinner.addItem("云南");
        serverZoneSpinner.selectById(GeoConvertClient.getInstance().getZone());

        setTextValue(R.id.editText_IP, GeoConvertClient.getInstance().getServerIp());
        setTextValue(R.id.editText_Port, String.valueOf(GeoConvertClient.getInstance().getServerPort()));
        setTextValue(R.id.editText_User, String.valueOf(GeoConvertClient.getInstance().getUserName()));
        setTextValue(R.id.editText_Password, String.valueOf(GeoConvertClient.getInstance().getPassword()));
        updateLoginViews();
    }

    /**
     * Shows the login outcome message and refreshes the views; a null event is ignored.
     */
    public void onEventMainThread(LoginResultEvent event) {
        if (event == null) {
            return;
        }
        showMessage(event.getMessage());
        updateLoginViews();
    }
}
