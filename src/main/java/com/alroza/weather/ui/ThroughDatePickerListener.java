/*
 * Takes the picker's chosen year and month labels, shows them joined, and stores their numbers by
 * cutting each label's final unit character; for example, "3月" becomes 3.
 */
package com.alroza.weather.ui;

import android.view.View;

import com.alroza.lib.pickerview.listener.OnOptionsSelectListener;

class ThroughDatePickerListener implements OnOptionsSelectListener {
    final ThroughActivity activity;

    ThroughDatePickerListener(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View view) {
        String year = this.activity.yearLabels.get(options1);
        // Month labels are nested per year, so the month list is picked by options1 before
        // options2 indexes into it.
        String month = this.activity.monthLabels.get(options1).get(options2);
        this.activity.dateView.setText(year + month);
        this.activity.selectedYear = Integer.valueOf(year.substring(0, year.length() - 1));
        this.activity.selectedMonth = Integer.valueOf(month.substring(0, month.length() - 1));
    }
}
