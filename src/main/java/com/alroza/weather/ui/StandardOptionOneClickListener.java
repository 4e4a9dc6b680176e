/*
 * Selects air standard 1 and refreshes the settings screen with updateSelection(false); option two
 * pairs 2 with true, so the flag tracks which standard is active.
 */
package com.alroza.weather.ui;

import android.view.View;

import com.alroza.weather.helper.WeatherUtils;

class StandardOptionOneClickListener implements android.view.View.OnClickListener {
    final AirStandardSettingActivity activity;

    StandardOptionOneClickListener(AirStandardSettingActivity airStandardSettingActivity) {
        this.activity = airStandardSettingActivity;
    }

    @Override
    public void onClick(View v) {
        WeatherUtils.setAirStandard(1);
        this.activity.updateSelection(false);
    }
}
