/*
 * Prepares a ranking response before any UI work: it sorts by US AQI when that standard is active,
 * numbers each entry from 1, finds the current city's index and posts the first entry on the
 * EventBus. The list then reaches the UI through RankingUpdateTask; errors post RankingFailTask
 * instead.
 */
package com.alroza.weather.ui;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.event.ModelWrapper;
import com.alroza.weather.mode.RankingModel;
import com.alroza.weather.api2.ApiResponse;

class RankingCallback implements ResultCallback<ApiResponse<List<RankingModel>>> {
    final RankingActivity activity;

    RankingCallback(RankingActivity rankingActivity) {
        this.activity = rankingActivity;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        this.activity.runOnUiThread(new RankingFailTask(this));
    }

    @Override
    public void onSuccess(ApiResponse<List<RankingModel>> result) {
        RankingModel model;
        // A null list becomes an empty one, so the numbering and lookup below simply do nothing.
        List<RankingModel> items = result.data == null ? Collections.<RankingModel>emptyList() : result.data;
        if (WeatherUtils.isUsAirStandard()) {
            // Positions are assigned after sorting, so they follow ascending US AQI; for example,
            // the lowest value gets position 1.
            Collections.sort(items, new RankingComparator(this));
        }
        // Reset first so a city absent from this list leaves -1 behind rather than a stale index.
        this.activity.cityIndex = -1;
        // number the entries and remember where the current city is
        int i = 0;
        while (i < items.size()) {
            model = items.get(i);
            model.setPosition(i + 1);
            // A match needs both province and city to be equal; if several entries match, the last
            // one wins.
            if (this.activity.cityModel != null && TextUtils.equals(this.activity.cityModel.getProvince(), model.getProvince()) && TextUtils.equals(this.activity.cityModel.getCity(), model.getCity())) {
                this.activity.cityIndex = i;
            }
            i++;
        }
        if (!items.isEmpty()) {
            EventBus.getDefault().post(new ModelWrapper(items.get(0)));
        }
        Activity activity = this.activity;
        if (!(activity == null || activity.isFinishing() || activity.isDestroyed())) {
            activity.runOnUiThread(new RankingUpdateTask(this, result));
        }
    }
}
