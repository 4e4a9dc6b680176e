/*
 * Forwards a click to the activity's date-type popup, passing the clicked view along to
 * showDateTypePopup.
 */
package com.alroza.weather.ui;

import android.view.View;

class AirViewClickListener implements android.view.View.OnClickListener {
    final AirDetailActivity activity;

    AirViewClickListener(AirDetailActivity airDetailActivity) {
        this.activity = airDetailActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showDateTypePopup(v);
    }
}
