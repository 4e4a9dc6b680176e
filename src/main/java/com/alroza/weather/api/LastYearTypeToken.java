/*
 * Subclassing TypeToken keeps ApiResponse<List<LastYearModel>> available at runtime, so
 * WeatherApi.parseBody can give Gson the full generic target.
 */
package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.LastYearModel;

import java.util.List;

class LastYearTypeToken extends com.google.gson.reflect.TypeToken<ApiResponse<List<LastYearModel>>> {

    final LastYearCallback parent;

    LastYearTypeToken(LastYearCallback parent) {
        this.parent = parent;
    }

}
