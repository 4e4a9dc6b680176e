/*
 * After a failed fix, switches LocationActivity to its selection view by showing selectedContainer
 * and hiding container.
 */
package com.alroza.weather.ui;

import android.view.View;

class LocationFailRunnable implements Runnable {

    final LocationResultListener listener;

    LocationFailRunnable(LocationResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.selectedContainer.setVisibility(View.VISIBLE);
        listener.activity.container.setVisibility(View.GONE);
    }
}
