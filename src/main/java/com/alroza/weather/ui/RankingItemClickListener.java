/*
 * Choosing a ranking row posts a ModelEvent carrying a new CityModel that holds only the row's
 * city and province, then closes the ranking screen; EventBus subscribers decide what to do with
 * the chosen city.
 */
package com.alroza.weather.ui;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import com.alroza.weather.event.ModelEvent;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.RankingModel;

class RankingItemClickListener implements android.view.View.OnClickListener {
    final RankingActivity.CityViewHolder holder;
    final RankingModel item;

    RankingItemClickListener(RankingActivity.CityViewHolder viewHolder, RankingModel model) {
        this.holder = viewHolder;
        this.item = model;
    }

    @Override
    public void onClick(View v) {
        CityModel cityModel = new CityModel();
        cityModel.setCity(this.item.getCity());
        cityModel.setProvince(this.item.getProvince());
        EventBus.getDefault().post(new ModelEvent(cityModel));
        this.holder.activity.finish();
    }
}
