/*
 * Hosts two tabs, CAD layers first and background layers second, in a ViewPager whose tab strip
 * mirrors its pages. The default extra picks the opening tab by that order, and 0 applies when the
 * extra is missing.
 */
package com.pellatec.layer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.ufopad.R;

public class LayerSettingActivity extends GeoBaseFragmentActivity {

	private LayerPagerAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layer_setting);

		adapter = new LayerPagerAdapter(getSupportFragmentManager(), this);
		adapter.addPage(new CadLayerSettingFragment(), getString(R.string.title_cad_layer));
		adapter.addPage(new BgLayerFragment(), getString(R.string.title_bg_layer));

		ViewPager vp = (ViewPager) findViewById(R.id.viewPager_Fragment);
		vp.setAdapter(adapter);
		vp.setCurrentItem(getIntent().getIntExtra("default", 0));

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_Fragment);
		// Binding after setAdapter lets the tabs take their titles from the adapter's pages.
		tabLayout.setupWithViewPager(vp);
		
	}
}
