/*
 * Subclassing TypeToken keeps ApiResponse<HistoryRangeModel> available at runtime, so
 * WeatherApi.parseBody can give Gson the full generic target.
 */
package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.HistoryRangeModel;

class HistoryTypeToken extends com.google.gson.reflect.TypeToken<ApiResponse<HistoryRangeModel>> {

    final HistoryCallback parent;

    HistoryTypeToken(HistoryCallback parent) {
        this.parent = parent;
    }

}
