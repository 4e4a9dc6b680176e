/*
 * Stand-in for the AMap location SDK (the real SDK locates only through the device's radios and AMap's own
 * servers): the listener that AMapLocationClient answers, on the main looper, once per startLocation.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
