/*
 * After the sun request fails, stops the refresh spinner if it is spinning, re-enables vertical
 * paging and clears isLoading so loadData can start again.
 */
package com.alroza.weather.ui.home;

class SunDataErrorRunnable implements Runnable {
    final SunDataCallback callback;

    SunDataErrorRunnable(SunDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.homeFragment.swipeLayout.isRefreshing()) {
            callback.homeFragment.swipeLayout.setRefreshing(false, false);
            callback.homeFragment.scrollLayout.setEnabledScrollPager(true);
        }
        callback.homeFragment.isLoading = false;
    }
}
