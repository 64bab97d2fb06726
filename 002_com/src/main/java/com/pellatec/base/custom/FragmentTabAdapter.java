/*
 * Holds the pages of a tabbed pager as two parallel lists. addFragment adds each fragment together
 * with its tab title, which keeps the indexes matched.
 */
package com.pellatec.base.custom;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 选项卡与Fragment适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles = new ArrayList<String>(); //标签
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    //指定位置的Fragment
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    //页数
    @Override
    public int getCount() {
        // Taking the smaller size means every reported position is valid in both lists.
        return Math.min(titles.size(), fragments.size());
    }

    //页标题
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Empties both lists together. This method does not notify the pager, so the caller has to.
     */
    public void clear() {
        fragments.clear();
        titles.clear();
    }
}
