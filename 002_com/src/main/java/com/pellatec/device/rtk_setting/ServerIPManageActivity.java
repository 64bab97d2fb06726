/*
 * Lists the CORS server entries held by the CorsConfigManager singleton and lets the user add,
 * edit, delete and choose one of them. An isBase flag from the launching intent switches between
 * rows with host and port only and rows that also show mountpoint and a masked password, and it is
 * passed on to EditServerIpItemActivity. Results from the edit screen and the GeoInputActivity
 * option picker come back through onActivityResult, keyed by the button id used as request code,
 * update the singleton and redraw the list. OK stores the selected row as the chosen server, calls
 * resetCorsFile and finishes with result 100.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ServerIPManageActivity extends CommonListActivity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_mamage_common;
    }
    /**
     * Chooses the row layout, the column views and the row texts, which must agree in count: 4
     * columns when true, 6 when false.
     */
    private  boolean isBase = false;

    @Override
    protected int getItemLayoutId() {
        if(isBase) return R.layout.header_server_base_ip;
        else        return  R.layout.header_server_ip;
    }

    @Override
    protected int getItemCount() { return CorsConfigManager.getInstance().getCorsCount(); }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View rootView) {
        ArrayList<TextView> views = new ArrayList<>();
        views.add(rootView.findViewById(R.id.textView_ID));
        views.add(rootView.findViewById(R.id.head_server_ip_text_server));
        views.add(rootView.findViewById(R.id.head_server_ip_text_ip));
        views.add(rootView.findViewById(R.id.head_server_ip_text_port));

        // The base layout has no user or password column, so these two views are only looked up
        // for the full layout.
        if(!isBase) {
            views.add(rootView.findViewById(R.id.head_server_ip_text_user));
            views.add(rootView.findViewById(R.id.head_server_ip_text_password));
        }
        return views;
    }

    @Override
    protected void deleteItem(int position) {
        CorsConfigManager.getInstance().removeCors(position);
        refreshList();
    }

    @Override
    protected ArrayList<String> getItemTexts(int index) {
        CorsConfigManager.CorsConfig config = CorsConfigManager.getInstance().getCors(index);
        ArrayList<String> items = new ArrayList<>();
        // Displayed numbers are one-based, so index 0 shows as "1".
        items.add("" + (index + 1));
        items.add(config.name);
        items.add(config.host);
        items.add(""+config.port);

        if (!isBase)
        {
            items.add(config.mountpoint);
            // The password itself is never shown: a non-empty one appears as six asterisks and an
            // empty one as a blank cell.
            items.add(config.password.isEmpty() ? "" : "******");
        }
        return items;
    }

    private void editSelected() {
        if (getSelectedPosition() == -1)
        {
            showMessage(getString(R.string.error_selected_nothing));
        }
        else {
            CorsConfigManager.CorsConfig config
                    = CorsConfigManager.getInstance().getCors(getSelectedPosition());
            Intent intent = new Intent();
            intent.setClass(this, EditServerIpItemActivity.class);
            intent.putExtra("EditMode", true);
            intent.putExtra("Name", config.name);
            intent.putExtra("Ip", config.host);
            intent.putExtra("Port", config.port);
            // The mountpoint travels under the "User" key and is read back under the same key in
            // onActivityResult, so both sides must change together.
            intent.putExtra("User", config.mountpoint);
            intent.putExtra("Password", config.password);
            // Passing isBase lets the edit screen match the columns shown here.
            intent.putExtra("isBase", isBase);
            startActivityForResult(intent, R.id.button_Edit);
        }
    }

    private void saveAndExit() {
        int npos = getSelectedPosition();
        // Saving needs a selected row, because that row becomes the active server through
        // setSelectedIndex before resetCorsFile runs; with nothing selected the screen stays open.
        if (npos == -1)
            showMessage(getString(R.string.error_selected_nothing));
        else
        {
            CorsConfigManager.getInstance().setSelectedIndex(npos);
            CorsConfigManager.getInstance().resetCorsFile();
            setResult(100);
            finish();
        }
    }

    private void addServer() {
        Intent intent = new Intent();
        intent.setClass(this, EditServerIpItemActivity.class);
        intent.putExtra("isBase", isBase);
        startActivityForResult(intent, R.id.button_Add);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 998 is the code both the edit screen and the option picker must return for anything to
        // happen; any other result code leaves the list unchanged.
        if(resultCode == 998)
        {
            if(data == null) return;

            if(requestCode == R.id.button_more)
            {
                // 0 is edit and 1 is delete, matching the order the options are added in onClick;
                // -1 or any other value does nothing.
                int selectIndex = data.getIntExtra("selectedIndex", -1);
                switch (selectIndex)
                {
                    case 0:
                        editSelected();
                        break;
                    case 1:
                        confirmDelete();
                        break;
                }
            }
            else {
                CorsConfigManager.CorsConfig config = new CorsConfigManager.CorsConfig();
                config.name = data.getStringExtra("Name");
                config.host = data.getStringExtra("Ip");
                // A missing Port extra gives port 0.
                config.port = data.getIntExtra("Port", 0);
                config.mountpoint = data.getStringExtra("User");
                config.password = data.getStringExtra("Password");
                // Any other request code, here button_Edit, replaces the entry at the current
                // selection, so the selection must not change while the edit screen is open.
                if (R.id.button_Add == requestCode) {
                    CorsConfigManager.getInstance().addCors(config);
                } else {
                    CorsConfigManager.getInstance().setCors(getSelectedPosition(), config);
                }
                refreshList();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_Add:
                addServer();
                break;
            case R.id.button_OK:
                saveAndExit();
                break;
            case R.id.button_more:
            {
                Intent intent = new Intent();
                intent.putExtra("title", getString(R.string.button_option));
                intent.putExtra("mode", 2);
                ArrayList<String> options = new ArrayList<>();
                options.add(getString(R.string.button_edit));
                options.add(getString(R.string.button_delete));
                intent.putStringArrayListExtra("valueList", options);
                intent.setClass(this, GeoInputActivity.class);
                startActivityForResult(intent, R.id.button_more);
            }
                break;

            // Back finishes without resetCorsFile or a result code, unlike OK.
            case R.id.button_ufo_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CorsConfigManager.getInstance().loadCors();
        // isBase is read before super.onCreate because getItemLayoutId and findColumnTextViews
        // depend on it, and the base class may call them during its own setup.
        isBase = getIntent().getBooleanExtra("isBase", false);
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.activity_server_ip_manage_title));
        setClickListener(R.id.button_Add, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_ufo_back, this);
        refreshList();
    }
}
