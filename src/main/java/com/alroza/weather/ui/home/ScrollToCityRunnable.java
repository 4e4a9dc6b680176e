/*
 * Scrolls the city list to the first city whose name matches. It falls back to position 0 when the
 * name is empty, the adapter is missing, or nothing matches.
 */
package com.alroza.weather.ui.home;

import android.text.TextUtils;

import com.alroza.weather.mode.CityModel;

import java.util.List;

class ScrollToCityRunnable implements Runnable {
    final HomeLeftFragment owner;
    final String cityName;

    ScrollToCityRunnable(HomeLeftFragment owner, String cityName) {
        this.owner = owner;
        this.cityName = cityName;
    }

    @Override
    public void run() {
        int position = 0;
        if (!TextUtils.isEmpty(cityName) && owner.cityAdapter != null) {
            List<CityModel> cities = owner.cityAdapter.getCities();
            for (int i = 0; i < cities.size(); i++) {
                if (TextUtils.equals(cities.get(i).getCity(), cityName)) {
                    position = i;
                    break;
                }
            }
        }

        // Both calls target the same position, and scrollToPositionWithOffset also places the item
        // at an offset of -1 pixel. Neither call runs until the list and its layout manager exist.
        if (owner.cityList != null && owner.layoutManager != null) {
            owner.cityList.scrollToPosition(position);
            owner.layoutManager.scrollToPositionWithOffset(position, -1);
        }
    }
}
