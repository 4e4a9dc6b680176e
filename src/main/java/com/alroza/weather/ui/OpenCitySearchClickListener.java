/*
 * Starts the city search screen for a result; request code 4097 lets ThroughActivity match the
 * reply when it comes back.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.view.View;

class OpenCitySearchClickListener implements android.view.View.OnClickListener {
    final ThroughActivity activity;

    OpenCitySearchClickListener(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity, CitySearchActivity.class), 4097);
    }
}
