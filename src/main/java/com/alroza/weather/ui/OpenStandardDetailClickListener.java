/*
 * Opens StandardDetailActivity from the air standard settings screen without finishing it, so
 * going back returns to the settings.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.view.View;

class OpenStandardDetailClickListener implements android.view.View.OnClickListener {
    final AirStandardSettingActivity activity;

    OpenStandardDetailClickListener(AirStandardSettingActivity airStandardSettingActivity) {
        this.activity = airStandardSettingActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, StandardDetailActivity.class));
    }
}
