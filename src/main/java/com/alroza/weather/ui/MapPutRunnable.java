/*
 * Runs on the UI thread to merge a search result map into the search activity's cityMap; names
 * already present are overwritten.
 */
package com.alroza.weather.ui;

import java.util.Map;

class MapPutRunnable implements Runnable {
    final CitySearchCallback callback;
    final Map map;

    MapPutRunnable(CitySearchCallback callback, Map map) {
        this.callback = callback;
        this.map = map;
    }

    @Override
    public void run() {
        callback.activity.cityMap.putAll(map);
    }
}
