/*
 * On the UI thread, passes only the map's key set to ThroughActivity.onCityNamesLoaded; the values
 * are not used here.
 */
package com.alroza.weather.ui;

import java.util.Map;

class CityMapTask implements Runnable {
    final Map cities;
    final CityMapCallback owner;

    CityMapTask(CityMapCallback callback, Map cityMap) {
        this.owner = callback;
        this.cities = cityMap;
    }

    @Override
    public void run() {
        ThroughActivity.onCityNamesLoaded(this.owner.activity, this.cities.keySet());
    }
}
