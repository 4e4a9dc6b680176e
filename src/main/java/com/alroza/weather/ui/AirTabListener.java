/*
 * Switches the pollutant pager to the page stored as the selected tab's Integer tag, without
 * animation; unselect and reselect events are ignored.
 */
package com.alroza.weather.ui;

import com.alroza.weather.widget.TabLayout;

class AirTabListener implements TabLayout.OnTabSelectedListener {
    final AirDetailActivity activity;

    AirTabListener(AirDetailActivity airDetailActivity) {
        this.activity = airDetailActivity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Skipped until the activity has a pager adapter.
        if (this.activity.pagerAdapter != null) {
            this.activity.pollutantPager.setCurrentItem(((Integer) tab.getTag()).intValue(), false);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
