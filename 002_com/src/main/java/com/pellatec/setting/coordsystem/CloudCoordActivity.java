/*
 * Shows the cloud conversion account and the datum names held by GeoConvertClient's coordinate
 * service, and lets the user open the login screen or request parameters. refreshAll fills both
 * parts on create and on every restart. A LoginResultEvent rewrites only the account fields, while
 * a RequestParamEvent also rebuilds the list. All state is read from the GeoConvertClient
 * singleton at each refresh.
 */
package com.pellatec.setting.coordsystem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.device.protocol.BaseProtocol;
import app.device.protocol.StatusData;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.project.GeoConvertClient;
import com.pellatec.project.event.LoginResultEvent;
import com.pellatec.project.event.RequestParamEvent;
import com.pellatec.ufopad.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudCoordActivity extends GeoEventBaseActivity implements View.OnClickListener {

    private void refreshAll() {
        updateUserInfo();
        loadDatumList();
    }

    private boolean isLoggedIn() {
        return GeoConvertClient.getInstance().isConnected();
    }

    /**
     * For a TYPE_CS account the limit is end time minus start time; for example, start 20 and end
     * 50 give "30". For TYPE_SJ the stored date goes through its text form and is shown as
     * yyyy-MM-dd. Any other type shows the unknown label with empty limit fields. When logged out,
     * all four fields are blanked.
     */
    private void updateUserInfo() {
        if (isLoggedIn()) {
            String userName = GeoConvertClient.getInstance().getUserName();
            BaseProtocol session = GeoConvertClient.getInstance().getSession();

            String userTypeStr = "";
            String userLimitTypeStr = "";
            String userLimit = "";
            if (((StatusData) session.getData()).getType() == StatusData.DeviceType.TYPE_CS) {
                userTypeStr = getString(R.string.user_type_times);
                userLimitTypeStr = getString(R.string.textview_user_type_times_limit);
                userLimit = "" + (((StatusData) session.getData()).getEndTime()
                        - ((StatusData) session.getData()).getStartTime());
            } else if (((StatusData) session.getData()).getType() == StatusData.DeviceType.TYPE_SJ) {
                userTypeStr = getString(R.string.user_type_date);
                userLimitTypeStr = getString(R.string.textview_user_type_date_limit);
                String timeStr = "" + ((StatusData) session.getData()).getDate();
                Date date = new Date(timeStr);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                userLimit = formatter.format(date);
            } else {
                userTypeStr = getString(R.string.user_type_unknown);
            }

            setTextValue(R.id.textview_name, userName);
            setTextValue(R.id.textview_type, userTypeStr);
            setTextValue(R.id.textview_limit_type, userLimitTypeStr);
            setTextValue(R.id.textview_limit_detail, userLimit);
            requestFocusOn(R.id.textview_name);
        } else {
            setTextValue(R.id.textview_name, "");
            setTextValue(R.id.textview_type, "");
            setTextValue(R.id.textview_limit_type, "");
            setTextValue(R.id.textview_limit_detail, "");
        }
    }

    /**
     * Datum-name adapter with at most one highlighted row; a selectedIndex of -1 means no row is
     * highlighted.
     */
    class DatumListAdapter extends BaseAdapter {

        class ViewHolder {

            TextView nameView;
            ImageView selectedView;
        }

        Context context;
        int selectedIndex = -1;
        List<String> datums;

        public DatumListAdapter(Context c, List<String> projCodes) {
            datums = projCodes;
            context = c;
        }

        /**
         * Out-of-range indexes are ignored and the old highlight stays. A valid index invalidates
         * the whole list so the previous row is redrawn plain.
         */
        void setSelected(int index) {
            if (index < 0 || index >= datums.size()) {
                return;
            }
            selectedIndex = index;
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return datums.size();
        }

        @Override
        public Object getItem(int position) {
            return datums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_datumname_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.textview_name);
                holder.selectedView = (ImageView) convertView.findViewById(R.id.image_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(datums.get(position));

            if (position == selectedIndex) {
                holder.nameView.setBackgroundColor(Color.YELLOW);
                holder.selectedView.setVisibility(View.VISIBLE);
                holder.selectedView.setBackgroundColor(Color.YELLOW);
            } else {
                holder.nameView.setBackgroundColor(Color.WHITE);
                holder.selectedView.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Builds a new adapter and click listener over the service's key list, then highlights the
     * first entry equal to the client's current datum name. If none matches, no row is
     * highlighted.
     */
    private void loadDatumList() {
        ListView listParameter = (ListView) findViewById(R.id.listview_parameters);
        List<String> projCodes = new ArrayList<String>();
        List<String> datumns = GeoConvertClient.getInstance().getCoordService().getKeys();
        projCodes.addAll(datumns);

        DatumListAdapter adapter = new DatumListAdapter(this, datumns);
        listParameter.setAdapter(adapter);
        // The listener gets the same list and adapter, so its positions line up with the rows
        // shown.
        listParameter.setOnItemClickListener(new CloudCoordItemClickListener(this, datumns, adapter));
        String curDatumName = GeoConvertClient.getInstance().getDatumName();
        for (int i = 0; i < datumns.size(); i++) {
            if (datumns.get(i).equals(curDatumName)) {
                adapter.setSelected(i);
                break;
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_login: {
                Intent intent = new Intent(this, CloudCoordLoginActivity.class);
                startActivity(intent);
                return;
            }
            case R.id.button_ufo_back: {
                finish();
                return;
            }
            // Unlike the other buttons, this one starts the client's login without leaving the
            // screen.
            case R.id.button_Request:
                GeoConvertClient.getInstance().login();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_coord);

        setClickListener(R.id.button_login, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_Request, this);

        refreshAll();
    }

    /**
     * Shows the message and reloads the datum list; a null event is ignored.
     */
    public void onEventMainThread(RequestParamEvent event) {
        if (event == null) {
            return;
        }
        showMessage(event.getMessage());
        loadDatumList();
    }

    @Override
    protected void onRestart() {
        // Refreshes the account and the list whenever the activity returns after being stopped,
        // for example after the login screen closes.
        super.onRestart();
        refreshAll();
    }

    /**
     * Only the account fields change here; the datum list waits for the next refresh or parameter
     * event.
     */
    public void onEventMainThread(LoginResultEvent event) {
        if (event == null) {
            return;
        }
        updateUserInfo();
    }
}
