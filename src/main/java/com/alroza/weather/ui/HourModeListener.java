/*
 * On a successful hourly load, sets the hourly flag, closes the date-type popup and labels the
 * switch "按小时"; a failed load leaves all three unchanged.
 */
package com.alroza.weather.ui;

class HourModeListener implements AirDetailActivity.LoadCallback {
    final ShowHourModeClickListener owner;

    HourModeListener(ShowHourModeClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void onSuccess() {
        this.owner.activity.isHourly = true;
        this.owner.activity.dateTypePopup.dismiss();
        this.owner.activity.dateTypeSwitch.setText("按小时");
    }

    @Override
    public void onFailure() {
    }
}
