/*
 * A Runnable whose run does nothing, posted when city weather fails to load.
 */
package com.alroza.weather.ui.home;

class EmptyRunnable implements Runnable {
    final CityWeatherCallback callback;

    EmptyRunnable(CityWeatherCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
    }
}
