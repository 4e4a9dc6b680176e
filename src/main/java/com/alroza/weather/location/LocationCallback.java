package com.alroza.weather.location;

import com.amap.api.location.AMapLocation;

/**
 * Receives the result of one location request; a non-zero error code means no fix.
 */
public interface LocationCallback {
    void onLocationResult(AMapLocation location);
}
