package com.alroza.weather.ui.home;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alroza.weather.ui.HomeProActivity;

class CityNameClickListener implements View.OnClickListener {

    /**
     * HomeProFragment
     */
    final HomeProFragment fragment;

    CityNameClickListener(HomeProFragment homeProFragment) {
        this.fragment = homeProFragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        // Opens the city page only while the subscribe button is hidden, meaning a location or
        // followed city. The shown city's name is passed along.
        if (activity != null && activity instanceof HomeProActivity && fragment.subscribeView.getVisibility() != View.VISIBLE) {
            ((HomeProActivity) activity).showCityPage(fragment.pagerAdapter.getCityAt(fragment.viewPager.getCurrentItem()).getCity());
        }
    }
}
