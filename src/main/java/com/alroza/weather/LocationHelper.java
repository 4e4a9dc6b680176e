package com.alroza.weather;

import com.alroza.weather.location.LocationCallback;
import com.amap.api.location.AMapLocationClient;

/**
 * One-shot location requests. Each request gets its own client, which GdLocationListener destroys
 * after handing the first result to the callback.
 */
public class LocationHelper {
    private static LocationHelper instance;

    AMapLocationClient locationClient;
    LocationCallback callback;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void locate(LocationCallback callback) {
        this.callback = callback;
        locationClient = new AMapLocationClient(CyApplication.getInstance());
        locationClient.setLocationListener(new GdLocationListener(this));
        locationClient.startLocation();
    }
}
