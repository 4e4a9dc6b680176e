/*
 * Checks that a year and month were chosen, then opens the history weather screen with the
 * selected city, month and year as extras. The through screen is finished right after, so going
 * back does not return to it.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.view.View;

import com.alroza.weather.widgets.ToastUtil;

class OpenHistoryClickListener implements android.view.View.OnClickListener {
    final ThroughActivity activity;

    OpenHistoryClickListener(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public void onClick(View v) {
        // If either value is still null, a toast asks for a travel time and nothing opens.
        if (this.activity.selectedMonth == null || this.activity.selectedYear == null) {
            ToastUtil.show(this.activity, "请选择穿越时间");
            return;
        }
        Intent historyWeather = new Intent(this.activity, HistoryWeatherActivity.class);
        historyWeather.putExtra("bundle_key_city_info", this.activity.selectedCity);
        // selectedMonth holds the picked month (see ThroughDatePickerListener), passed zero-based: 3
        // becomes 2.
        historyWeather.putExtra("bundle_key_selected_month", this.activity.selectedMonth.intValue() - 1);
        // selectedYear holds the picked year.
        historyWeather.putExtra("bundle_key_selected_year", this.activity.selectedYear);
        this.activity.startActivity(historyWeather);
        this.activity.finish();
    }
}
