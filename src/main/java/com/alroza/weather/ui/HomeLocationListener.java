/*
 * Handles each location result on the home screen. A fix with error code 0 becomes a CityModel
 * flagged as subscribed and as a location, and it replaces the current city in CityManager. It
 * triggers a foreground refresh only when it differs from the previous city, and it sets push tags
 * from three preferences. A failed fix posts a LocationRetryTask on the pager. That path shares
 * the locationRetries counter and the retryTask field with HomeProActivity, so at most one retry
 * is queued.
 */
package com.alroza.weather.ui;

import com.amap.api.location.AMapLocation;
import com.alroza.weather.CityManager;
import com.alroza.weather.helper.PreferenceStore;
import com.alroza.weather.location.LocationCallback;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.util.Logger;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashSet;
import java.util.Set;

class HomeLocationListener implements LocationCallback {

    final HomeProActivity activity;

    HomeLocationListener(HomeProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(AMapLocation location) {
        if (location.getErrorCode() == 0) {
            Logger.debug("HomeProActivity", "定位成功");
            // locationRetries counts the retries after failed fixes. A successful fix resets it
            // to 0.
            activity.locationRetries = 0;

            final CityModel model = new CityModel();
            model.setLatitude(location.getLatitude());
            model.setLongitude(location.getLongitude());
            model.setProvince(location.getProvince());
            model.setCity(location.getCity());
            model.setTown(location.getDistrict());
            model.setStreet(location.getStreet());
            model.setAdCode(location.getAdCode());
            model.setSubscribed(true);
            model.setLocation(true);

            // The previous city is read before it is replaced so the two can be compared.
            // refreshForeground runs only when equals reports a change, so a fix equal to the
            // previous city does not refresh.
            CityModel old = CityManager.getInstance().getCurrentCity();
            CityManager.getInstance().setCurrentCity(model);
            if (!model.equals(old)) {
                Logger.debug("HomeProActivity", "更新定位信息");
                activity.refreshForeground();
            }

            // 设置标签
            boolean isAirPushOn = PreferenceStore.getInstance().getBoolean("push_air", true);
            boolean isMorningPushOn = PreferenceStore.getInstance().getBoolean("push_morning", true);
            boolean isNightPushOn = PreferenceStore.getInstance().getBoolean("push_night", true);

            // Each enabled preference adds one tag built from the adcode. With adcode 123456 and
            // all three on, the set is pollution_123456, morning_123456 and night_123456. All
            // three preferences default to true.
            Set<String> tags = new HashSet<>();
            if (isAirPushOn) {
                tags.add(String.format("pollution_%s", model.getAdCode()));
            }
            if (isMorningPushOn) {
                tags.add(String.format("morning_%s", model.getAdCode()));
            }
            if (isNightPushOn) {
                tags.add(String.format("night_%s", model.getAdCode()));
            }
            // The second argument is an operation string built from the current time in
            // milliseconds.
            XGPushManager.setTags(activity, "setTags:" + System.currentTimeMillis(), tags);

        } else {
            // Retries up to 5 times, 5 s apart. Any queued retryTask is removed first so only
            // one is pending. After 5 failures it only logs.
            if (activity.locationRetries < 5) {
                activity.locationRetries++;
                if (activity.retryTask != null) {
                    activity.pager.removeCallbacks(activity.retryTask);
                    activity.retryTask = null;
                }
                activity.retryTask = activity.new LocationRetryTask();
                // 5s后再尝试
                activity.pager.postDelayed(activity.retryTask, 5000);
            }
            Logger.debug("HomeProActivity", "定位失败");
        }
    }
}
