/*
 * One-shot listener for AMap location results. On the first callback it logs the result, destroys
 * the owning LocationHelper's client and hands the result, which may be null, to the helper's
 * callback. It then clears that callback so a later result is not delivered.
 */
package com.alroza.weather;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.alroza.weather.util.Logger;

class GdLocationListener implements AMapLocationListener {
    final LocationHelper owner;

    GdLocationListener(LocationHelper locationHelper) {
        owner = locationHelper;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            //解析定位结果
            aMapLocation.toJson(1);
            Logger.debug("GDLocationManager", "location=" + aMapLocation.toString());
        }
        owner.locationClient.onDestroy(); //销毁定位客户端
        //回调定位结果
        if (owner.callback != null) {
            owner.callback.onLocationResult(aMapLocation);
            owner.callback = null;
        }
    }
}
