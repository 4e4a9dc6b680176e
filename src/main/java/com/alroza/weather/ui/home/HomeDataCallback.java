/*
 * Receives the main index request for a HomeFragment. A success goes to onDataReceived only while
 * the fragment is added and not detached. A failure posts a HomeErrorRunnable to the activity's UI
 * thread under the same condition, and in every case clears dataLoaded so the next
 * loadDataIfNeeded fetches again.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.mode.WeatherBundleModel;
import com.alroza.weather.api2.ApiResponse;

class HomeDataCallback implements ResultCallback<ApiResponse<WeatherBundleModel>> {
    final HomeFragment homeFragment;

    HomeDataCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        if (!homeFragment.isDetached() && homeFragment.isAdded()) {
            homeFragment.getActivity().runOnUiThread(new HomeErrorRunnable(this));
        }
        homeFragment.dataLoaded = false;
    }

    @Override
    public void onSuccess(ApiResponse<WeatherBundleModel> result) {
        if (homeFragment.isDetached() || !homeFragment.isAdded()) {
            return;
        }
        homeFragment.onDataReceived(result.data);
    }
}
