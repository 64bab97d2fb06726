/*
 * Pager adapter over a fixed list of calibration fragments that makes the pager show exactly those
 * instances. When the FragmentManager returns a different fragment for a position, such as one
 * restored under the pager's tag, it is swapped for the list's instance.
 */
package com.pellatec.calibration.fragment;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

/**
 * 校准页面Fragment适配器
 *
 */
public class CalibrationPagerAdapter extends FragmentPagerAdapter {
    private List<BaseCalibrationFragment> fragments;

    public CalibrationPagerAdapter(FragmentManager fm, List<BaseCalibrationFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    FragmentManager fragmentManager;
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();

        // The replacement reuses the old tag so later lookups find the listed fragment. commit
        // schedules the transaction rather than running it at once.
        if (!fragment.equals(fragments.get(position))) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragment = fragments.get(position);
            fragmentTransaction.add(container.getId(), fragment, tag);
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commit();
        }

        return fragment;
    }

    @Override
    public BaseCalibrationFragment getItem(int position) {
        return fragments.get(position);
    }
}
