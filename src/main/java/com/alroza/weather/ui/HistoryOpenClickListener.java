/*
 * On a click, opens HistoryWeatherActivity from LastYearActivity. The activity's cityInfo goes
 * under the extra key bundle_key_city_info, so the new screen receives the same city.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.view.View;

class HistoryOpenClickListener implements View.OnClickListener {

    final LastYearActivity activity;

    HistoryOpenClickListener(LastYearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, HistoryWeatherActivity.class);
        intent.putExtra("bundle_key_city_info", activity.cityInfo);
        activity.startActivity(intent);
    }
}
