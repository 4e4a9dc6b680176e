/*
 * Opens SettingActivity from the home fragment's settings control with a plain startActivity, so
 * no result comes back.
 */
package com.alroza.weather.ui.home;

import android.content.Intent;
import android.view.View;

import com.alroza.weather.ui.SettingActivity;

class SettingsClickListener implements View.OnClickListener {
    final HomeLeftFragment owner;

    SettingsClickListener(HomeLeftFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent settings = new Intent(owner.getActivity(), SettingActivity.class);
        owner.startActivity(settings);
    }
}
