package com.pellatec.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.event.ClearEvent;
import app.gnss.command.GnssManager;
import app.gnss.sim.StateListener;

import com.pellatec.base.GeoEventBaseFragmentActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.custom.FragmentTabAdapter;
import com.pellatec.device.fragment.BaseStateFragment;
import com.pellatec.device.fragment.BaseStationFragment;
import com.pellatec.device.fragment.GpsStateDetailFragment;
import com.pellatec.device.fragment.SateBarChartFragment;
import com.pellatec.device.fragment.SateTableFragment;
import com.pellatec.surpad.ActionCallback;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * Shows receiver status tabs. The "more" button offers board commands when the receiver accepts
 * them.
 */
public class GpsStateActivity extends GeoEventBaseFragmentActivity implements View.OnClickListener, ActionCallback {

    private FragmentTabAdapter pagerAdapter;


    @Override
    public void perform() {
        // Only an activity opened from the floating button closes here; otherwise the callback
        // does nothing.
        boolean floatCall = getIntent().getBooleanExtra("is_call_by_float_button", false);
        if (floatCall) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 matches the startActivityForResult in onClick, and 998 must match the code
        // GeoInputActivity returns. A null intent is ignored.
        if (resultCode == 998 && requestCode == 0) {
            if (null == data) {
                return;
            }
            int selectedIndex = data.getIntExtra("selectedIndex", -1);
            // Cases follow the order of the titles list in onClick: reset board, self check,
            // reboot, relocate. Reordering one list requires reordering the other.
            switch (selectedIndex) {
                case 0:
                    if (!GnssManager.getInstance().sendCommand("set,gps.reset\r\n")) {
                        showToast(R.string.toast_communication_not_connect);
                    }
                    break;
                case 1:
                    if (!GnssManager.getInstance().sendCommand("set,device.self_check\r\n")) {
                        showToast(R.string.toast_communication_not_connect);
                    }
                    break;
                case 2:
                    if (!GnssManager.getInstance().sendCommand("set,device.reset\r\n")) {
                        showToast(R.string.toast_communication_not_connect);
                    }
                    break;
                case 3:
                    if (!GnssManager.getInstance().sendCommand("SET,GPS.RTKRESET\r\n")) {
                        showToast(R.string.toast_communication_not_connect);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_ufo_more:
                // The menu opens only when the link state is SUCCESS and the receiver type
                // supports commands. Otherwise the click is silently ignored.
                StateListener.StateResult result = GnssManager.getInstance().getState();
                if (result != StateListener.StateResult.SUCCESS) {
                    return;
                }
                if (GpsSettings.getInstance().getRtkType().isCommandSupported()) {
                    Intent intent = new Intent();
                    intent.putExtra("title", getString(R.string.button_option));
                    intent.putExtra("mode", 0x02);
                    ArrayList<String> titles = new ArrayList<String>();
                    titles.add("重置主板");
                    titles.add("仪器自检");
                    titles.add("主机重启");
                    titles.add("重新定位");
                    intent.putStringArrayListExtra("valueList", titles);
                    intent.setClass(this, GeoInputActivity.class);

                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_gps_state);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_ufo_more, this);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        // Tab order fixes the pager positions that onEventMainThread looks up through
        // getCurrentItem.
        pagerAdapter.addFragment(new GpsStateDetailFragment(), getString(R.string.title_location_info));
        pagerAdapter.addFragment(new BaseStationFragment(), getString(R.string.get_currect_base));//基准站
        pagerAdapter.addFragment(new SateBarChartFragment(), getString(R.string.gps_state_sate_view));
        pagerAdapter.addFragment(new SateTableFragment(), getString(R.string.satellite_list));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_Fragment);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_Fragment);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void onEventMainThread(ClearEvent event) {
        if (event == null) {
            return;
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_Fragment);
        int current = viewPager.getCurrentItem();
        // The cast requires every tab fragment to extend BaseStateFragment. Only the visible page
        // reloads.
        BaseStateFragment fragment = (BaseStateFragment) pagerAdapter.getItem(current);
        fragment.loadData();
    }
}
