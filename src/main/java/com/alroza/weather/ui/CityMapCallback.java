/*
 * Receives the city map from a request and, only while the activity is neither destroyed nor
 * finishing, posts a CityMapTask to the UI thread; errors are ignored.
 */
package com.alroza.weather.ui;

import java.util.Map;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.PlaceModel;

class CityMapCallback implements ResultCallback<Map<String, PlaceModel>> {
    final ThroughActivity activity;

    CityMapCallback(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public void onSuccess(Map<String, PlaceModel> result) {
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new CityMapTask(this, result));
        }
    }

    @Override
    public void onError(int errorCode, Exception e) {
    }
}
