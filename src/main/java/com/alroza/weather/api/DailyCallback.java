/*
 * Receives the result of WeatherApi.fetchDaily on an OkHttp worker thread, not the main thread. It
 * parses the body with WeatherApi.parseBody and a DailyTypeToken into
 * ApiResponse<List<ForecastModel>>, then passes it to the ResultCallback, which may be null. Only
 * status 200 reaches onSuccess.
 */
package com.alroza.weather.api;

import okhttp3.Response;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.ForecastModel;

import java.io.IOException;
import java.util.List;

class DailyCallback implements okhttp3.Callback {

    final WeatherApi api;
    final ResultCallback callback;

    DailyCallback(WeatherApi api, ResultCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        if (callback != null) {
            callback.onError(-1, e);
        }
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        try {
            ApiResponse<List<ForecastModel>> apiResponse = api.parseBody(response, new DailyTypeToken(this));
            // Gson yields null for an empty body, so reading status then throws
            // NullPointerException, which the catch reports as onError(-1, e).
            if(apiResponse.status != 200) {
                if (callback != null) {
                    callback.onError(apiResponse.errorCode, null);
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(apiResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, e);
            }
        }
    }

}
