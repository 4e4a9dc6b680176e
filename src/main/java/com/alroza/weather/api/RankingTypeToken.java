/*
 * Subclassing TypeToken keeps ApiResponse<List<RankingModel>> available at runtime, so
 * WeatherApi.parseBody can give Gson the full generic target.
 */
package com.alroza.weather.api;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.RankingModel;

import java.util.List;

class RankingTypeToken extends com.google.gson.reflect.TypeToken<ApiResponse<List<RankingModel>>> {

    final RankingCallback parent;

    RankingTypeToken(RankingCallback parent) {
        this.parent = parent;
    }

}
