package com.pellatec.software;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.software.update.UpdateManager;
import com.pellatec.ufopad.R;

/**
 * The update check: asks the update server for its version, shows a newer one with its size and
 * change log, and downloads and installs it on request.
 */
public class CheckUpdateActivity extends GeoBaseActivity implements UpdateManager.UpdateListener, View.OnClickListener {
    private UpdateManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);
        setClickListener(R.id.button_update, this);
        setClickListener(R.id.button_ufo_back, this);
        manager = new UpdateManager(this, AppUtils.currentAppId.getAppName(), false);
        manager.setListener(this);
        // Without an update, or without the server, a toast tells so.
        manager.checkForUpdate();
    }

    @Override
    public void onUpdateAvailable(String version, String size) {
        setTextValue(R.id.textView_Version, version + "  " + size);
        setViewEnabled(R.id.button_update, true);
        manager.fetchLog();
    }

    @Override
    public void onLogReceived(String log) {
        setTextValue(R.id.textView_Log, log);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_update) {
            manager.prepareUpdate();
        } else if (v.getId() == R.id.button_ufo_back) {
            finish();
        }
    }
}
