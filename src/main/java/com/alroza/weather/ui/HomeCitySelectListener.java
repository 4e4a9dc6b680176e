package com.alroza.weather.ui;

import com.alroza.weather.mode.CityModel;
import com.alroza.weather.ui.home.HomeLeftFragment;

class HomeCitySelectListener implements HomeLeftFragment.HomeLeftCallback {

    final HomeProActivity activity;

    HomeCitySelectListener(HomeProActivity activity) {
        this.activity = activity;
    }

    /**
     * Selecting and clearing a city both move the pager to page 1. Clearing leaves weatherPage's city
     * as it was.
     */
    @Override
    public void onCitySelected(CityModel city) {
        activity.weatherPage.showCity(city);
        activity.pager.setCurrentItem(1);
    }

    @Override
    public void onCloseRequested() {
        activity.pager.setCurrentItem(1);
    }
}
