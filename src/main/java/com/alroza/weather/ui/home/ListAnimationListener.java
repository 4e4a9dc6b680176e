/*
 * Finishes the city list's entry animation. Once it ends, the listener detaches itself, scrolls to
 * the named city if one was given, and syncs the list.
 */
package com.alroza.weather.ui.home;

import android.text.TextUtils;
import android.view.animation.Animation;

class ListAnimationListener implements Animation.AnimationListener {
    final HomeLeftFragment owner;
    final String cityName;

    ListAnimationListener(HomeLeftFragment owner, String cityName) {
        this.owner = owner;
        this.cityName = cityName;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaching first keeps later layout animations from running the scroll and sync again.
        owner.cityList.setLayoutAnimationListener(null);

        // An empty name means no scroll target; the list is synced either way.
        if (!TextUtils.isEmpty(cityName)) {
            owner.scrollToCityDelayed(cityName);
        }

        owner.syncCityList();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
