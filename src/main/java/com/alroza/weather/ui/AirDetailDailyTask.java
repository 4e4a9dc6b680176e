/*
 * Runs on the UI thread after a daily request succeeds: it hides loading, stores the first
 * forecast on the activity, strips unusable air entries, shows the rest in the pager as mode 1 and
 * then reports success. A null or empty list only hides loading, so the load callback hears
 * nothing.
 */
package com.alroza.weather.ui;

import java.util.Iterator;
import java.util.List;

import com.alroza.weather.mode.AirModel;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.api2.ApiResponse;

class AirDetailDailyTask implements Runnable {
    final AirDetailDailyCallback owner;
    final ApiResponse response;

    AirDetailDailyTask(AirDetailDailyCallback callback, ApiResponse apiResponse) {
        this.owner = callback;
        this.response = apiResponse;
    }

    @Override
    public void run() {
        this.owner.activity.cancelLoading();
        List<ForecastModel> forecasts = (List) this.response.data;
        if (forecasts == null || forecasts.isEmpty()) {
            return;
        }
        this.owner.activity.dailyAirData = forecasts.get(0);
        // drop entries without a usable range value
        Iterator<AirModel> iterator = this.owner.activity.dailyAirData.getAirs().iterator();
        while (iterator.hasNext()) {
            AirModel item = iterator.next();
            // An average of -1, for example, is dropped, while an average of exactly 0 is kept.
            if (item.getRangeAqi() == null || item.getRangeAqi().getAvg() < 0.0f) {
                iterator.remove();
            }
        }
        this.owner.activity.setPagerData(this.owner.activity.dailyAirData, 1);
        if (this.owner.callback != null) {
            this.owner.callback.onSuccess();
        }
    }
}
