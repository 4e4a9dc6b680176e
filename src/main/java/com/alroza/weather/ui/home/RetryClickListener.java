/*
 * Click handler tied to one fragment; the clicked view is ignored, and each click calls that
 * fragment's loadData again.
 */
package com.alroza.weather.ui.home;

import android.view.View;

/**
 * Retry click that reruns MonthWeatherFragment.loadData.
 */
class RetryClickListener implements View.OnClickListener {

    final MonthWeatherFragment fragment;

    RetryClickListener(MonthWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadData();
    }
}
