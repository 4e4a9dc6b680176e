/*
 * Each click calls the through screen's toggleFlipper and passes nothing about the clicked view.
 */
package com.alroza.weather.ui;

import android.view.View;

class ThroughPreClickListener implements View.OnClickListener {
    final ThroughActivity activity;

    ThroughPreClickListener(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.toggleFlipper();
    }
}
