/*
 * On the UI thread, hides loading and hands the response's list to showRanking; when it is
 * non-null, RankingCallback has already numbered it and possibly sorted it in place.
 */
package com.alroza.weather.ui;

import java.util.List;

import com.alroza.weather.api2.ApiResponse;

class RankingUpdateTask implements Runnable {
    final RankingCallback owner;
    final ApiResponse response;

    RankingUpdateTask(RankingCallback callback, ApiResponse apiResponse) {
        this.owner = callback;
        this.response = apiResponse;
    }

    @Override
    public void run() {
        this.owner.activity.cancelLoading();
        this.owner.activity.showRanking((List) this.response.data);
    }
}
