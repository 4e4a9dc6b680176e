/*
 * Handles a tap on a row's delete icon. It first removes its own click listener so repeat taps do
 * nothing until the next bind, then reports the city to the holder's listener.
 */
package com.alroza.weather.ui.holder;

import android.view.View;

import com.alroza.weather.mode.CityModel;

class DeleteCityClickListener implements View.OnClickListener {
    final SubscribedCityViewHolder holder;
    final CityModel city;

    DeleteCityClickListener(SubscribedCityViewHolder holder, CityModel city) {
        this.holder = holder;
        this.city = city;
    }

    @Override
    public void onClick(View v) {
        holder.deleteView.setOnClickListener(null);
        if (holder.listener != null) {
            holder.listener.onCityDelete(city);
        }
    }
}
