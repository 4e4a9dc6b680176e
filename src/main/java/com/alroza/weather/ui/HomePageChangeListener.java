/*
 * Reacts only to page selection on the home pager. Selecting page 0 notifies cityPage, and 300 ms
 * later a PageSettleRunnable applies and clears the activity's pendingCity. The scroll callbacks
 * are left empty.
 */
package com.alroza.weather.ui;

import android.support.v4.view.ViewPager;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeProActivity activity;

    HomePageChangeListener(HomeProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.cityPage.onPageSelected();
            activity.pager.postDelayed(new PageSettleRunnable(this), 300);
        }
    }
}
