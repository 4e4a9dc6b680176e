/*
 * Routes a click on the history screen's back control to onBackPressed, so it behaves like the
 * system back key.
 */
package com.alroza.weather.ui;

import android.view.View;

class HistoryBackClickListener implements View.OnClickListener {
    final HistoryWeatherActivity activity;

    HistoryBackClickListener(HistoryWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
