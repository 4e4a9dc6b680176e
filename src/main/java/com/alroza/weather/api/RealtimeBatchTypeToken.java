/*
 * Subclassing TypeToken keeps ApiResponse<List<LocationWeatherModel>> available at runtime, so
 * WeatherApi.parseBody can give Gson the full generic target for batches.
 */
package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.LocationWeatherModel;

import java.util.List;

class RealtimeBatchTypeToken extends com.google.gson.reflect.TypeToken<ApiResponse<List<LocationWeatherModel>>> {

    final RealtimeBatchCallback parent;

    RealtimeBatchTypeToken(RealtimeBatchCallback parent) {
        this.parent = parent;
    }

}
