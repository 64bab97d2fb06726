/*
 * Pager adapter that serves fragments and their titles, added in pairs through addPage, in
 * insertion order. getCount uses the shorter of the two lists, so a page needs both a fragment and
 * a title.
 */
package com.pellatec.layer;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class LayerPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public LayerPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
	}
	
	/**
	 * Nothing here calls notifyDataSetChanged, so pages are expected to be added before the pager
	 * uses the adapter.
	 */
	public void addPage(Fragment fragment, String title){
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return Math.min(titles.size(), fragments.size());
	}
	
	@Override
	public CharSequence getPageTitle(int index){
		return titles.get(index);
	}

}
