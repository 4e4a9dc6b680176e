/*
 * Forwards a tap on a city row to the holder's listener, which is read at click time, passing the
 * city the row was bound with. Nothing happens while the listener is null.
 */
package com.alroza.weather.ui.holder;

import android.view.View;

import com.alroza.weather.mode.CityModel;

class CityItemClickListener implements View.OnClickListener {
    final SubscribedCityViewHolder holder;
    final CityModel city;

    CityItemClickListener(SubscribedCityViewHolder holder, CityModel city) {
        this.holder = holder;
        this.city = city;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onCityClick(city);
        }
    }
}
