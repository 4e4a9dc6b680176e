package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.ForecastModel;

import java.util.List;

/**
 * Its type argument fixes T in parseBody, here ApiResponse<List<ForecastModel>>.
 */
class HourlyTypeToken extends com.a.a.c.a_2<ApiResponse<List<ForecastModel>>> {

    final HourlyCallback parent;

    HourlyTypeToken(HourlyCallback parent) {
        this.parent = parent;
    }

}
