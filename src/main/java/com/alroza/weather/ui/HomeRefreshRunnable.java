/*
 * Runnable that calls refreshWeather on the home activity each time it runs.
 */
package com.alroza.weather.ui;

class HomeRefreshRunnable implements Runnable {

    final HomeProActivity activity;

    HomeRefreshRunnable(HomeProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshWeather();
    }
}
