/*
 * On a throttled tap, starts RankingActivity and puts the page's city under the extra key
 * "bundle_key_city_model". The key and the model type must match whatever the ranking screen reads
 * back.
 */
package com.alroza.weather.ui.home;

import android.content.Intent;
import android.view.View;

import com.alroza.weather.helper.ClickThrottle;
import com.alroza.weather.ui.RankingActivity;

class RankingClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    RankingClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.tryAcquire()) {
            Intent intent = new Intent(homeFragment.getActivity(), RankingActivity.class);
            intent.putExtra("bundle_key_city_model", homeFragment.city);
            homeFragment.getActivity().startActivity(intent);
        }
    }
}
