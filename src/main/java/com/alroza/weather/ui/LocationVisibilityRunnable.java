/*
 * Makes the same view switch as LocationFailRunnable, showing selectedContainer and hiding
 * container, but holds the activity directly instead of a listener.
 */
package com.alroza.weather.ui;

import android.view.View;

class LocationVisibilityRunnable implements Runnable {

    final LocationActivity activity;

    LocationVisibilityRunnable(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.selectedContainer.setVisibility(View.VISIBLE);
        activity.container.setVisibility(View.GONE);
    }
}
