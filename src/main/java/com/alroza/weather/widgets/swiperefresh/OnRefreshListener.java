package com.alroza.weather.widgets.swiperefresh;

/**
 * Called by SwipeToLoadLayout when a pull is released past the header height.
 */
public interface OnRefreshListener {
    void onRefresh();
}
