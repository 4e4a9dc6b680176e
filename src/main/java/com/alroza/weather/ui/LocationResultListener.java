/*
 * Handles a location result for LocationActivity. On error code 0 it stores a CityModel built from
 * the fix as CityManager's current city, shows a success status and posts LocationHomeRunnable
 * after 1000 ms. Otherwise it shows a failure status and posts LocationFailRunnable after the same
 * delay.
 */
package com.alroza.weather.ui;

import com.amap.api.location.AMapLocation;
import com.alroza.weather.CityManager;
import com.alroza.weather.location.LocationCallback;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.util.Logger;

class LocationResultListener implements LocationCallback {

    final LocationActivity activity;

    LocationResultListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(AMapLocation location) {
        if (location.getErrorCode() == 0) {
            Logger.debug("LocationActivity", "定位成功");

            // Unlike the home screen's listener, this model never has the subscribed or location
            // flags set, so both keep CityModel's defaults.
            CityModel model = new CityModel();
            model.setLatitude(location.getLatitude());
            model.setLongitude(location.getLongitude());
            model.setProvince(location.getProvince());
            model.setCity(location.getCity());
            model.setTown(location.getDistrict());
            model.setStreet(location.getStreet());
            model.setAdCode(location.getAdCode());

            CityManager.getInstance().setCurrentCity(model);

            activity.status.setText("定位成功");
            activity.status.postDelayed(new LocationHomeRunnable(this), 1000);
        } else {
            Logger.debug("LocationActivity", "定位失败");
            activity.status.setText("定位失败");
            activity.status.postDelayed(new LocationFailRunnable(this), 1000);
        }
    }
}
