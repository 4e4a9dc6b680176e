/*
 * On a successful daily load, clears the hourly flag, closes the date-type popup and labels the
 * switch "按天"; a failed load leaves all three unchanged.
 */
package com.alroza.weather.ui;

class DayModeListener implements AirDetailActivity.LoadCallback {
    final ShowDayModeClickListener owner;

    DayModeListener(ShowDayModeClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void onSuccess() {
        this.owner.activity.isHourly = false;
        this.owner.activity.dateTypePopup.dismiss();
        this.owner.activity.dateTypeSwitch.setText("按天");
    }

    @Override
    public void onFailure() {
    }
}
