/*
 * Subclassing TypeToken keeps ApiResponse<List<HourlyModel>> available at runtime, so
 * WeatherApi.parseBody can give Gson the full generic target.
 */
package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.HourlyModel;

import java.util.List;

class CosineTypeToken extends com.google.gson.reflect.TypeToken<ApiResponse<List<HourlyModel>>> {

    final CosineCallback parent;

    CosineTypeToken(CosineCallback parent) {
        this.parent = parent;
    }

}
