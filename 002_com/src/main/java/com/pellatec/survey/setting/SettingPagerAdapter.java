/*
 * Pager adapter that keeps settings pages and their titles in two parallel lists filled by
 * addPage.
 */
package com.pellatec.survey.setting;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class SettingPagerAdapter extends FragmentPagerAdapter 
{
	private ArrayList<String> titles;
	private ArrayList<BaseSettingFragment> fragments;
	public SettingPagerAdapter(FragmentManager fm, Context context) 
	{
		super(fm);
		titles = new ArrayList<String>();
		fragments = new ArrayList<BaseSettingFragment>();
	}

	/**
	 * Each call adds one fragment and its title at the same index, so page i and title i stay
	 * paired.
	 */
	public void addPage(BaseSettingFragment fragment, String title)
	{
		fragments.add(fragment);
		titles.add(title);
	}
	@Override
	public BaseSettingFragment getItem(int position) 
	{
		return fragments.get(position);
	}

	@Override
	public int getCount() 
	{

		// Using the shorter list keeps getItem and getPageTitle in range if the two lists differ
		// in length.
		return Math.min(titles.size(), fragments.size());
	}
	
	@Override
	public CharSequence getPageTitle(int position) 
	{

		return titles.get(position);
	}
}
