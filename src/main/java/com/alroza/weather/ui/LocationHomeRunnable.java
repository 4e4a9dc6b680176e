/*
 * Delayed success step of LocationResultListener that calls navigateHome on LocationActivity.
 */
package com.alroza.weather.ui;

class LocationHomeRunnable implements Runnable {

    final LocationResultListener listener;

    LocationHomeRunnable(LocationResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.navigateHome();
    }
}
