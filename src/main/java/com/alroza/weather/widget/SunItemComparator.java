/*
 * Orders HourlyModel items by the natural ordering of getTime, earliest first; the SunView it
 * holds is not read while comparing.
 */
package com.alroza.weather.widget;

import com.alroza.weather.mode.HourlyModel;

import java.util.Comparator;

class SunItemComparator implements Comparator {
    final SunView sunView;

    SunItemComparator(SunView view) {
        sunView = view;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareKeys((HourlyModel) o1, (HourlyModel) o2);
    }

    public int compareKeys(HourlyModel k1, HourlyModel k2) {
        return k1.getTime().compareTo(k2.getTime());
    }
}
