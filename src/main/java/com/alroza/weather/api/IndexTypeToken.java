/*
 * Subclassing TypeToken keeps ApiResponse<WeatherBundleModel> available at runtime for Gson in
 * WeatherApi.parseBody.
 */
package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.WeatherBundleModel;

class IndexTypeToken extends com.google.gson.reflect.TypeToken<ApiResponse<WeatherBundleModel>> {

    final IndexCallback parent;

    IndexTypeToken(IndexCallback parent) {
        this.parent = parent;
    }

}
