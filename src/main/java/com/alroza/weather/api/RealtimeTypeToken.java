/*
 * Subclassing TypeToken keeps ApiResponse<List<LocationWeatherModel>> available at runtime, so
 * WeatherApi.parseBody can give Gson the full generic target here.
 */
package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.LocationWeatherModel;

import java.util.List;

class RealtimeTypeToken extends com.google.gson.reflect.TypeToken<ApiResponse<List<LocationWeatherModel>>> {

    final RealtimeCallback parent;

    RealtimeTypeToken(RealtimeCallback parent) {
        this.parent = parent;
    }

}
