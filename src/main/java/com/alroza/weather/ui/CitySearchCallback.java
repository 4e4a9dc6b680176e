/*
 * Receives the city search result as a name-to-place map and hands it to the UI thread, where
 * MapPutRunnable merges it into the search activity's cityMap; errors are ignored.
 */
package com.alroza.weather.ui;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.PlaceModel;

import java.util.Map;

class CitySearchCallback implements ResultCallback<Map<String, PlaceModel>> {

    final CitySearchActivity activity;

    CitySearchCallback(CitySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Map<String, PlaceModel> result) {
        // Drops the result once the activity is finishing or destroyed, so nothing is posted to a
        // closing screen.
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        activity.runOnUiThread(new MapPutRunnable(this, result));
    }

    @Override
    public void onError(int errorCode, Exception e) {
    }
}
