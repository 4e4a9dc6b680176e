/*
 * Applies a loaded sky condition list to the home fragment's sun view. If a refresh is running, it
 * ends the refresh and re-enables pager scrolling, and it clears the loading flag either way.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.api2.ApiResponse;

import java.util.List;

class SkyconRefreshTask implements Runnable {
    final SunDataCallback owner;
    final ApiResponse skycon;

    SkyconRefreshTask(SunDataCallback owner, ApiResponse skycon) {
        this.owner = owner;
        this.skycon = skycon;
    }

    @Override
    public void run() {
        owner.homeFragment.sunView.setSkyconList((List) skycon.data);
        if (owner.homeFragment.swipeLayout.isRefreshing()) {
            owner.homeFragment.swipeLayout.setRefreshing(false, true);
            owner.homeFragment.scrollLayout.setEnabledScrollPager(true);
        }
        owner.homeFragment.isLoading = false;
    }
}
