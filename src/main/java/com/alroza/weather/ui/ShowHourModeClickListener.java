/*
 * Starts loading air data for the hourly view; HourModeListener changes the flag, popup and label
 * only once that load reports success.
 */
package com.alroza.weather.ui;

import android.view.View;

class ShowHourModeClickListener implements android.view.View.OnClickListener {
    final AirDetailActivity activity;

    ShowHourModeClickListener(AirDetailActivity airDetailActivity) {
        this.activity = airDetailActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadAirData(new HourModeListener(this));
    }
}
