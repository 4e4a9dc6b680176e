package com.alroza.weather.ui.home;

import android.view.View;

/**
 * Retry click that reruns MonthWeatherFragment.loadData.
 */
class RefreshClickListener2 implements View.OnClickListener {

    final MonthWeatherFragment fragment;

    RefreshClickListener2(MonthWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadData();
    }
}
