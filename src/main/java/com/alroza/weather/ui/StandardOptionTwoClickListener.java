/*
 * Selects air standard 2 and refreshes the settings screen with updateSelection(true), the mirror
 * of option one, which stores 1 and passes false.
 */
package com.alroza.weather.ui;

import android.view.View;

import com.alroza.weather.helper.WeatherUtils;

class StandardOptionTwoClickListener implements android.view.View.OnClickListener {
    final AirStandardSettingActivity activity;

    StandardOptionTwoClickListener(AirStandardSettingActivity airStandardSettingActivity) {
        this.activity = airStandardSettingActivity;
    }

    @Override
    public void onClick(View v) {
        WeatherUtils.setAirStandard(2);
        this.activity.updateSelection(true);
    }
}
