package com.alroza.weather.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class HomePagerAdapter extends FragmentPagerAdapter {

    final HomeProActivity activity;

    HomePagerAdapter(HomeProActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is cityPage and every other position returns weatherPage. Both fragments are
        // held by the activity.
        return position == 0 ? activity.cityPage : activity.weatherPage;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
