/*
 * Starts loading range data for the daily view; the popup and label change only later, in
 * DayModeListener, if the load succeeds.
 */
package com.alroza.weather.ui;

import android.view.View;

class ShowDayModeClickListener implements android.view.View.OnClickListener {
    final AirDetailActivity activity;

    ShowDayModeClickListener(AirDetailActivity airDetailActivity) {
        this.activity = airDetailActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadRangeData(new DayModeListener(this));
    }
}
