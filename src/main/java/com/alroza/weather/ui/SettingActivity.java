/*
 * A settings screen that shows the current air standard, push state and location state, with
 * entries leading to sub-screens or system settings. onResume re-reads all three states each time,
 * so changes made elsewhere show up when the user returns. The location row is clickable only
 * while permission or the location service is missing. Its click asks for permission again, opens
 * the app's settings, or opens the system location settings, and both returning results refresh
 * the row.
 */
package com.alroza.weather.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.alroza.weather.R;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;
import com.alroza.weather.helper.PreferenceStore;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.ui.layout.CustomItemLayout1;
import com.alroza.weather.util.LocationSettingsHelper;

public class SettingActivity extends ToolbarSlidingPaneActivity implements View.OnClickListener {

    private CustomItemLayout1 airStandardItem;
    private CustomItemLayout1 pushItem;
    private CustomItemLayout1 locationItem;
    private CustomItemLayout1 abortItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        airStandardItem = (CustomItemLayout1) findViewById(R.id.set_item_air_standard1);
        pushItem = (CustomItemLayout1) findViewById(R.id.set_item_push);
        locationItem = (CustomItemLayout1) findViewById(R.id.set_item_location);
        abortItem = (CustomItemLayout1) findViewById(R.id.set_item_abort);

        airStandardItem.setOnClickListener(this);
        pushItem.setOnClickListener(this);
        // locationItem gets its listener in refreshLocationState instead, depending on the current
        // state.
        abortItem.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAirStandard();
        refreshLocationState(); // 刷新权限状态
        showPushState();
    }

    private void showAirStandard() {
        String airStandardName = WeatherUtils.getAirStandardName(WeatherUtils.getAirStandard());
        airStandardItem.setItemState(airStandardName);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_activity_setting;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(airStandardItem)) {
            Intent intent = new Intent(this, AirStandardSettingActivity.class);
            startActivity(intent);
        } else if (v.equals(locationItem)) {
            onLocationItemClick();
        } else if (v.equals(pushItem)) {
            Intent intent = new Intent(this, SettingPushActivity.class);
            startActivity(intent);
        } else if (v.equals(abortItem)) {
            Intent intent = new Intent(this, AbortActivity.class);
            startActivity(intent);
        }
    }

    private void showPushState() {
        // Each flag defaults to true when nothing is stored, as in SettingPushActivity, so push
        // shows as on before any toggle is saved.
        boolean air = PreferenceStore.getInstance().getBoolean("push_air", true);
        boolean morning = PreferenceStore.getInstance().getBoolean("push_morning", true);
        boolean night = PreferenceStore.getInstance().getBoolean("push_night", true);
        boolean pushEnable = true;
        // Push counts as enabled if any one of the three flags is on; only all three off shows the
        // not-enabled text.
        if (air || morning || night) {
            pushEnable = true;
        } else {
            pushEnable = false;
        }
        if (pushEnable) {
            pushItem.setItemState("");
        } else {
            pushItem.setItemState("未开启");
        }
    }

    private void onLocationItemClick() {
        boolean hasLocationPermissionEnable = hasLocationPermission();
        if (!hasLocationPermissionEnable) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again, so in those cases the app settings page
            // opens instead of the permission dialog.
            boolean hasAlertedLocationPermissionRationale = shouldShowLocationRationale();
            if (hasAlertedLocationPermissionRationale) {
                // The answer comes back in onRequestPermissionsResult under 5379, which refreshes
                // the row.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 5379);
            } else {
                LocationSettingsHelper.openSettings(this);
            }
        } else { // 跳转到位置服务提供打开设置
            // Both permissions are held here, so only the service can be off; the result arrives
            // under 5378, and the row is re-read whatever the result code is.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 5378);
        }
    }

    private void refreshLocationState() {
        boolean hasLocationPermissionEnable = hasLocationPermission();
        // Shows as enabled only if both permissions are granted and at least one of the GPS or
        // network providers is on.
        if (hasLocationPermissionEnable && isLocationServiceEnabled()) { // 权限和服务都开启
            locationItem.setItemState("已开启");
            locationItem.setArrowVisible(false); // 不显示右箭头
            // Removing the listener makes the row inert once everything is enabled; the else
            // branch restores it.
            locationItem.setOnClickListener(null);
        } else {
            locationItem.setItemState("点击开启");
            locationItem.setArrowVisible(true); // 显示右箭头
            locationItem.setOnClickListener(this);
        }
    }

    private boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);// 位置管理器
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider alone is enough to count the service as on.
        return gpsProvider || networkProvider;
    }

    private boolean hasLocationPermission() {
        final int fine = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        final int coarse = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both fine and coarse must be granted; coarse alone counts as no permission.
        return fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED;
    }

    private boolean shouldShowLocationRationale() {
        boolean fineRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarseRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fineRationale || coarseRationale;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) { // 权限请求完毕触发该回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5379) {
            refreshLocationState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5378) {
            refreshLocationState();
        }
    }

}
