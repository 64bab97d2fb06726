package com.pellatec.project.data;

import android.support.v4.view.ViewPager;

class PagerPageListener implements ViewPager.OnPageChangeListener {
    final PointLibraryActivity activity;

    PagerPageListener(PointLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        // Position 1 activates the graphical fragment's map view. Every other position, including
        // 0, deactivates it, so the map runs only while that page is selected.
        if (i == 1) {
            this.activity.graphicalFragment.activateMapView();
        } else {
            this.activity.graphicalFragment.deactivateMapView();
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
