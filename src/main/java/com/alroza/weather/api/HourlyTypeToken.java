/*
 * Subclassing TypeToken keeps ApiResponse<List<ForecastModel>> available at runtime, so
 * WeatherApi.parseBody can give Gson the full generic target.
 */
package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.ForecastModel;

import java.util.List;

class HourlyTypeToken extends com.google.gson.reflect.TypeToken<ApiResponse<List<ForecastModel>>> {

    final HourlyCallback parent;

    HourlyTypeToken(HourlyCallback parent) {
        this.parent = parent;
    }

}
