/*
 * Receives the result of WeatherApi.fetchRealtime on an OkHttp worker thread, not the main thread.
 * It parses the body with WeatherApi.parseBody and a RealtimeTypeToken into
 * ApiResponse<List<LocationWeatherModel>>, then passes it to the ResultCallback, which may be
 * null. Only status 200 reaches onSuccess.
 */
package com.alroza.weather.api;

import okhttp3.Response;

import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.LocationWeatherModel;

import java.io.IOException;
import java.util.List;

class RealtimeCallback implements okhttp3.Callback {

    final WeatherApi api;
    final ResultCallback callback;

    RealtimeCallback(WeatherApi api, ResultCallback callback) {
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
        // The try also wraps onSuccess, so an exception thrown by the receiver's own onSuccess
        // comes back to it as onError(-1, e).
        try {
            ApiResponse<List<LocationWeatherModel>> apiResponse = api.parseBody(response, new RealtimeTypeToken(this));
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
