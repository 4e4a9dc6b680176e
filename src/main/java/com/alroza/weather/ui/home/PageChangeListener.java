package com.alroza.weather.ui.home;

import android.support.v4.view.ViewPager;

/**
 * Follows the city pages; a selection is handled by PageSelectRunnable once the pager settles.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeProFragment fragment;

    PageChangeListener(HomeProFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        fragment.viewPager.post(new PageSelectRunnable(this, position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
