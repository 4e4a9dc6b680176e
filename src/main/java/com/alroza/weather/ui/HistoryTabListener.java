/*
 * Reacts to year tab selection on the history screen. It reads the TimeRange stored as the tab's
 * tag and asks the activity to rebuild its month pages, but only when the year differs from the
 * last one shown.
 */
package com.alroza.weather.ui;

import com.alroza.weather.mode.TimeRange;
import com.alroza.weather.widget.TabLayout;

import java.util.Calendar;

class HistoryTabListener implements TabLayout.OnTabSelectedListener {

    final HistoryWeatherActivity activity;
    /**
     * Year of the last rebuilt range; -1 means none has been shown yet.
     */
    int lastYear;

    HistoryTabListener(HistoryWeatherActivity activity) {
        this.activity = activity;
        lastYear = -1;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TimeRange range = (TimeRange) tab.getTag();
        Calendar calendar = range.getStart();
        int year = calendar.get(Calendar.YEAR);
        // Months are only rebuilt when the selected year changes
        if (lastYear == year) {
            return;
        } else {
            // The first selection always passes false. After that the flag is true only when
            // moving to an earlier year: with last 2021 and new 2019 it is true.
            if (lastYear == -1) {
                activity.setupMonths(range, false);
            } else {
                activity.setupMonths(range, lastYear > year);
            }
            lastYear = year;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
