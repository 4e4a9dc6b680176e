package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.LocationWeatherModel;

import java.util.List;

/**
 * Its type argument fixes T in parseBody, here ApiResponse<List<LocationWeatherModel>>.
 */
class RealtimeTypeToken extends com.a.a.c.a_2<ApiResponse<List<LocationWeatherModel>>> {

    final RealtimeCallback parent;

    RealtimeTypeToken(RealtimeCallback parent) {
        this.parent = parent;
    }

}
