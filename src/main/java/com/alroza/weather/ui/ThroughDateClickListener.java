/*
 * Opens the through screen's date picker on any click of the view it is attached to.
 */
package com.alroza.weather.ui;

import android.view.View;

class ThroughDateClickListener implements View.OnClickListener {
    final ThroughActivity activity;

    ThroughDateClickListener(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showDatePicker();
    }
}
