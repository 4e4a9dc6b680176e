/*
 * Empties the city search input in place by clearing its editable text rather than setting a new
 * string.
 */
package com.alroza.weather.ui;

import android.view.View;

class ClearSearchClickListener implements android.view.View.OnClickListener {
    final CitySearchActivity activity;

    ClearSearchClickListener(CitySearchActivity citySearchActivity) {
        this.activity = citySearchActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchInput.getText().clear();
    }
}
