/*
 * Starts the through-time request only once a city has been chosen; while selectedCity is null, it
 * shows a toast asking the user to enter a city instead.
 */
package com.alroza.weather.ui;

import android.view.View;

import com.alroza.weather.widgets.ToastUtil;

class ThroughSubmitClickListener implements android.view.View.OnClickListener {
    final ThroughActivity activity;

    ThroughSubmitClickListener(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.selectedCity != null) {
            this.activity.fetchThroughTimes();
        } else {
            ToastUtil.show(this.activity, "请输入想穿越的城市");
        }
    }
}
