/*
 * Two-tab device screen: a ViewPager holds a settings fragment at index 0 and an information
 * fragment at index 1, linked to a TabLayout. The OK and more buttons act only on the settings
 * fragment, so onPageSelected hides them on any later tab, and OK applies the settings and closes.
 */
package com.pellatec.device.rtk_setting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.base.custom.FragmentTabAdapter;
import com.pellatec.device.settings.DeviceInfoFragment;
import com.pellatec.device.settings.DeviceSettingsFragment;
import com.pellatec.device.settings.SettingsFragmentBase;
import com.pellatec.ufopad.R;

public class DeviceSettingsActivity extends GeoBaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Holds both fragments in the order they are added in setupViews; onClick reads index 0 as the
     * settings tab.
     */
    private FragmentTabAdapter pagerAdapter;
    private ViewPager viewPager;

    private void setupViews() {
        this.setClickListener(R.id.button_OK, this);
        this.setClickListener(R.id.button_more, this);
        this.setClickListener(R.id.button_ufo_back, this);

        // Add device settings tabs
        this.pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        this.pagerAdapter.addFragment(new DeviceSettingsFragment(), getString(R.string.main_menu_device_setting));
        this.pagerAdapter.addFragment(new DeviceInfoFragment(), getString(R.string.title_device_information));
        this.viewPager = (ViewPager) findViewById(R.id.viewPager_Fragment);
        this.viewPager.setAdapter(this.pagerAdapter);

        // Page changes come back to this activity so it can show or hide buttons for each tab.
        this.viewPager.setOnPageChangeListener(this);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_Fragment);
        tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is the settings tab. INVISIBLE keeps the buttons' layout space, so the bar
        // does not shift.
        this.setViewVisibility(R.id.button_more, position > 0 ? View.INVISIBLE : View.VISIBLE);
        this.setViewVisibility(R.id.button_OK, position > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                this.finish();
                break;
            case R.id.button_more: {
                // The cast relies on DeviceSettingsFragment being the first fragment added.
                SettingsFragmentBase settings = (SettingsFragmentBase) this.pagerAdapter.getItem(0);
                if (settings != null)
                    settings.onShown();
            }
            break;
            case R.id.button_OK: {
                SettingsFragmentBase settings = (SettingsFragmentBase) this.pagerAdapter.getItem(0);
                // The screen closes only when a settings fragment was found and its settings were
                // applied.
                if (settings != null) {
                    settings.applySettings();
                    finish();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_information_settings);

        this.setupViews();
    }
}
