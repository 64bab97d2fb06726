/*
 * Pager adapter over two parallel lists filled by addFragment. The order of calls sets each page's
 * position, its fragment and its tab title.
 */
package com.pellatec.project.data;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles = new ArrayList();
    private ArrayList<Fragment> fragments = new ArrayList();

    public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
    }

    /**
     * Both lists grow together, so position i in one matches position i in the other.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager has no fragment yet for
        // the position. After that, the page's fragment is reused from the manager.
        return (Fragment)this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // Taking the minimum keeps getItem and getPageTitle within both lists even if their
        // lengths differ.
        return Math.min(this.titles.size(), this.fragments.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence)this.titles.get(position);
    }
}
