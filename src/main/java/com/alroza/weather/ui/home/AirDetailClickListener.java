/*
 * Opens AirDetailActivity when the fragment's middle container is tapped. It passes the city and
 * the air, hourly and daily data the list adapter holds at that moment, and any of these is still
 * null if its request has not succeeded.
 */
package com.alroza.weather.ui.home;

import android.view.View;

import com.alroza.weather.helper.ClickThrottle;
import com.alroza.weather.ui.AirDetailActivity;

class AirDetailClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    AirDetailClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if (homeFragment.listAdapter == null) {
            return;
        }
        // Launches only when ClickThrottle.tryAcquire grants this click.
        if (ClickThrottle.tryAcquire()) {
            AirDetailActivity.launch(homeFragment.getActivity(), homeFragment.city,
                    homeFragment.listAdapter.getAirData(), homeFragment.listAdapter.getHourlyForecast(), homeFragment.listAdapter.getDayForecast());
        }
    }
}
