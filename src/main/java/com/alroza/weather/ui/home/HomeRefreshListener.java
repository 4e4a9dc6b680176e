/*
 * Handles pull-to-refresh on a HomeFragment. Without a network it shows a toast, stops the spinner
 * and re-enables paging. Otherwise it locks vertical paging and calls loadData, and the error
 * runnables unlock paging later.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.helper.NetworkUtils;
import com.alroza.weather.widgets.ToastUtil;
import com.alroza.weather.widgets.swiperefresh.OnRefreshListener;

class HomeRefreshListener implements OnRefreshListener {
    final HomeFragment homeFragment;

    HomeRefreshListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(homeFragment.getActivity())) {
            ToastUtil.show(homeFragment.getActivity(), "当前网络不可用，请检查网络设置");
            homeFragment.swipeLayout.setRefreshing(false, false);
            homeFragment.scrollLayout.setEnabledScrollPager(true);
            return;
        }
        homeFragment.scrollLayout.setEnabledScrollPager(false);
        homeFragment.loadData();
    }
}
